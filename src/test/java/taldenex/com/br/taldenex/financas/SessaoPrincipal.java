/*
 * Prepares main-screen tests: each test gets a fake service and a stored login session, `abre`
 * registers the access answer and launches the main activity, and the other helpers drive and read
 * views inside R.id.storefront_map. Helpers that use the field `a` need `abre` to have run first.
 * Subclasses may override `novoServico` or change `modulos` beforehand to vary the answers and the
 * menu entries. View searches go depth first over visible views only.
 */
package taldenex.com.br.taldenex.financas;

import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.function.Predicate;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.ServicoFalso;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.util.Preferences;

/** Shared setup of the issue-7 tests: a logged-in session, the main screen, its drawer and what it shows. */
public abstract class SessaoPrincipal {
    /**
     * Read from the current clock, so the stored school year matches whatever year the tests run
     * in.
     */
    protected static final String ANO = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    protected static final String PEDIDO_PERMISSAO = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String NOMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    protected ServicoFalso servico;
    protected PrincipalActivity a;
    /**
     * Pipe-separated module codes returned by the access check; set this before `abre` to change
     * the menu.
     */
    protected String modulos = "CA|FI|BL|FF|CT|NT";

    /**
     * Overridable factory, called by `inicia` before the session is written.
     */
    protected ServicoFalso novoServico() throws Exception {
        return new ServicoFalso();
    }

    @Before
    public void inicia() throws Exception {
        servico = novoServico().responde("restricao_modulos.php", "[]");
        Context c = ApplicationProvider.getApplicationContext();
        // Even indexes hold preference keys and the next odd index holds their value, which is why
        // the loop steps by two.
        String[] sessao = {"idescola", "escola01", "cpf", "12345678909", "senha", "senha123", "matricula", "2024001",
                "nome", "JOAO PEDRO SILVA", "nomeescola", "Colégio Exemplo", "anoletivo", ANO, "anoexibe", ANO, "color", "1A73E8"};
        for (int i = 0; i < sessao.length; i += 2) Preferences.writeConfig(c, sessao[i], sessao[i + 1]);
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    protected void abre(Intent intent) {
        // Registered at open time so that a `modulos` changed after setup is still sent, and
        // before `buildActivity` because setup already runs the access check.
        servico.responde("auth?chkacs", "{\"ativo\":\"true\",\"modulos\":\"" + modulos + "\"}");
        a = Robolectric.buildActivity(PrincipalActivity.class, intent).setup().get();
        espera(() -> ((ListView) a.findViewById(R.id.left_drawer)).getAdapter() != null);
    }

    protected void menu(String rotulo) {
        ListView l = a.findViewById(R.id.left_drawer);
        // Compares the adapter items themselves with the label. Every equal row is clicked, and an
        // unknown label clicks nothing without failing.
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (rotulo.equals(l.getAdapter().getItem(i))) l.performItemClick(null, i, 0);
        espera(() -> true);
    }

    /** The visible texts of the screen in R.id.storefront_map, one per line. */
    protected String texto() {
        StringBuilder sb = new StringBuilder();
        // The predicate always returns false, so the search never stops early and visits every
        // visible view, appending non-empty texts in depth-first order.
        acha(a.findViewById(R.id.storefront_map), v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
            return false;
        });
        return sb.toString();
    }

    /** Taps the list row showing the text, as the user would. */
    protected void clicaLinha(String t) {
        View v = acha(a.findViewById(R.id.storefront_map), x -> x instanceof AdapterView);
        AdapterView<?> l = (AdapterView<?>) v;
        // The row position comes from the visible view that shows exactly this text, so the text
        // must be on screen inside the first visible AdapterView.
        l.performItemClick(null, l.getPositionForView(acha(l, x -> x instanceof TextView && ((TextView) x).getText().toString().equals(t))), 0);
        espera(() -> true);
    }

    /** Taps the back arrow of the screen's toolbar. */
    protected void setaVoltar() {
        Toolbar t = (Toolbar) acha(a.findViewById(R.id.storefront_map), v -> v instanceof Toolbar);
        acha(t, v -> v instanceof ImageButton).performClick();
        espera(() -> true);
    }

    /** The next activity the app started with this action (skipping others). */
    protected Intent proxima(String acao) {
        // Each call consumes the shadow's queue of started intents, so intents with other actions
        // are dropped for later calls; returns null when none match.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (acao.equals(i.getAction())) return i;
        return null;
    }

    /** Answers the system's permission dialog that the app opened, as the user would. */
    protected void respondePermissao(boolean concede) {
        Intent pedido = proxima(PEDIDO_PERMISSAO);
        String[] nomes = pedido.getStringArrayExtra(NOMES);
        // Only a grant changes the shadow application's permissions. The result array holds 0
        // (PERMISSION_GRANTED) or -1 (PERMISSION_DENIED).
        if (concede) shadowOf(a.getApplication()).grantPermissions(nomes);
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra(NOMES, nomes)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{concede ? 0 : -1}));
    }

    /** The first visible view (depth first) that passes the test. */
    protected static View acha(View v, Predicate<View> teste) {
        // An invisible or gone view prunes its whole subtree. A view is tested before its
        // children, so an outer match wins over an inner one.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (teste.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = acha(((ViewGroup) v).getChildAt(i), teste);
                if (r != null) return r;
            }
        return null;
    }
}

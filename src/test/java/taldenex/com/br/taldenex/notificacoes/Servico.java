/*
 * Fake HTTP service for tests that can return a whole prepared MockResponse for any path ending
 * with a registered suffix, and otherwise falls back to the inherited dispatch. It also opens
 * PrincipalActivity with a stored login and the answers it needs at start. It counts recorded
 * requests by a text snippet, and it finds, checks and fills views on the shown screen by walking
 * the view tree. Requests answered from brutas go into the same pedidos list the inherited code
 * uses, so conta sees both kinds.
 */
package taldenex.com.br.taldenex.notificacoes;

import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.ServicoFalso;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.util.Preferences;

/** Test helpers of this issue: the service with whole answers per path end, a logged-in PrincipalActivity, screen lookups. */
public class Servico extends ServicoFalso {
    /**
     * Keyed by path suffix; the value is returned as it stands, so a test can set delays or binary
     * bodies on it.
     */
    public final Map<String, MockResponse> brutas = new HashMap<>();

    public Servico() throws IOException {
    }

    @Override
    public MockResponse dispatch(RecordedRequest pedido) {
        // When several keys match one path, HashMap iteration order decides which response is
        // returned.
        for (Map.Entry<String, MockResponse> e : brutas.entrySet())
            if (pedido.getPath().endsWith(e.getKey())) {
                // Recorded here because this branch skips super.dispatch, and conta and other
                // lookups over pedidos must also see these requests.
                pedidos.add(pedido);
                return e.getValue();
            }
        return super.dispatch(pedido);
    }

    public ActivityController<PrincipalActivity> principal() {
        Context c = ApplicationProvider.getApplicationContext();
        // Flat key/value pairs read two at a time by the loop below, so the count must stay even.
        String[] kv = {"idescola", "escola01", "cpf", "12345678909", "senha", "senha123", "matricula", "2024001", "nome", "JOAO PEDRO",
                "nomeescola", "Escola Modelo", "anoletivo", "2026", "anoexibe", "2026", "color", "1A73E8", "email", "mae@example.com"};
        for (int i = 0; i < kv.length; i += 2) Preferences.writeConfig(c, kv[i], kv[i + 1]);
        // Registered before setup so the answers are in place for requests made while the activity
        // is created.
        responde("auth?chkacs", "{\"ativo\":\"true\",\"modulos\":\"NT\",\"NT\":\"1\"}").responde("restricao_modulos.php", "[]")
                .responde("forum?contarsetores", "{\"message\":\"true\",\"cnt\":\"0\"}").responde("notificacoes.php", "[{\"totnaolidos\":\"1\"}]");
        ActivityController<PrincipalActivity> ctl = Robolectric.buildActivity(PrincipalActivity.class).setup();
        View sino = ctl.get().findViewById(R.id.notificationImgView);
        // Waits until the bell view has a click listener, which is taken as the sign that startup
        // finished.
        espera(sino::hasOnClickListeners);
        return ctl;
    }

    public long conta(String trecho) {
        // Counts requests whose path or form fields contain the snippet; a request matching both
        // is still counted once.
        return pedidos.stream().filter(p -> p.getPath().contains(trecho) || campos(p).contains(trecho)).count();
    }

    public static <T extends View> T tela(Activity a, int id) {
        // Returns null when no shown view has the id; the unchecked cast only fails at the
        // caller's assignment.
        return (T) procura(a.getWindow().getDecorView(), id);
    }

    private static View procura(View v, int id) {
        // Depth-first: a match deeper or later in the tree replaces an earlier one, so the last
        // shown match in traversal order wins.
        View achado = v.getId() == id && v.isShown() ? v : null;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = procura(((ViewGroup) v).getChildAt(i), id);
            if (f != null) achado = f;
        }
        return achado;
    }

    public static boolean mostra(View v, String trecho) {
        // isShown also checks ancestors, so a hidden subtree is skipped as a whole.
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(trecho)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (mostra(((ViewGroup) v).getChildAt(i), trecho)) return true;
        return false;
    }

    public static void digita(Activity a, int id, String texto) {
        EditText campo = tela(a, id);
        // Focus is given both on the view and in Robolectric's record of the activity's current
        // focus before the text is set.
        campo.requestFocus();
        shadowOf(a).setCurrentFocus(campo);
        campo.setText(texto);
    }

    public static String texto(Activity a, int id) {
        // Throws if no shown view has the id, since tela then returns null.
        return ((TextView) tela(a, id)).getText().toString();
    }
}

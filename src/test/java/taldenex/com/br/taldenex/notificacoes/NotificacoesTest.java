/*
 * Tests the notification list opened from the bell icon. Setup registers two notifications, one
 * unread and one read, opens the main screen, taps the bell and waits for both rows. One test
 * checks the row styling and that tapping marks a notification read and opens the screen for its
 * type. The other checks that deleting sends a request, reloads the list and queries
 * notificacoes.php once more.
 */
package taldenex.com.br.taldenex.notificacoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.calendario.CalendarioDetalheFragment;

@RunWith(RobolectricTestRunner.class)
public class NotificacoesTest {
    /**
     * An unread (lido 0) notification of type T pointing at item 201.
     */
    static final String N402 = "{\"idnotificacao\":\"402\",\"tipo\":\"T\",\"modo\":\"\",\"iditem\":\"201\",\"ano\":\"2026\",\"mensagem\":\"Exercícios de frações\",\"data\":\"2026-12-16 14:00:00\",\"lido\":\"0\"}";
    /**
     * A read (lido 1) notification of type C pointing at calendar event 501.
     */
    static final String N403 = "{\"idnotificacao\":\"403\",\"tipo\":\"C\",\"modo\":\"\",\"iditem\":\"501\",\"ano\":\"2026\",\"mensagem\":\"Reunião de pais\",\"data\":\"2026-12-11 08:00:00\",\"lido\":\"1\"}";

    Servico servico;
    /**
     * Kept so that a later intent can be delivered to the same activity.
     */
    ActivityController<PrincipalActivity> ctl;
    PrincipalActivity a;
    ListView lista;

    @Before
    public void abreSino() throws Exception {
        servico = new Servico();
        servico.responde("auth?gtpshescola", "[" + N402 + "," + N403 + "]");
        ctl = servico.principal();
        a = ctl.get();
        a.findViewById(R.id.notificationImgView).performClick();
        // `lista` is a field so that the lambda can assign it; two attached children mean both
        // rows are laid out.
        espera(() -> (lista = Servico.tela(a, R.id.lista)) != null && lista.getChildCount() == 2);
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    static int estilo(TextView t) {
        // A view with no typeface set counts as NORMAL.
        return t.getTypeface() == null ? Typeface.NORMAL : t.getTypeface().getStyle();
    }

    @Test
    public void sinoListaEAbrirMarcaLidaEAbreATelaDoTipo() {
        assertTrue(campos(servico.pedido("auth?gtpshescola")).contains("gtpshescola=escola01&gtpshcpf=12345678909&gtpshmat=2024001"));
        TextView nova = lista.getChildAt(0).findViewById(R.id.tituloLbl), lida = lista.getChildAt(1).findViewById(R.id.tituloLbl);
        assertEquals("Exercícios de frações", nova.getText().toString());
        // The unread row is bold and the read row is normal.
        assertEquals(Typeface.BOLD, estilo(nova));
        assertEquals(Typeface.NORMAL, estilo(lida));

        servico.responde("auth?leiturapushcod", N403).responde("calendar?idevt",
                "[{\"id\":\"501\",\"titulo\":\"Reunião de pais\",\"descricao\":\"Na quadra\",\"data_hora\":\"2026-12-22 19:00:00\",\"evento\":\"1\",\"vai\":\"0\"}]");
        // Tapping the already read notification still sends a read mark for 403.
        lista.performItemClick(lista.getChildAt(1), 1, 0);
        assertTrue(campos(servico.pedido("auth?leiturapushcod")).contains("leiturapushcod=escola01&leiturapush=403"));
        Intent[] push = new Intent[1];
        // Tapping starts an intent carrying push extras, which Robolectric records without
        // launching, so the test passes it back through `newIntent`.
        espera(() -> (push[0] = shadowOf(a).getNextStartedActivity()) != null && push[0].hasExtra("tipo"));
        ctl.newIntent(push[0]);
        // The type C intent ends on the calendar event detail for event 501.
        espera(() -> a.getSupportFragmentManager().findFragmentById(R.id.storefront_map) instanceof CalendarioDetalheFragment);
        assertTrue(campos(servico.pedido("calendar?idevt")).contains("idevt=501"));
        espera(() -> "Reunião de pais".equals(Servico.texto(a, R.id.titulo_lbl)));
    }

    @Test
    public void apagarEnviaRecarregaEAtualizaOContador() {
        servico.responde("auth?deletepushcod", "{\"message\":\"true\"}").responde("auth?gtpshescola", "[" + N402 + "]");
        // Counts the counter requests made so far; the delete must add exactly one more.
        long contador = servico.conta("notificacoes.php");
        lista.getChildAt(1).findViewById(R.id.apagarImg).performClick();
        assertTrue(campos(servico.pedido("auth?deletepushcod")).contains("deletepushcod=escola01&deletepush=403"));
        // The reload answers with 402 only, leaving a single row.
        espera(() -> lista.getAdapter().getCount() == 1);
        espera(() -> servico.conta("notificacoes.php") == contador + 1);
    }
}

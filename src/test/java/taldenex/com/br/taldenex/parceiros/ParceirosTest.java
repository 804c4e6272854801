/*
 * Robolectric tests for the partners screen, using a fake service that also serves image bytes for
 * any .png path. One test opens the menu entry and checks that both banner images load and which
 * requests were made; the other checks that a zero flag keeps the entry out of the menu. Session,
 * opening and menu helpers come from SessaoPrincipal.
 */
package taldenex.com.br.taldenex.parceiros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.ServicoFalso;
import taldenex.com.br.taldenex.financas.SessaoPrincipal;

@RunWith(RobolectricTestRunner.class)
public class ParceirosTest extends SessaoPrincipal {
    /**
     * Base64 image bytes, decoded and sent as the body of every .png request.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Override
    protected ServicoFalso novoServico() throws Exception {
        return new ServicoFalso() {
            @Override
            public MockResponse dispatch(RecordedRequest pedido) {
                // Non-image paths keep the inherited answers registered with responde.
                if (!pedido.getPath().endsWith(".png")) return super.dispatch(pedido);
                pedidos.add(pedido);
                return new MockResponse().setBody(new Buffer().write(Base64.decode(PNG, 0)));
            }
        };
    }

    String parceiros(String mostra) {
        // Builds the partners answer with the given flag and two banner URLs on this fake server;
        // for example, parceiros("1") lists /b/loja.png and /b/curso.png with the flag set to 1.
        return "[{\"mostra_publicidade\":\"" + mostra + "\",\"banners\":[\"" + servico.server.url("/b/loja.png") + "\",\"" + servico.server.url("/b/curso.png") + "\"]}]";
    }

    @Test
    public void menuParceirosMostraOsBanners() {
        servico.responde("parceiros.php", parceiros("1"));
        abre(null);
        menu("Parceiros");
        LinearLayout banners = a.findViewById(R.id.bannersLinear);
        // Each poll advances the main looper by 250 ms so posted image work can run; it passes
        // once both banners exist and the second has a drawable.
        espera(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return banners.getChildCount() == 2 && ((ImageView) banners.getChildAt(1)).getDrawable() != null;
        });
        // Form fields arrive as one string with a trailing '&'.
        assertEquals("identificador=escola01&", campos(servico.pedido("parceiros.php")));
        assertEquals("/b/loja.png", servico.pedido("loja.png").getPath());
        assertEquals("/b/curso.png", servico.pedido("curso.png").getPath());
    }

    @Test
    public void semPublicidadeNaoHaParceirosNoMenu() {
        servico.responde("parceiros.php", parceiros("0"));
        abre(null);
        ListView menu = a.findViewById(R.id.left_drawer);
        // Checks every item, so the entry is absent at every position.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) assertFalse("Parceiros".equals(menu.getAdapter().getItem(i)));
    }
}

/*
 * Robolectric tests of the terms of use and privacy screens, using the Servico helper to serve the
 * terms PDF from a local stub file. One test opens the logged-in main screen, switches its content
 * to the documents list, and checks the privacy text and the two PDF pages. The others open the
 * terms from the sign-up flow on the login screen and check that a failed or abandoned download
 * leaves the PDF pager without an adapter. Views are found through Servico.tela, which only sees
 * shown views, so lookups repeat inside espera until the screen is ready.
 */
package taldenex.com.br.taldenex.privacidade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import taldenex.com.br.taldenex.AcessoActivity;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.notificacoes.Servico;
import taldenex.com.br.taldenex.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class PrivacidadeTest {
    Servico servico;

    @Before
    public void inicia() throws Exception {
        servico = new Servico();
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    /**
     * The page in view is the child whose left edge equals the pager's scroll offset; the pager
     * itself is returned when none matches yet.
     */
    static View paginaAtual(PDFViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        return pager;
    }

    /**
     * Uses the list's child views, so i must be a row currently laid out.
     */
    static String linha(ListView lista, int i) {
        return ((TextView) lista.getChildAt(i).findViewById(R.id.menu_titulo)).getText().toString();
    }

    @Test
    public void menuAbrePoliticaETermosPaginados() throws Exception {
        servico.brutas.put("/app/termo_de_uso.pdf", new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/server/termo_de_uso.pdf")))));
        PrincipalActivity a = servico.principal().get();
        // Switches the main content to the documents list the test checks.
        new ViewModelProvider(a).get(PrincipalViewModel.class).mudarConteudo("PV", a);
        // One-slot arrays let the lambdas passed to espera keep the view they found.
        ListView[] lista = new ListView[1];
        espera(() -> (lista[0] = Servico.tela(a, R.id.lista)) != null && lista[0].getChildCount() == 2);
        assertEquals("Termos de uso", linha(lista[0], 0));
        assertEquals("Política de privacidade", linha(lista[0], 1));

        lista[0].performItemClick(lista[0].getChildAt(1), 1, 0);
        espera(() -> Servico.mostra(a.getWindow().getDecorView(), "Esta política descreve"));
        // Back returns to the two-row list, which is looked up again because the old view may no
        // longer be shown.
        a.onBackPressed();
        espera(() -> (lista[0] = Servico.tela(a, R.id.lista)) != null && lista[0].getChildCount() == 2);

        lista[0].performItemClick(lista[0].getChildAt(0), 0, 0);
        PDFViewPager[] pager = new PDFViewPager[1];
        espera(() -> (pager[0] = Servico.tela(a, R.id.pdfViewPager)) != null && pager[0].getAdapter() != null);
        // The PDF is fetched exactly once and split into two pages.
        assertEquals(1, servico.conta("/app/termo_de_uso.pdf"));
        assertEquals(2, pager[0].getAdapter().getCount());
        espera(() -> Servico.mostra(paginaAtual(pager[0]), "1. O aplicativo é oferecido pela escola"));
        // Jumps to page 2 with no animation, so the scroll offset changes at once.
        pager[0].setCurrentItem(1, false);
        espera(() -> Servico.mostra(paginaAtual(pager[0]), "e a senha e excluir a conta no menu"));
    }

    @Test
    public void termosDoCadastroSemDocumentoAvisam() {
        // Version answer registered so the login screen's version check gets a reply.
        servico.responde("taldenex_versao.php", "{\"ANDRmin\":\"4.00\",\"ANDRatu\":\"4.45\"}");
        AcessoActivity a = Robolectric.buildActivity(AcessoActivity.class).setup().get();
        a.findViewById(R.id.cadastrar).performClick();
        espera(() -> Servico.tela(a, R.id.termos) != null);
        Servico.tela(a, R.id.termos).performClick();
        // With no raw PDF registered, the single request does not yield the document: the toast
        // shows and the pager gets no adapter.
        espera(() -> "Internet indisponível".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, servico.conta("/app/termo_de_uso.pdf"));
        assertNull(((PDFViewPager) Servico.tela(a, R.id.pdfViewPager)).getAdapter());
    }

    @Test
    public void voltarAntesDoDocumentoChegarNaoMontaAsPaginas() throws Exception {
        servico.responde("taldenex_versao.php", "{\"ANDRmin\":\"4.00\",\"ANDRatu\":\"4.45\"}");
        // Headers are held back 500 ms so the test can leave before the document arrives.
        servico.brutas.put("/app/termo_de_uso.pdf", new MockResponse().setHeadersDelay(500, TimeUnit.MILLISECONDS)
                .setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/server/termo_de_uso.pdf")))));
        AcessoActivity a = Robolectric.buildActivity(AcessoActivity.class).setup().get();
        // Waits for the version check to finish before starting the sign-up flow.
        espera(() -> "false".equals(Preferences.readValue(a, "needUpdate")));
        a.findViewById(R.id.cadastrar).performClick();
        espera(() -> Servico.tela(a, R.id.termos) != null);
        Servico.tela(a, R.id.termos).performClick();
        PDFViewPager[] pager = new PDFViewPager[1];
        // A progress value in Globals marks the download as still running when back is pressed.
        espera(() -> (pager[0] = Servico.tela(a, R.id.pdfViewPager)) != null && Globals.getInstance().progress != null);
        a.onBackPressed();
        espera(() -> Globals.getInstance().progress == null);
        // The late document must not build pages on the abandoned pager.
        assertNull(pager[0].getAdapter());
    }
}

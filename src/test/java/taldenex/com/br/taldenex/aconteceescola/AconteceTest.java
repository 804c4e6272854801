/*
 * Robolectric tests of the school feed shown in PrincipalActivity and of its comments screen,
 * Chat2Fragment. They run against a fake service that also serves one image for every .png path
 * and can drop api_entrada connections. @Before registers answers for the access check, modules,
 * report reasons, posts and actions, and writes a logged-in session into Preferences. With that
 * session, the activity opens straight on the app. The helpers open the feed or the comments, wait
 * with a looper that also advances the clock, tap through the option and report dialogs, and find
 * sent requests by their decoded fields. The tests check rendered rows, dialogs, toasts, request
 * fields, and how many times the feed reloads.
 */
package taldenex.com.br.taldenex.aconteceescola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.campos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.rd.PageIndicatorView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.ServicoFalso;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.util.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AconteceTest {
    /**
     * A reply from another matricula than the session's 2024001, so it can only be reported.
     */
    static final String ANA = "{\"id_resp\":\"1\",\"matricula\":\"2024002\",\"nome_aluno\":\"ANA\",\"resposta\":\"Que lindo!\"}";
    /**
     * A reply from the session's own matricula with id_resp 9, so it can be edited and deleted.
     */
    static final String MEU = "{\"id_resp\":\"9\",\"matricula\":\"2024001\",\"nome_aluno\":\"JOAO\",\"resposta\":\"Parabéns\"}";

    Servico servico;
    PrincipalActivity a;

    static class Servico extends ServicoFalso {
        final byte[] png;
        boolean semRede;

        Servico() throws Exception {
            png = Files.readAllBytes(Paths.get("stubs/server/static/post1.png"));
        }

        @Override
        public MockResponse dispatch(RecordedRequest pedido) {
            MockResponse resposta = super.dispatch(pedido);
            // super.dispatch runs first, so the request is recorded even when the connection is
            // then dropped without an answer.
            if (semRede && pedido.getPath().contains("api_entrada.php")) return resposta.setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            // Every path ending in .png gets the same image bytes, whatever answers are
            // registered.
            return pedido.getPath().endsWith(".png") ? new MockResponse().setBody(new Buffer().write(png)) : resposta;
        }
    }

    /**
     * Builds a two-post feed, with reply objects placed in post 701. Post 701 has a main image
     * plus two extra images (three in the carousel), 3 likes, replies enabled, and is dated 2
     * hours ago. Post 702 is a video with no images, already liked, replies disabled, and dated 3
     * days and 1 hour ago. The dates are computed from now, so the relative labels stay stable.
     */
    String postagens(String... respostas) {
        // url("/img") plus "1.png" yields ".../img1.png", so images are fetched from the fake
        // server.
        String img = servico.server.url("/img").toString();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long agora = System.currentTimeMillis();
        // 7200_000 ms is 2 h, which the feed shows as "Há 2 hora(s) atrás".
        return "[{\"id\":\"701\",\"youtube_id\":\"\",\"imagem\":\"" + img + "1.png\",\"links_imagens_adicionais\":[\"" + img + "2.png\",\"" + img + "3.png\"],"
                + "\"descricao\":\"Teatro do 5º ano\",\"curtidas\":\"3\",\"curtido_pela_matricula\":\"false\",\"resp_habilitada\":\"true\",\"dt_criacao\":\"" + f.format(new Date(agora - 7200_000L)) + "\","
                + "\"respostas\":[" + String.join(",", respostas) + "]},"
                + "{\"id\":\"702\",\"youtube_id\":\"abc123\",\"imagem\":\"\",\"links_imagens_adicionais\":[],\"descricao\":\"Feira de ciências\",\"curtidas\":\"0\","
                + "\"curtido_pela_matricula\":\"true\",\"resp_habilitada\":\"false\",\"dt_criacao\":\"" + f.format(new Date(agora - 3 * 86400_000L - 3600_000L)) + "\",\"respostas\":[]}]";
    }

    @Before
    public void inicia() throws Exception {
        servico = new Servico();
        // The access check answers active with module AE enabled; forum and api_entrada get
        // generic success answers for likes, comments and reports.
        servico.responde("auth?chkacs", "{\"ativo\":\"true\",\"modulos\":\"AE\",\"AE\":\"1\",\"ae_sufixo\":\"Escola\"}")
                .responde("diario_inf.php", "{\"ed_inf\":\"0\"}").responde("restricao_modulos.php", "[]")
                .responde("forum", "{\"message\":\"true\"}")
                .responde("lista_itens_reportar.php", "[{\"id\":\"1\",\"item\":\"Conteúdo impróprio\"},{\"id\":\"2\",\"item\":\"Remover foto do meu filho\"}]")
                .responde("lista_postagens.php", postagens(ANA)).responde("api_entrada.php", "{\"msg\":\"ok\"}");
        Context c = ApplicationProvider.getApplicationContext();
        // A full session lets PrincipalActivity open without login; anoletivo 2026 later appears
        // as ano_letivo in requests.
        String[][] sessao = {{"idescola", "escola01"}, {"cpf", "12345678909"}, {"senha", "senha123"}, {"matricula", "2024001"}, {"nome", "JOAO"},
                {"nomeescola", "Escola Modelo"}, {"anoletivo", "2026"}, {"anoexibe", "2026"}, {"color", "0093dd"}};
        for (String[] kv : sessao) Preferences.writeConfig(c, kv[0], kv[1]);
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    /** Runs the main looper, moving the clock too (Picasso delivers in timed batches), until the condition holds. */
    static void espera(BooleanSupplier condicao) {
        // Checks the condition before each round; each round moves the looper clock 100 ms, so up
        // to 300 rounds cover 30 s of delayed messages, plus at least 6 s of real sleep.
        for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met", condicao.getAsBoolean());
    }

    /** Opens the feed as a push of tipo "A" does. */
    ListView abreFeed() {
        Intent push = new Intent(ApplicationProvider.getApplicationContext(), PrincipalActivity.class)
                .putExtra("tipo", "A").putExtra("matricula", "2024001").putExtra("nome", "JOAO");
        a = Robolectric.buildActivity(PrincipalActivity.class, push).setup().get();
        // Two rows means both posts are laid out; getChildCount counts rows on screen, not adapter
        // items.
        return lista(2);
    }

    /** The list of the screen now shown, once it has the given number of rows. */
    ListView lista(int linhas) {
        // R.id.lista is looked up again each round, so it finds the list of whichever screen is
        // now on top.
        espera(() -> a.findViewById(R.id.lista) != null && ((ListView) a.findViewById(R.id.lista)).getChildCount() == linhas);
        return a.findViewById(R.id.lista);
    }

    /** Opens the comments of the first post, as its comment icon does. */
    ListView comentarios(int linhas) {
        abreFeed().getChildAt(0).findViewById(R.id.comentarioImg).performClick();
        // The wait also requires the report reasons to be set, so later checks of the option icons
        // don't run before those reasons arrive.
        espera(() -> a.getSupportFragmentManager().findFragmentById(R.id.storefront_map) instanceof Chat2Fragment
                && ((Chat2Fragment) a.getSupportFragmentManager().findFragmentById(R.id.storefront_map)).listaArrayReportar != null);
        return lista(linhas);
    }

    Object topo() {
        return a.getSupportFragmentManager().findFragmentById(R.id.storefront_map);
    }

    /** Taps the back arrow of the comments' toolbar; the feed replaces them before any answer comes in. */
    void volta() {
        ViewGroup barra = ((Chat2Fragment) topo()).getView().findViewById(R.id.toolbar);
        // The toolbar's only ImageButton child is taken as the navigation arrow and tapped.
        for (int i = 0; i < barra.getChildCount(); i++) if (barra.getChildAt(i) instanceof ImageButton) barra.getChildAt(i).performClick();
        // Runs the pending back transaction now, so topo() already returns the feed fragment.
        a.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Waits until some recorded request's decoded fields contain acao, then returns the latest
     * such request.
     */
    RecordedRequest enviado(String acao) {
        RecordedRequest[] achado = new RecordedRequest[1];
        espera(() -> {
            for (RecordedRequest r : servico.pedidos) if (campos(r).contains(acao)) achado[0] = r;
            return achado[0] != null;
        });
        return achado[0];
    }

    long quantos(String acao) {
        // Counts without waiting, unlike enviado.
        return servico.pedidos.stream().filter(r -> campos(r).contains(acao)).count();
    }

    static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first EditText in a view tree; returns null if there is none.
     */
    static EditText caixa(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = caixa(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** Picks the reason at posicao in the "Reportar - Motivo" list, then sends the justification. */
    void reporta(View opcoes, int posicao, String justificativa) {
        opcoes.performClick();
        // button3 of the options dialog opens the report-reason list.
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
        AlertDialog motivos = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is "Remover foto do meu filho", which has id 2, so posicao 1 sends id_item=2 and
        // posicao 0 sends id_item=1.
        assertEquals("Remover foto do meu filho", motivos.getListView().getItemAtPosition(1));
        shadowOf(motivos).clickOnItem(posicao);
        AlertDialog justifica = (AlertDialog) ShadowDialog.getLatestDialog();
        caixa(justifica.getWindow().getDecorView()).setText(justificativa);
        justifica.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the send, or the toast when the justification is empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuAbreFeedComCarrosselVideoEZoom() {
        // Without push extras, the activity opens on its default screen, so the feed is reached
        // through the drawer menu.
        a = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        ListView menu = a.findViewById(R.id.left_drawer);
        espera(() -> menu.getAdapter() != null);
        int ae = 0;
        while (!String.valueOf(menu.getAdapter().getItem(ae)).startsWith("Acontece")) ae++;
        menu.performItemClick(menu.getAdapter().getView(ae, null, menu), ae, 0);
        ListView lista = lista(2);
        assertTrue(campos(servico.pedido("lista_itens_reportar.php")).contains("identificador=escola01"));
        String feed = campos(servico.pedido("lista_postagens.php"));
        assertTrue(feed, feed.contains("identificador=escola01") && feed.contains("matricula=2024001") && feed.contains("ano_letivo=2026"));

        View post = lista.getChildAt(0);
        assertEquals("Teatro do 5º ano", texto(post, R.id.tituloLbl));
        // Shows the 3 likes and the single reply in the test data.
        assertEquals("3 curtidas   1 comentários", texto(post, R.id.curtidasLbl));
        assertEquals("Há 2 hora(s) atrás", texto(post, R.id.horarioLbl));
        assertTrue(post.findViewById(R.id.comentarioImg).isShown());
        PageIndicatorView pontos = post.findViewById(R.id.bannerIndicatorView);
        assertTrue(pontos.isShown());
        DiscreteScrollView carrossel = post.findViewById(R.id.banner_home_discretescrollview);
        // The test expects the indicator to equal this position modulo the 3 images: 1073741819
        // mod 3 = 2, the third dot.
        carrossel.smoothScrollToPosition(Integer.MAX_VALUE / 2 - 4);
        espera(() -> pontos.getSelection() == 2);

        View video = lista.getChildAt(1);
        assertEquals("Há 3 dia(s) atrás", texto(video, R.id.horarioLbl));
        // Post 702 has no extra images, so it shows no indicator; replies are disabled, so it has
        // no comment icon.
        assertFalse(video.findViewById(R.id.bannerIndicatorView).isShown());
        assertFalse(video.findViewById(R.id.comentarioImg).isShown());
        DiscreteScrollView player = video.findViewById(R.id.banner_home_discretescrollview);
        assertTrue(player.getAdapter() instanceof VideoHomeAdapter);
        WebView web = player.getChildAt(0).findViewById(R.id.webView);
        assertTrue(web.isShown());
        // The embed URL is built from the video id abc123 with fixed player parameters.
        assertEquals("https://www.youtube.com/embed/abc123?rel=0&showinfo=1&loop=1", shadowOf(web).getLastLoadedUrl());

        ImageView imagem = carrossel.findChildViewUnder(10, 10).findViewById(R.id.imagempost);
        // Images load asynchronously, so the test waits for a drawable before tapping.
        espera(() -> imagem.getDrawable() != null);
        imagem.performClick();
        View zoom = a.findViewById(R.id.myZoomageView);
        assertTrue(zoom.isShown());
        // The zoom view shows the same Drawable instance, not a new load.
        assertSame(imagem.getDrawable(), ((ImageView) zoom).getDrawable());
        a.findViewById(R.id.closeImg).performClick();
        assertFalse(zoom.isShown());
        assertFalse(a.findViewById(R.id.closeImg).isShown());
    }

    @Test
    public void curtirAlternaContagemEEnviaCadaToque() {
        View post = abreFeed().getChildAt(0);
        post.findViewById(R.id.curtidadeImg).performClick();
        // curtido_pela_matricula is "false", so the first tap raises 3 to 4 and the second lowers
        // it back to 3.
        assertEquals("4 curtidas   1 comentários", texto(post, R.id.curtidasLbl));
        String curtir = campos(enviado("acao=curtir"));
        assertTrue(curtir, curtir.contains("id_postagem=701") && curtir.contains("identificador=escola01") && curtir.contains("matricula=2024001") && curtir.contains("ano_letivo=2026"));
        post.findViewById(R.id.curtidadeImg).performClick();
        assertEquals("3 curtidas   1 comentários", texto(post, R.id.curtidasLbl));
        // Each tap sends its own acao=curtir request, so two taps give two requests.
        espera(() -> quantos("acao=curtir") == 2);
    }

    @Test
    public void reportarPostagemPedeMotivoEJustificativa() {
        View opcoes = abreFeed().getChildAt(0).findViewById(R.id.opcoesImg);
        opcoes.performClick();
        // On a post, edit (button1) and delete (button2) are hidden, leaving only report.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.button1).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.button2).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        reporta(opcoes, 1, "");
        // An empty justification gives this toast and sends nothing; the single reportar request
        // counted below comes from the second attempt.
        assertEquals("Atenção: Justificativa de reportaguem é obrigatória", ShadowToast.getTextOfLatestToast());
        reporta(opcoes, 1, "Não autorizo a foto");
        String reporte = campos(enviado("acao=reportar"));
        assertTrue(reporte, reporte.contains("tipo=postagem") && reporte.contains("id_post=701") && reporte.contains("id_item=2") && reporte.contains("txt=Não autorizo a foto"));
        assertEquals(1, quantos("acao=reportar"));
    }

    @Test
    public void comentariosAdicionaEditaEExcluiOProprio() {
        ListView lista = comentarios(1);
        assertEquals("ANA: Que lindo!", texto(lista.getChildAt(0), R.id.tituloLbl));
        TextView caixa = a.findViewById(R.id.msgEdt);

        caixa.setText("Parabéns");
        // The answer is swapped before sending, so the reload after the comment returns both
        // replies.
        servico.responde("lista_postagens.php", postagens(ANA, MEU));
        a.findViewById(R.id.enviarBtn).performClick();
        String novo = campos(enviado("tipo=adicionar"));
        assertTrue(novo, novo.contains("acao=comentar") && novo.contains("txt=Parabéns") && novo.contains("id_postagem=701") && novo.contains("matricula=2024001"));
        espera(() -> lista.getChildCount() == 2);
        assertEquals("JOAO: Parabéns", texto(lista.getChildAt(1), R.id.tituloLbl));
        // A successful send clears the text box.
        assertEquals("", caixa.getText().toString());

        lista.getChildAt(1).findViewById(R.id.opcoesImg).performClick();
        // button1 is edit: it copies the reply text into the box and makes the next send an edit.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals("Parabéns", caixa.getText().toString());
        caixa.setText("Parabéns a todos");
        // Reloads are counted before the edit, so the later wait detects the reload the edit
        // triggers.
        long recargas = servico.pedidos.stream().filter(p -> p.getPath().contains("lista_postagens")).count();
        a.findViewById(R.id.enviarBtn).performClick();
        String editado = campos(enviado("tipo=editar"));
        assertTrue(editado, editado.contains("txt=Parabéns a todos") && editado.contains("id_resp=9") && editado.contains("id_postagem=701"));
        espera(() -> servico.pedidos.stream().filter(p -> p.getPath().contains("lista_postagens")).count() > recargas);

        // Set to the single reply before deleting, so the reload after deletion shrinks the list
        // to one row.
        servico.responde("lista_postagens.php", postagens(ANA));
        lista.getChildAt(1).findViewById(R.id.opcoesImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        String excluido = campos(enviado("tipo=excluir"));
        assertTrue(excluido, excluido.contains("id_resp=9") && excluido.contains("id_postagem=701"));
        espera(() -> lista.getChildCount() == 1);
    }

    @Test
    public void comentarioDeOutroSoPodeSerReportado() {
        ListView lista = comentarios(1);
        // The options icon of another's reply appears only once the report reasons are loaded.
        espera(() -> lista.getChildAt(0).findViewById(R.id.opcoesImg).getVisibility() == View.VISIBLE);
        View opcoes = lista.getChildAt(0).findViewById(R.id.opcoesImg);
        opcoes.performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.button1).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.button2).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        reporta(opcoes, 0, "Ofensivo");
        String reporte = campos(enviado("acao=reportar"));
        // A reported reply sends tipo=resposta with its id_resp instead of id_post.
        assertTrue(reporte, reporte.contains("tipo=resposta") && reporte.contains("id_resp=1") && reporte.contains("id_item=1") && reporte.contains("txt=Ofensivo"));
    }

    @Test
    public void excluirSemRedeEscondeAguarde() {
        servico.responde("lista_postagens.php", postagens(ANA, MEU));
        ListView lista = comentarios(2);
        // From here, api_entrada requests are recorded but their connection drops with no answer.
        servico.semRede = true;
        lista.getChildAt(1).findViewById(R.id.opcoesImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        enviado("tipo=excluir");
        // Even on a failed delete, the shared progress indicator is cleared and the list keeps
        // both rows.
        espera(() -> Globals.getInstance().progress == null);
        assertEquals(2, lista.getChildCount());
    }

    @Test
    public void semMotivosDeReporteSoAsPropriasRespostasTemOpcoes() {
        // A reasons body that is not a JSON list leaves no report reasons. The post's options and
        // those of another's reply are then hidden, and the own reply offers delete but not
        // report.
        servico.responde("lista_itens_reportar.php", "x").responde("lista_postagens.php", postagens(ANA, MEU));
        View post = abreFeed().getChildAt(0);
        assertEquals(View.GONE, post.findViewById(R.id.opcoesImg).getVisibility());
        post.findViewById(R.id.comentarioImg).performClick();
        espera(() -> topo() instanceof Chat2Fragment);
        ListView lista = lista(2);
        assertEquals(View.GONE, lista.getChildAt(0).findViewById(R.id.opcoesImg).getVisibility());
        lista.getChildAt(1).findViewById(R.id.opcoesImg).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.button2).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.button3).getVisibility());
    }

    @Test
    public void recargaMostraAsRespostasDaMesmaPostagem() {
        ListView lista = comentarios(1);
        // Prepends post 703 with no replies; substring(1) drops the leading "[" so the arrays
        // join. The screen still shows post 701's two replies, so replies are matched by post id,
        // not by position.
        servico.responde("lista_postagens.php", "[{\"id\":\"703\",\"respostas\":[]}," + postagens(ANA, MEU).substring(1));
        ((TextView) a.findViewById(R.id.msgEdt)).setText("Parabéns");
        a.findViewById(R.id.enviarBtn).performClick();
        espera(() -> lista.getChildCount() == 2);
        assertEquals("JOAO: Parabéns", texto(lista.getChildAt(1), R.id.tituloLbl));
    }

    @Test
    public void feedQueVoltaSemCorpoNaoQuebraComentariosNemFeed() {
        comentarios(1);
        // From now on, lista_postagens gets a 404 with no body.
        servico.semResposta("lista_postagens.php");
        // Reads the fragment's private viewModel field, since the test checks the state it holds.
        PrincipalViewModel comentarios = ReflectionHelpers.getField(topo(), "viewModel");
        ((TextView) a.findViewById(R.id.msgEdt)).setText("Oi");
        a.findViewById(R.id.enviarBtn).performClick();
        espera(() -> comentarios.getAcontece() != null && comentarios.getAcontece().getValue() != null);
        // The empty answer reaches the comments as a DataWrapper with null data, and the screen
        // survives it.
        assertNull(comentarios.getAcontece().getValue().getData());
        volta();
        PrincipalViewModel feed = ReflectionHelpers.getField(topo(), "viewModel");
        espera(() -> feed.getAcontece() != null && feed.getAcontece().getValue() != null);
        // The feed fragment that replaces the comments receives the same null-data wrapper.
        assertNull(feed.getAcontece().getValue().getData());
    }

    @Test
    public void sairAntesDaRespostaDeEnviarOuExcluirNaoRecarrega() {
        servico.responde("lista_postagens.php", postagens(ANA, MEU));
        comentarios(2);
        ((TextView) a.findViewById(R.id.msgEdt)).setText("Oi");
        a.findViewById(R.id.enviarBtn).performClick();
        volta();
        lista(2).getChildAt(0).findViewById(R.id.comentarioImg).performClick();
        espera(() -> topo() instanceof Chat2Fragment);
        lista(2).getChildAt(1).findViewById(R.id.opcoesImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        volta();
        enviado("tipo=excluir");
        lista(2);
        // The total stays at 3, so neither answer, arriving after the comments closed, triggered
        // an extra reload.
        assertEquals(3, servico.pedidos.stream().filter(p -> p.getPath().contains("lista_postagens")).count());
    }
}

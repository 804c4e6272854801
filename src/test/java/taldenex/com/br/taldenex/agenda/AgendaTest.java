/*
 * Drives PrincipalActivity under Robolectric against a fake HTTP service (ServicoFalso) to check
 * the school agenda screens. It covers the drawer group, the recent and read tabs, tasks by
 * subject with a period filter, and the detail screen with attachments. It also covers opening
 * from a push notification, the summary card, the task chat link and error toasts. Each test
 * registers canned answers with responde before calling abre, because activity setup sends
 * requests at once. The helpers find the top visible fragment and read its views, then pedido and
 * campos show which fields each request carried.
 */
package taldenex.com.br.taldenex.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.ServicoFalso;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.forum.ChatFragment;
import taldenex.com.br.taldenex.principal.ResumoFragment;
import taldenex.com.br.taldenex.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {
    /**
     * Access answer that turns on modules AG, CM, TE and OC. One test strips TE with exact
     * String.replace calls, so this text must keep the substrings "|TE" and ",\"TE\":\"1\""
     * unchanged.
     */
    static final String ACESSO = "{\"ativo\":\"true\",\"modulos\":\"AG|CM|TE|OC\",\"AG\":\"1\",\"CM\":\"1\",\"TE\":\"1\",\"OC\":\"1\"}";
    /**
     * Two notices: 105 is unread in period 2 and 102 is read in period 1. The list tests expect
     * 105 under the recent tab and 102 under the read tab.
     */
    static final String COMUNICADOS = "[" + item("105", "Comunicado", "Material escolar", "false", "2", "") + ","
            + item("102", "Comunicado", "Festa junina", "true", "1", "") + "]";

    /**
     * Toast text the tests expect after a failed request; it is compared with equals, so it must
     * match the app's message exactly.
     */
    static final String ERRO = "Não foi possível concluir a operação. Verifique sua conexão e tente novamente.";

    ServicoFalso servico;
    PrincipalActivity a;

    /**
     * Builds one agenda item as JSON with a fixed date (shown as 10/03/2026), empty modo and link,
     * chat closed and both attachment fields set to "false". extra is pasted raw before the
     * closing brace, so it must start with a comma. Tests rewrite the result with String.replace
     * on exact substrings, so changing the field order or spacing here silently breaks those
     * replaces.
     */
    static String item(String id, String tipo, String titulo, String lido, String periodo, String extra) {
        return "{\"id\":\"" + id + "\",\"tipo\":\"" + tipo + "\",\"titulo\":\"" + titulo + "\",\"texto\":\"<p>Texto de " + titulo
                + "</p>\",\"data_cadastro\":\"2026-03-10 10:00:00\",\"lido\":\"" + lido + "\",\"periodo\":\"" + periodo
                + "\",\"modo\":\"\",\"link\":\"\",\"chat_aberto\":\"0\",\"link_anexo\":\"false\",\"nome_anexo\":\"false\"" + extra + "}";
    }

    @Before
    public void inicia() throws Exception {
        servico = new ServicoFalso();
        // Baseline answers every test needs for activity startup. A later responde for the same
        // key replaces these, as the first test relies on when it narrows the module list.
        servico.responde("auth?chkacs", ACESSO).responde("restricao_modulos.php", "[]")
                .responde("diario_inf.php", "{\"ed_inf\":\"0\",\"itens\":[]}").responde("auth", "{\"message\":\"true\"}");
        Context c = ApplicationProvider.getApplicationContext();
        String[][] sessao = {{"idescola", "escola01"}, {"cpf", "12345678909"}, {"senha", "senha123"}, {"matricula", "2024001"},
                {"nome", "JOAO PEDRO SILVA"}, {"anoletivo", "2026"}, {"anoexibe", "2026"}, {"color", "1A73E8"}};
        // Session values the app copies into request fields; the assertions look for them as
        // identificador=escola01, ano_letivo=2026 and matricula 2024001.
        for (String[] p : sessao) Preferences.writeConfig(c, p[0], p[1]);
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    void abre(Intent push) {
        // setup() runs the activity through create, start and resume. An Intent is passed only for
        // push tests, so the app takes its notification path.
        a = (push == null ? Robolectric.buildActivity(PrincipalActivity.class)
                : Robolectric.buildActivity(PrincipalActivity.class, push)).setup().get();
        // Startup shows its first fragment asynchronously, so tests wait until some visible
        // fragment has a view before reading it.
        espera(() -> topo() != null && topo().getView() != null);
    }

    Intent push(String tipo, String id, String modo) {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), PrincipalActivity.class);
        // Mimics notification extras. tipo is a single letter picking the item kind, and
        // idnotificacao 401 is the id the delete-push tests expect in deletepush=401.
        String[][] extras = {{"tipo", tipo}, {"idItem", id}, {"modo", modo}, {"matricula", "2024001"}, {"nome", "JOAO"}, {"idnotificacao", "401"}};
        for (String[] e : extras) i.putExtra(e[0], e[1]);
        return i;
    }

    Fragment topo() {
        Fragment t = null;
        // Keeps the last visible fragment in manager order and returns null when none is visible.
        // Tests treat it as the screen now shown.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) t = f;
        return t;
    }

    <T extends View> T v(int id) {
        // Looks only inside the top fragment's view, so it throws if no fragment is visible. A
        // wrong target type fails with a ClassCastException at the caller.
        return topo().getView().findViewById(id);
    }

    String texto(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    void clica(ListView l, int i) {
        // Builds a fresh row view through the adapter and passes it as the clicked view, so click
        // listeners receive a real row.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, 0);
        // This wait is met at once if the old fragment is still on screen, so callers also wait
        // for the content they expect.
        espera(() -> topo() != null && topo().getView() != null);
    }

    void clicaAgenda(String entrada) {
        // Opens "Agenda Escolar" from the drawer by label, then clicks the group entry whose label
        // equals entrada. If a label is missing, nothing is clicked and nothing fails. With
        // entrada "Agenda Escolar", the second loop matches nothing and the group list stays on
        // screen.
        ListView drawer = a.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if ("Agenda Escolar".equals(drawer.getAdapter().getItem(i))) clica(drawer, i);
        ListView grupo = v(R.id.lista);
        for (int i = 0; i < grupo.getAdapter().getCount(); i++) if (entrada.equals(grupo.getAdapter().getItem(i))) clica(grupo, i);
    }

    /** Titles in the list now on screen. */
    String titulos() {
        ListView l = v(R.id.lista);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            s.append(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.titulo_lbl)).getText()).append(";");
        // Each title is followed by ";", so an empty list gives "" and one item gives "Material
        // escolar;".
        return s.toString();
    }

    @Test
    public void grupoMostraEntradasDoAcessoEAbreOcorrencias() {
        // Removes TE from the module list and its flag, leaving only Comunicados and Ocorrências
        // in the group, which is why Ocorrências sits at index 1.
        servico.responde("auth?chkacs", ACESSO.replace("|TE", "").replace(",\"TE\":\"1\"", ""))
                .responde("agenda.php", "[" + item("301", "Ocorrencia", "Atraso", "false", "2", "") + "]");
        abre(null);
        clicaAgenda("Agenda Escolar");
        ListView grupo = v(R.id.lista);
        assertEquals(2, grupo.getAdapter().getCount());
        assertEquals("Comunicados", grupo.getAdapter().getItem(0));
        assertEquals("Ocorrências", grupo.getAdapter().getItem(1));
        clica(grupo, 1);
        espera(() -> titulos().equals("Atraso;"));
        assertEquals("Ocorrências", texto(R.id.tituloTool));
        assertTrue(campos(servico.pedido("agenda.php?disc")).contains("tipo=ocorrencia"));
        // Opening the Ocorrências list also sends a counter reset that carries the school and the
        // student's matricula.
        String zerar = campos(servico.pedido("auth?ocorrenciazerar"));
        assertTrue(zerar, zerar.contains("ocorrenciazerarescola=escola01") && zerar.contains("ocorrenciazerar=2024001"));
    }

    @Test
    public void listaSeparaRecentesELidosEMarcaTudoComoLido() {
        servico.responde("agenda.php", COMUNICADOS);
        abre(null);
        clicaAgenda("Comunicados");
        // Only unread notice 105 belongs in the recent tab at first.
        espera(() -> titulos().equals("Material escolar;"));
        assertEquals("Comunicados", texto(R.id.tituloTool));
        String lista = campos(servico.pedido("agenda.php?disc"));
        assertTrue(lista, lista.contains("identificador=escola01") && lista.contains("ano_letivo=2026") && lista.contains("tipo=comunicado"));
        // Switching to the read tab shows 102. Opening the list has already sent the
        // comunicadozerar reset.
        v(R.id.lidosRB).performClick();
        assertEquals("Festa junina;", titulos());
        String zerar = campos(servico.pedido("auth?comunicadozerar"));
        assertTrue(zerar, zerar.contains("comunicadozerarescola=escola01") && zerar.contains("comunicadozerar=2024001"));
    }

    @Test
    public void tarefasPorMateriaComFiltroDePeriodo() {
        servico.responde("tarefas_lista_disciplinas.php", "[{\"cod_disciplina\":\"10\",\"disciplina\":\"Matemática\"},{\"cod_disciplina\":\"11\",\"disciplina\":\"Português\"}]")
                .responde("agenda.php", "[" + item("201", "Tarefa", "Frações", "false", "2", "") + "," + item("202", "Tarefa", "Tabuada", "false", "1", "")
                        + "," + item("203", "Tarefa", "Revisão", "true", "2", "") + "]");
        abre(null);
        clicaAgenda("Tarefas");
        ListView materias = v(R.id.lista);
        // The subject list loads asynchronously, so the test waits for both rows before reading
        // row 0.
        espera(() -> materias.getAdapter() != null && materias.getAdapter().getCount() == 2);
        assertTrue(campos(servico.pedido("tarefas_lista_disciplinas.php")).contains("origem=novas"));
        assertEquals("Matemática", ((TextView) materias.getAdapter().getView(0, null, materias).findViewById(R.id.disciplina_lbl)).getText().toString());
        clica(materias, 0);
        // The unread tasks are 201 (period 2) and 202 (period 1); read task 203 is left out.
        espera(() -> titulos().equals("Frações;Tabuada;"));
        String pedido = campos(servico.pedido("agenda.php?disc"));
        assertTrue(pedido, pedido.contains("tipo=tarefa") && pedido.contains("disc=10"));
        Spinner periodos = v(R.id.spAnos);
        assertEquals(View.VISIBLE, periodos.getVisibility());
        // The spinner holds three entries and entry 2 is "2". Choosing it keeps only unread tasks
        // of period 2, so the list becomes "Frações;". The read tab then shows 203, the only read
        // task, which is also in period 2.
        assertEquals(3, periodos.getAdapter().getCount());
        assertEquals("2", periodos.getAdapter().getItem(2));
        periodos.setSelection(2);
        espera(() -> titulos().equals("Frações;"));
        v(R.id.lidosRB).performClick();
        assertEquals("Revisão;", titulos());
    }

    @Test
    public void detalheComAnexosLinkEZoomMarcaComunicadoLido() {
        // External link plus nome_anexoN and link_anexoN for N = 2 to 5. nomes[0] is empty so an
        // index equals its attachment number. Attachment 1 comes from the replace below.
        StringBuilder anexos = new StringBuilder(",\"link\":\"https://www.example.com/festa\"");
        String[] nomes = {"", "lista.pdf", "foto.png", "horario.pdf", "mapa.png", "aviso.pdf"};
        for (int n = 2; n <= 5; n++)
            anexos.append(",\"nome_anexo").append(n).append("\":\"").append(nomes[n]).append("\",\"link_anexo").append(n).append("\":\"http://x/").append(nomes[n]).append("\"");
        String detalhe = item("105", "Comunicado", "Material escolar", "false", "2", anexos.toString())
                .replace(",\"link\":\"\"", "").replace("\"link_anexo\":\"false\",\"nome_anexo\":\"false\"", "\"link_anexo\":\"http://x/lista.pdf\",\"nome_anexo\":\"lista.pdf\"");
        // Separate keys let the list request and the detail request (agenda.php?id) get different
        // answers.
        servico.responde("agenda.php", COMUNICADOS).responde("agenda.php?id", "[" + detalhe + "]");
        abre(null);
        clicaAgenda("Comunicados");
        espera(() -> titulos().equals("Material escolar;"));
        clica(v(R.id.lista), 0);
        espera(() -> texto(R.id.titulo_lbl).equals("Material escolar"));
        String pedido = campos(servico.pedido("agenda.php?id"));
        assertTrue(pedido, pedido.contains("id=105") && pedido.contains("tipo=comunicado"));
        assertEquals("Comunicado", texto(R.id.toolbarLbl));
        assertEquals("10/03/2026", texto(R.id.data_lbl));
        // Row n and label n belong to attachment n+1, so label n is expected to read nomes[n+1].
        int[] linhas = {R.id.anexo11, R.id.anexo21, R.id.anexo31, R.id.anexo41, R.id.anexo51};
        int[] rotulos = {R.id.anexo13, R.id.anexo23, R.id.anexo33, R.id.anexo43, R.id.anexo53};
        for (int n = 0; n < 5; n++) {
            assertEquals(View.VISIBLE, v(linhas[n]).getVisibility());
            assertEquals(nomes[n + 1], texto(rotulos[n]));
        }
        // Opening the detail marks the notice as read with its id, school and matricula.
        String marca = campos(servico.pedido("auth?comunicadoupdate"));
        assertTrue(marca, marca.contains("comunicadoupdate=105") && marca.contains("cmescola=escola01") && marca.contains("cmmatricula=2024001"));

        v(R.id.zoomInTxt).performClick();
        // After zooming in, the WebView is reloaded with a style prefix setting font-size 14.0px,
        // followed by the item text. Only the start of the loaded data is checked.
        assertTrue(shadowOf((WebView) v(R.id.texto_lbl)).getLastLoadDataWithBaseURL().data.startsWith("<style>html {  font-size:14.0px; }</style><p>Texto de Material"));
        v(R.id.linkAnexo).performClick();
        assertEquals("https://www.example.com/festa", shadowOf(a).getNextStartedActivity().getDataString());

        // anexo21 is attachment 2 (foto.png), so the image view shows and the file row stays
        // hidden. anexo51 is aviso.pdf, which shows the file row; clicking that row starts an
        // ACTION_VIEW for its URL.
        v(R.id.anexo21).performClick();
        espera(() -> topo() instanceof AgendaAnexoFragment);
        assertEquals("foto.png", texto(R.id.tituloTool));
        assertEquals(View.VISIBLE, v(R.id.imagemAnexo).getVisibility());
        assertEquals(View.GONE, v(R.id.arquivoLinear).getVisibility());
        a.onBackPressed();
        espera(() -> topo() instanceof AgendaDetalheFragment);
        v(R.id.anexo51).performClick();
        espera(() -> topo() instanceof AgendaAnexoFragment);
        assertEquals("aviso.pdf", texto(R.id.nomeArquivoLbl));
        assertEquals(View.GONE, v(R.id.imagemAnexo).getVisibility());
        v(R.id.arquivoLinear).performClick();
        Intent abre = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abre.getAction());
        assertEquals("http://x/aviso.pdf", abre.getDataString());
    }

    @Test
    public void pushDeOcorrenciaBuscaEMarcaLidaComModo() {
        // Sets modo to "2" so the detail request must carry modo=2 and the read mark must carry
        // omodo=2.
        servico.responde("agenda.php?id", "[" + item("302", "Ocorrencia", "Elogio", "false", "1", "").replace("\"modo\":\"\"", "\"modo\":\"2\"") + "]");
        abre(push("O", "302", "2"));
        espera(() -> texto(R.id.titulo_lbl).equals("Elogio"));
        String pedido = campos(servico.pedido("agenda.php?id"));
        assertTrue(pedido, pedido.contains("id=302") && pedido.contains("tipo=ocorrencia") && pedido.contains("modo=2"));
        String marca = campos(servico.pedido("auth?ocorrenciaupdate"));
        assertTrue(marca, marca.contains("ocorrenciaupdate=302") && marca.contains("ocmatricula=2024001") && marca.contains("omodo=2"));
        assertEquals("Ocorrência", ((androidx.appcompat.widget.Toolbar) v(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void itemQueOServicoNaoTemApagaOPushEFecha() {
        // An empty array means the service no longer has the item. The app is expected to delete
        // push 401, show a toast and finish the activity.
        servico.responde("agenda.php?id", "[]");
        abre(push("U", "999", ""));
        String apaga = campos(servico.pedido("auth?deletepush"));
        assertTrue(apaga, apaga.contains("deletepushcod=escola01") && apaga.contains("deletepush=401"));
        assertEquals("Mensagem retirada do sistema", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cartaoDaAgendaNoResumoAbreOItemMaisNovo() {
        // The card is expected to show Frações, the first item in the answer and the one given
        // attachment lista.pdf. Clicking it opens AgendaManipulaFragment with that item's fields.
        servico.responde("agenda.php", "[" + item("201", "Tarefa", "Frações", "false", "2", "").replace("\"link_anexo\":\"false\",\"nome_anexo\":\"false\"",
                "\"link_anexo\":\"http://x/lista.pdf\",\"nome_anexo\":\"lista.pdf\"") + "," + item("102", "Comunicado", "Festa junina", "true", "1", "") + "]");
        abre(null);
        View cartao = a.findViewById(R.id.linearAgenda);
        espera(() -> ((TextView) a.findViewById(R.id.agendaTitulo)).getText().toString().equals("Frações"));
        cartao.performClick();
        espera(() -> topo() instanceof AgendaManipulaFragment);
        assertEquals("Tarefa", texto(R.id.tituloTool));
        assertEquals("Frações", texto(R.id.titulo_lbl));
        // The text is compared after trim, so surrounding whitespace from the rendered HTML is
        // ignored.
        assertEquals("Texto de Frações", texto(R.id.texto_lbl).trim());
        assertEquals("10/03/2026", texto(R.id.data_lbl));
        assertEquals("lista.pdf", texto(R.id.anexoLbl));
    }

    @Test
    public void linhaDoChatDaTarefaAbreOChatComAsChavesDaTarefa() {
        // chat_aberto "1" makes the chat row visible. The empty message list lets ChatFragment
        // load, and its arguments must carry the task's id and title.
        servico.responde("agenda.php?id", "[" + item("201", "Tarefa", "Frações", "false", "2", "").replace("\"chat_aberto\":\"0\"", "\"chat_aberto\":\"1\"") + "]")
                .responde("lista_mensagens_chat.php", "[]");
        abre(push("T", "201", ""));
        espera(() -> texto(R.id.titulo_lbl).equals("Frações"));
        String marca = campos(servico.pedido("auth?tarefaupdate"));
        assertTrue(marca, marca.contains("tarefaupdate=201") && marca.contains("cmmatricula=2024001"));
        assertEquals(View.VISIBLE, v(R.id.chatLinear).getVisibility());
        v(R.id.chatLinear).performClick();
        espera(() -> topo() instanceof ChatFragment);
        assertEquals("201", topo().getArguments().getSerializable("idmsg"));
        assertEquals("true", topo().getArguments().getSerializable("fromtarefas"));
        assertEquals("Frações", topo().getArguments().getSerializable("titulo_fromtarefas"));
    }

    @Test
    public void falhaAoCarregarMarcarLidoOuApagarOPushMostraOErro() {
        // No agenda.php?id answer is registered yet, and the test expects the error toast.
        abre(push("U", "999", ""));
        espera(() -> ERRO.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the last toast keeps the next wait from being met by the previous error.
        ShadowToast.reset();
        // "x" is not JSON, so marking the occurrence as read fails after the detail loads.
        servico.responde("agenda.php?id", "[" + item("302", "Ocorrencia", "Elogio", "false", "1", "") + "]").responde("auth?ocorrenciaupdate", "x");
        abre(push("O", "302", "2"));
        espera(() -> ERRO.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        servico.responde("agenda.php?id", "[]").responde("auth?deletepush", "x");
        abre(push("U", "999", ""));
        espera(() -> ERRO.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tarefasDaMateriaQueNaoCarregamMostramOErro() {
        // Both the subject list and the task list answer with non-JSON.
        servico.responde("tarefas_lista_disciplinas.php", "x").responde("agenda.php?disc", "x");
        abre(null);
        // Reset after startup so no earlier toast satisfies the wait below.
        ShadowToast.reset();
        clicaAgenda("Tarefas");
        espera(() -> ERRO.equals(ShadowToast.getTextOfLatestToast()));
        // The subject list is fixed while tasks keep failing. After the error, the period spinner
        // must still be shown with a selection and the list must be empty.
        servico.responde("tarefas_lista_disciplinas.php", "[{\"cod_disciplina\":\"10\",\"disciplina\":\"Matemática\"}]");
        clicaAgenda("Tarefas");
        ListView materias = v(R.id.lista);
        espera(() -> materias.getAdapter() != null && materias.getAdapter().getCount() == 1);
        ShadowToast.reset();
        clica(materias, 0);
        espera(() -> ERRO.equals(ShadowToast.getTextOfLatestToast()));
        Spinner periodos = v(R.id.spAnos);
        espera(() -> periodos.isShown() && periodos.getSelectedView() != null);
        assertEquals("", titulos());
    }

    @Test
    public void listaRecriadaPeloSistemaNaoQuebra() {
        servico.responde("agenda.php", COMUNICADOS);
        // The controller is kept so the activity can be recreated. The test expects the recreated
        // activity to come back on ResumoFragment without a crash.
        ActivityController<PrincipalActivity> tela = Robolectric.buildActivity(PrincipalActivity.class).setup();
        a = tela.get();
        espera(() -> topo() != null && topo().getView() != null);
        clicaAgenda("Comunicados");
        espera(() -> titulos().equals("Material escolar;"));
        a = tela.recreate().get();
        espera(() -> topo() instanceof ResumoFragment);
    }
}

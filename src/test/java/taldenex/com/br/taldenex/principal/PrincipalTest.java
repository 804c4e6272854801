/*
 * Robolectric tests of PrincipalActivity against a fake service. Each test starts from the stored
 * login and default answers set in inicia, overrides some answers with responde, opens the
 * activity, and checks the drawer menu, header, summary cards, dialogs, stored preferences and the
 * requests sent. Helpers read the menu labels as one '|'-joined string, open a menu row and name
 * the fragment shown in storefront_map, and tell whether the activity finished by starting a given
 * screen. Later responde calls for the same key are relied on to replace the answers from inicia.
 * controle keeps the last opened activity so a test can pause and resume it.
 */
package taldenex.com.br.taldenex.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import taldenex.com.br.taldenex.AcessoActivity;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.ServicoFalso;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {
    /**
     * Full module list used by default; tests pass shorter lists to acessos to shape the menu.
     */
    static final String TODOS = "AE|CT|AG|DS|DI|CA|FI|E|NT|FF|BL|IR|AL|FM|BO|AV|OC|TE|CM|AR";
    /**
     * Two years with only 2026 flagged as current, so a screen picking the current year lands on
     * 2026 while the year list starts with 2025.
     */
    static final String ANOS = "[{\"ano_letivo\":\"2025\",\"ano_vigente\":\"0\",\"ano_corrente\":\"0\",\"descricao\":\"Ano 2025\",\"tecnico\":\"0\"},"
            + "{\"ano_letivo\":\"2026\",\"ano_vigente\":\"1\",\"ano_corrente\":\"1\",\"descricao\":\"Ano 2026\",\"tecnico\":\"0\"}]";
    /**
     * Two students for the switch tests; row 1 is ANA CLARA SILVA with 2024002.
     */
    static final String ALUNOS = "[{\"REGISTRO\":\"2024001\",\"NOME_REGISTRO\":\"JOAO PEDRO SILVA\"},"
            + "{\"REGISTRO\":\"2024002\",\"NOME_REGISTRO\":\"ANA CLARA SILVA\"}]";
    static final String PARCEIROS = "[{\"mostra_publicidade\":\"1\",\"banners\":[\"b.png\"]}]";

    ServicoFalso servico;
    Context ctx = ApplicationProvider.getApplicationContext();

    /**
     * Access answer carrying the given module string; descricao_curso_serie is what the summary's
     * course label is expected to show.
     */
    static String acessos(String modulos) {
        return "{\"ativo\":\"true\",\"modulos\":\"" + modulos + "\",\"descricao_curso_serie\":\"Ensino Fundamental / 5º ano\","
                + "\"transporte\":\"0\",\"id_viagem\":\"\",\"ae_sufixo\":\"Escola\",\"exibir_email_aluno\":\"0\",\"AE\":\"1\"}";
    }

    @Before
    public void inicia() throws Exception {
        servico = new ServicoFalso();
        // Clears these fields of the shared Globals instance so a value left by an earlier test is
        // not seen here; some tests assert on progress.
        Globals.getInstance().progress = null;
        Globals.getInstance().appUpdateManager = null;
        // Logged-in session; needReview is false here, and the review test sets it to true itself.
        String[][] sessao = {{"idescola", "escola01"}, {"cpf", "12345678909"}, {"senha", "senha123"}, {"matricula", "2024001"},
                {"nome", "JOAO PEDRO SILVA"}, {"email", "mae@example.com"}, {"nomeescola", "Colégio Exemplo"}, {"color", "1A73E8"},
                {"anoletivo", "2026"}, {"anoexibe", "2026"}, {"needReview", "false"}};
        for (String[] p : sessao) Preferences.writeConfig(ctx, p[0], p[1]);
        // Default answers; foto.php points at a path on this same server, so the photo download
        // also shows up in pedidos.
        servico.responde("auth?chkacs", acessos(TODOS)).responde("diario_inf.php", "{\"ed_inf\":\"0\"}")
                .responde("parceiros.php", "[]").responde("restricao_modulos.php", "[]").responde("forum?contarsetores", "{\"cnt\":\"3\"}")
                .responde("notificacoes.php", "[{\"totnaolidos\":\"2\"}]").responde("anos_letivos.php", ANOS)
                .responde("foto.php", "[{\"link\":\"" + servico.server.url("/aluno1.png") + "\"}]")
                .responde("auth?ctalncd", "{\"cnt\":\"2\"}")
                .responde("calendar", "[{\"titulo\":\"Reunião de pais\",\"data_hora\":\"2026-12-22 19:00:00\"}]")
                .responde("agenda.php", "[{\"titulo\":\"Exercícios de frações\",\"texto\":\"<p>Páginas 40 a 42</p>\"}]")
                .responde("periodos.php", "[{\"periodo\":\"1\",\"nome_completo_periodo\":\"1º Bimestre\",\"periodo_atual\":\"false\"},"
                        + "{\"periodo\":\"2\",\"nome_completo_periodo\":\"2º Bimestre\",\"periodo_atual\":\"true\"}]")
                .responde("boletim.php", "{\"notas_boletim\":[{\"disciplina\":\"Matemática\",\"nota\":\"8.5\"},{\"disciplina\":\"Português\",\"nota\":\"5.0\"}]}")
                .responde("documentos_pendentes.php", "[{\"descricao\":\"Certidão de nascimento\"},{\"descricao\":\"Comprovante de residência\"}]");
    }

    @After
    public void fecha() throws Exception {
        // Shuts the fake server after each test.
        servico.fecha();
    }

    /**
     * Set by abre so tests can drive the lifecycle of the last opened activity.
     */
    ActivityController<PrincipalActivity> controle;

    PrincipalActivity abre() {
        controle = Robolectric.buildActivity(PrincipalActivity.class).setup();
        PrincipalActivity a = controle.get();
        // The drawer adapter and name label appear only after startup work, so tests wait for both
        // before touching the screen.
        espera(() -> ((ListView) a.findViewById(R.id.left_drawer)).getAdapter() != null && a.findViewById(R.id.nomeLbl) != null);
        return a;
    }

    static String rotulos(ListView menu) {
        StringBuilder s = new StringBuilder();
        // Each label is followed by '|', so items A, B, C give "A|B|C|".
        for (int i = 0; i < menu.getAdapter().getCount(); i++) s.append(menu.getAdapter().getItem(i)).append('|');
        return s.toString();
    }

    static String abreLinha(PrincipalActivity a, int linha) {
        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, linha, 0);
        // Commits the fragment change now, so the lookup below sees the new fragment rather than
        // the previous one.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.storefront_map).getClass().getSimpleName();
    }

    static String texto(PrincipalActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    boolean abriu(PrincipalActivity a, Class<?> tela) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // True only when the activity is finishing and its next started intent targets the given
        // class.
        return a.isFinishing() && i != null && i.getComponent().getClassName().equals(tela.getName());
    }

    @Test
    public void acessoMontaMenuComInfantilParceirosERestricoes() {
        // Sets the child diary flag, shows partners, and restricts CT and FF.
        servico.responde("auth?chkacs", acessos("AE|CT|AG|DS|DI|CA|FI|E|NT|FF|BL|OC|BO"))
                .responde("diario_inf.php", "{\"ed_inf\":\"1\"}").responde("parceiros.php", PARCEIROS)
                .responde("restricao_modulos.php", "[{\"modulos\":[\"CT\",\"FF\"]}]");
        PrincipalActivity a = abre();
        // The access check must carry school, CPF, matricula and year from the session.
        String enviado = campos(servico.pedido("auth?chkacs"));
        assertTrue(enviado, enviado.contains("chkacs=escola01") && enviado.contains("chkacscp=12345678909")
                && enviado.contains("chkamat=2024001") && enviado.contains("chkaano=2026"));
        assertTrue(campos(servico.pedido("restricao_modulos.php")).contains("ano_letivo=2026"));
        ListView menu = a.findViewById(R.id.left_drawer);
        assertEquals("Geral|Acontece Escola|Agenda Escolar|Diário Infantil|Calendário|Finanças|Parceiros|Fale com a Escola|", rotulos(menu));
        // Rows count from 0: Geral, Acontece Escola, Agenda Escolar, Diário Infantil, so row 3
        // opens the child diary.
        assertEquals("DiarioInfantilFragment", abreLinha(a, 3));
    }

    @Test
    public void cadaLinhaDoMenuAbreSuaTela() {
        servico.responde("parceiros.php", PARCEIROS);
        PrincipalActivity a = abre();
        // Index i names the fragment for label i in the list checked below.
        String[] telas = {"ResumoFragment", "AconteceFragment", "CarteirinhaFragment", "AgendaGrupoFragment", "AproveitamentoFragment",
                "CalendarioFragment", "FinancasFragment", "ParceirosFragment", "SetoresFragment"};
        assertEquals("Geral|Acontece Escola|Carteirinha Escolar|Agenda Escolar|Aproveitamento Escolar|Calendário|Finanças|Parceiros|Fale com a Escola|",
                rotulos(a.findViewById(R.id.left_drawer)));
        for (int i = 0; i < telas.length; i++) assertEquals("linha " + i, telas[i], abreLinha(a, i));
    }

    @Test
    public void menuSemNotificacoesNemFrequencia() {
        // Short module list with NT restricted; here Parceiros and Autorização come last.
        servico.responde("auth?chkacs", acessos("AE|CT|CA|E")).responde("parceiros.php", PARCEIROS)
                .responde("restricao_modulos.php", "[{\"modulos\":[\"NT\"]}]");
        PrincipalActivity a = abre();
        assertEquals("Geral|Acontece Escola|Carteirinha Escolar|Calendário|Fale com a Escola|Parceiros|Autorização|", rotulos(a.findViewById(R.id.left_drawer)));
    }

    @Test
    public void escolaInativaBloqueiaLimpaSessaoEVoltaAoLogin() {
        servico.responde("auth?chkacs", "{\"ativo\":\"false\"}");
        PrincipalActivity a = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        // ProgressDialog is itself an AlertDialog, so the second check skips a progress dialog
        // that may still be the latest one.
        espera(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Entre em contato com a escola, não é possível continuar", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button before the cleared session is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Preferences.getCPF(ctx));
        assertTrue(abriu(a, AcessoActivity.class));
        // The menu is never built for an inactive school.
        assertEquals(null, ((ListView) a.findViewById(R.id.left_drawer)).getAdapter());
    }

    @Test
    public void cabecalhoMostraNomeEFotoOuAvatar() {
        PrincipalActivity a = abre();
        // The name is title-cased with a trailing space: "JOAO PEDRO SILVA" becomes "Joao Pedro
        // Silva ".
        assertEquals("Joao Pedro Silva ", texto(a, R.id.menu_nome));
        assertTrue(texto(a, R.id.menu_email).startsWith("Matrícula: 2024001"));
        // The photo URL from foto.php is downloaded from the fake server and stored in the foto
        // preference.
        assertNotNull(servico.pedido("aluno1.png"));
        assertTrue(servico.pedidos.stream().anyMatch(p -> campos(p).contains("tipo=aluno&matricula=2024001")));
        assertEquals(servico.server.url("/aluno1.png").toString(), Preferences.readValue(ctx, "foto"));

        // A null photo answer clears the stored URL; the double space in "ANA  CLARA" still yields
        // "Ana Clara ".
        servico.responde("foto.php", "null");
        Preferences.writeConfig(ctx, "nome", "ANA  CLARA");
        PrincipalActivity b = abre();
        espera(() -> Preferences.getFoto(ctx).isEmpty());
        assertEquals("Ana Clara ", texto(b, R.id.menu_nome));
        View cabecalho = (View) b.findViewById(R.id.menu_nome).getParent();
        // The header image still gets a drawable when there is no photo.
        assertNotNull(((ImageView) cabecalho.findViewById(R.id.alunoimg)).getDrawable());
    }

    @Test
    public void sairConfirmaAvisaServicoELimpaSessao() {
        servico.responde("auth?logout", "{\"message\":\"true\"}");
        PrincipalActivity a = abre();
        a.findViewById(R.id.sairBtn).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja realmente sair?", shadowOf(d).getMessage().toString());
        // Confirming sends logout with CPF and school, clears CPF and year, and returns to the
        // login screen.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String enviado = campos(servico.pedido("auth?logout"));
        assertTrue(enviado, enviado.contains("logout=12345678909") && enviado.contains("logoutescola=escola01"));
        espera(() -> a.isFinishing());
        assertEquals("", Preferences.getCPF(ctx));
        assertEquals("", Preferences.getAnoLetivo(ctx));
        assertTrue(abriu(a, AcessoActivity.class));
    }

    @Test
    public void contadorDeNaoLidasSinoEEngrenagem() {
        PrincipalActivity a = abre();
        TextView badge = a.findViewById(R.id.notificationText);
        espera(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        String enviado = campos(servico.pedido("notificacoes.php"));
        assertTrue(enviado, enviado.contains("naolidos=1") && enviado.contains("cpf=12345678909") && enviado.contains("matricula=2024001"));

        servico.responde("notificacoes.php", "[{\"totnaolidos\":\"0\"}]");
        // Pause and resume lead to a new count request; with 0 unread the badge is hidden and
        // emptied.
        controle.pause().resume();
        espera(() -> badge.getVisibility() == View.INVISIBLE);
        assertEquals("", badge.getText().toString());

        // The bell and the gear each replace the content with their own fragment.
        a.findViewById(R.id.notificationImgView).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        assertEquals("NotificacoesFragment", a.getSupportFragmentManager().findFragmentById(R.id.storefront_map).getClass().getSimpleName());
        a.findViewById(R.id.configImgView).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        assertEquals("ConfigFragment", a.getSupportFragmentManager().findFragmentById(R.id.storefront_map).getClass().getSimpleName());
    }

    @Test
    public void resumoMostraEscolaAlunoCartoesEPendentes() {
        PrincipalActivity a = abre();
        ListView pendentes = a.findViewById(R.id.listaPendentes);
        RecyclerView notas = a.findViewById(R.id.my_recycler_view);
        // Waits until both lists and the calendar and agenda titles are filled, since they come
        // from separate requests.
        espera(() -> pendentes.getAdapter() != null && notas.getAdapter() != null && texto(a, R.id.calendarTitulo).length() > 0
                && texto(a, R.id.agendaTitulo).length() > 0);
        assertEquals("Colégio Exemplo", texto(a, R.id.toolbarLbl));
        assertEquals("Joao Pedro Silva ", texto(a, R.id.nomeLbl));
        assertEquals("Ensino Fundamental / 5º ano", texto(a, R.id.cursoLbl));
        assertEquals("Reunião de pais", texto(a, R.id.calendarTitulo));
        assertEquals("Exercícios de frações", texto(a, R.id.agendaTitulo));
        // HTML from agenda.php is shown as plain text, trimmed here of surrounding whitespace.
        assertEquals("Páginas 40 a 42", texto(a, R.id.agendaTexto).trim());
        // Period 2 has periodo_atual true, so the title and the boletim.php request both use it.
        assertEquals("Boletim 2º Bimestre", texto(a, R.id.boletimTituloLbl));
        assertEquals(2, notas.getAdapter().getItemCount());
        assertEquals(2, pendentes.getAdapter().getCount());
        assertTrue(campos(servico.pedido("calendar")).contains("gtevts=2024001"));
        assertTrue(campos(servico.pedido("boletim.php")).contains("periodo=2"));
        String docs = campos(servico.pedido("documentos_pendentes.php"));
        assertTrue(docs, docs.contains("ano_letivo=2026") && docs.contains("matricula=2024001"));

        // Second run with a shorter module list and no pending documents.
        servico.responde("auth?chkacs", acessos("AE|FI|E|NT|BL")).responde("documentos_pendentes.php", "[]");
        // Index of the first request of the second run, so the check below only looks at new
        // requests.
        int antes = servico.pedidos.size();
        PrincipalActivity b = abre();
        espera(() -> b.findViewById(R.id.listaPendentes).getVisibility() == View.GONE);
        // Every calendar, agenda, report and pending-documents title and body is hidden.
        for (int id : new int[]{R.id.calendarTituloLbl, R.id.linearCalendar, R.id.agentaTituloLblb, R.id.linearAgenda,
                R.id.boletimTituloLbl, R.id.linearBoletim, R.id.titulopendentes})
            assertEquals(View.GONE, b.findViewById(id).getVisibility());
        // Hidden cards must not fetch: no calendar, agenda or period request is made after antes.
        assertTrue(servico.pedidos.subList(antes, servico.pedidos.size()).stream()
                .noneMatch(p -> p.getPath().contains("calendar") || p.getPath().contains("agenda.php") || p.getPath().contains("periodos.php")));
    }

    @Test
    public void boletimEscolhePeriodoNoDialogo() {
        PrincipalActivity a = abre();
        espera(() -> texto(a, R.id.boletimTituloLbl).equals("Boletim 2º Bimestre"));
        a.findViewById(R.id.linearBoletim).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ListView periodos = d.findViewById(R.id.dpListaMaterial);
        assertEquals(2, periodos.getAdapter().getCount());
        // Row 0 is the first period; the title changes at once and a new report request with
        // periodo=1 follows.
        periodos.performItemClick(null, 0, 0);
        assertEquals("Boletim 1º Bimestre", texto(a, R.id.boletimTituloLbl));
        espera(() -> servico.pedidos.stream().anyMatch(p -> p.getPath().contains("boletim.php") && campos(p).contains("periodo=1")));
        assertTrue(!d.isShowing());
    }

    @Test
    public void primeiroAcessoGravaAnoVigenteEReinicia() {
        // No displayed year is stored, as on a first access.
        Preferences.writeConfig(ctx, "anoexibe", "");
        PrincipalActivity a = abre();
        espera(() -> a.isFinishing());
        // The year flagged ano_vigente 1 in ANOS is stored with its description, then the activity
        // restarts itself.
        assertEquals("2026", texto(a, R.id.anoLbl));
        assertEquals("2026", Preferences.getAnoLetivo(ctx));
        assertEquals("Ano 2026", Preferences.getAnoDescricao(ctx));
        assertTrue(abriu(a, PrincipalActivity.class));
    }

    @Test
    public void mudarAnoGravaEscolhaERecarrega() {
        PrincipalActivity a = abre();
        espera(() -> servico.pedidos.stream().anyMatch(p -> p.getPath().contains("anos_letivos.php"))
                && texto(a, R.id.anoLbl).equals("2026"));
        a.findViewById(R.id.alterarAnoBtn).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items follow ANOS order, so row 0 is 2025.
        assertEquals("2025", d.getListView().getAdapter().getItem(0));
        shadowOf(d).clickOnItem(0);
        // Choosing a year stores it as both the working year and the displayed year, then restarts
        // the screen.
        assertEquals("2025", Preferences.getAnoLetivo(ctx));
        assertEquals("2025", Preferences.getAnoLetivoExibi(ctx));
        assertTrue(abriu(a, PrincipalActivity.class));
    }

    @Test
    public void trocarAlunoListaGuardaEscolhidoEVoltaAoResumo() {
        servico.responde("auth?lstalcod", ALUNOS);
        PrincipalActivity a = abre();
        View trocar = a.findViewById(R.id.listaAlunos);
        // The switch control shows once the student count of 2 from auth?ctalncd comes back.
        espera(() -> trocar.getVisibility() == View.VISIBLE);
        assertTrue(campos(servico.pedido("auth?ctalncd")).contains("ctalncp=12345678909"));
        trocar.performClick();
        Intent pedida = shadowOf(a).getNextStartedActivity();
        // Starts the list screen from the intent the click asked for, as the system would.
        ActivityController<ListaAlunosActivity> controleLista = Robolectric.buildActivity(ListaAlunosActivity.class, pedida).setup();
        ListaAlunosActivity lista = controleLista.get();
        ListView alunos = lista.findViewById(R.id.lista);
        espera(() -> alunos.getAdapter() != null && alunos.getAdapter().getCount() == 2);
        // A pause and resume after the list has loaded must not leave a progress dialog in
        // Globals.
        controleLista.pause().resume();
        assertNull("a lista já carregada não volta a esperar", Globals.getInstance().progress);
        alunos.performItemClick(null, 1, 0);
        espera(() -> lista.isFinishing());
        // Picking row 1 stores ANA CLARA SILVA, fetches years for 2024002, and finishes the list
        // with result code 10.
        assertEquals(10, shadowOf(lista).getResultCode());
        assertEquals("2024002", Preferences.getMatricula(ctx));
        assertEquals("ANA CLARA SILVA", Preferences.getNome(ctx));
        assertEquals("2026", Preferences.getAnoLetivo(ctx));
        assertTrue(campos(servico.pedido("anos_letivos.php")).contains("matricula=2024002"));

        // Hands result 10 back to the main screen, which updates the header name and restarts.
        shadowOf(a).receiveResult(pedida, 10, null);
        assertEquals("Ana Clara Silva ", texto(a, R.id.menu_nome));
        assertTrue(abriu(a, PrincipalActivity.class));
    }

    @Test
    public void listasVaziasDeAnosEFotosNaoDerrubamResumoNemListaDeAlunos() {
        Preferences.writeConfig(ctx, "anoexibe", "");
        // Empty year and photo lists, with no displayed year stored.
        servico.responde("anos_letivos.php", "[]").responde("foto.php", "[]").responde("auth?lstalcod", ALUNOS);
        PrincipalActivity a = abre();
        // Reads the summary fragment's view model by field name to get its school photo value.
        PrincipalViewModel vm = ReflectionHelpers.getField(Globals.getInstance().resumoFragment, "princViewModel");
        // Waits until the school photo value is set and the year panel is hidden; with no years,
        // the activity must not restart.
        espera(() -> vm.geturlFotoEscola().getValue() != null && a.findViewById(R.id.relativeanoletivo).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.imageLogo).getVisibility());
        assertFalse(a.isFinishing());

        ListaAlunosActivity lista = Robolectric.buildActivity(ListaAlunosActivity.class).setup().get();
        ListView alunos = lista.findViewById(R.id.lista);
        espera(() -> alunos.getAdapter() != null);
        // With no years, picking a student still stores the matricula but keeps the list open.
        alunos.performItemClick(null, 1, 0);
        PrincipalViewModel anos = new ViewModelProvider(lista).get(PrincipalViewModel.class);
        espera(() -> anos.getTotalAnos() != null && anos.getTotalAnos().getValue() != null);
        assertFalse(lista.isFinishing());
        assertEquals("2024002", Preferences.getMatricula(ctx));
    }

    @Test
    public void avaliacaoNaTrigesimaVisitaOuAtualizacaoOpcional() {
        Preferences.writeConfig(ctx, "needReview", "true");
        // After 29 earlier visits this opening is the 30th, which shows the review prompt and
        // resets the counter to 0.
        Preferences.writeIntegerConfig(ctx, "needReviewVezes", 29);
        PrincipalActivity a = abre();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Curtindo o Taldenex ?", shadowOf(d).getTitle().toString());
        assertEquals(Integer.valueOf(0), Preferences.getNeedReviewVezes(ctx));
        // The positive answer turns review off and opens the store page of this package.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false", Preferences.getNeedReview(ctx));
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("details?id=taldenex.com.br.taldenex"));

        Preferences.writeConfig(ctx, "needReview", "true");
        // With an optional update pending, the update flag is cleared and no review prompt
        // appears.
        Preferences.writeConfig(ctx, "needUpdate", "true");
        PrincipalActivity b = abre();
        // Drops the dialogs seen so far, so the null check below only covers what appears during
        // the next 2 seconds.
        ShadowDialog.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("false", Preferences.getNeedUpdate(ctx));
        assertEquals(Integer.valueOf(0), Preferences.getNeedReviewVezes(ctx));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}

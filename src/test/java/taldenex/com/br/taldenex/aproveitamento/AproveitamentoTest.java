/*
 * Checks the Aproveitamento Escolar menu and its boletim, frequência, avaliações and diário
 * infantil screens against a fake service whose answers can differ per period. Servico lets one
 * endpoint return a different body for each periodo query value, and every other request falls
 * through to ServicoFalso's canned answers. abre registers the startup answers and builds the
 * activity, so tests put their own answers in first. textos flattens the visible view tree into
 * pipe-joined text for assertions, and periodosPedidos reads which periods were requested from the
 * recorded requests.
 */
package taldenex.com.br.taldenex.aproveitamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.ServicoFalso;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.avaliacoes.DetalheAvaliacaoFragment;
import taldenex.com.br.taldenex.boletim.BoletimMateriasFragment;
import taldenex.com.br.taldenex.boletim.DetalheMateriaFragment;
import taldenex.com.br.taldenex.diarioinfantil.DiarioInfantilFragment;
import taldenex.com.br.taldenex.frequencia.AproveitamentoFragment;
import taldenex.com.br.taldenex.frequencia.FrequenciaFragment;
import taldenex.com.br.taldenex.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AproveitamentoTest {
    /**
     * Three periods with the third marked current. Spinner positions are 0-based, so current
     * period 3 sits at position 2.
     */
    static final String PERIODOS = "[{\"periodo\":\"1\",\"nome_completo_periodo\":\"1º Bimestre\",\"periodo_atual\":\"false\"},"
            + "{\"periodo\":\"2\",\"nome_completo_periodo\":\"2º Bimestre\",\"periodo_atual\":\"false\"},"
            + "{\"periodo\":\"3\",\"nome_completo_periodo\":\"3º Bimestre\",\"periodo_atual\":\"true\"}]";

    // ServicoFalso that can also answer one endpoint per "periodo" value ("boletim.php:2").
    static class Servico extends ServicoFalso {
        /**
         * Keys have the form "last path segment:periodo", such as "boletim.php:2". A concurrent
         * map is used because MockWebServer calls dispatch on its own threads while tests fill the
         * map.
         */
        final Map<String, String> porPeriodo = new ConcurrentHashMap<>();

        Servico() throws IOException {
        }

        @Override
        public MockResponse dispatch(RecordedRequest p) {
            List<String> s = p.getRequestUrl().pathSegments();
            // A request to .../boletim.php?periodo=2 looks up "boletim.php:2". A request without
            // the parameter looks up "boletim.php:null" and normally falls through to super.
            String json = porPeriodo.get(s.get(s.size() - 1) + ":" + p.getRequestUrl().queryParameter("periodo"));
            if (json == null) return super.dispatch(p);
            // Matched requests skip super.dispatch, so they are recorded here for periodosPedidos
            // and pedido to see.
            pedidos.add(p);
            return new MockResponse().setBody(json);
        }
    }

    Servico servico;
    PrincipalActivity a;

    @Before
    public void inicia() throws Exception {
        servico = new Servico();
        Context c = ApplicationProvider.getApplicationContext();
        String[][] sessao = {{"idescola", "escola01"}, {"cpf", "12345678909"}, {"senha", "senha123"}, {"matricula", "2024001"},
                {"nome", "JOAO PEDRO"}, {"nomeescola", "Escola Modelo"}, {"anoletivo", "2026"}, {"anoexibe", "2026"}, {"color", "0093dd"}};
        for (String[] kv : sessao) Preferences.writeConfig(c, kv[0], kv[1]);
        // Globals is a singleton that outlives each test, so idBoletim is reset here; the push
        // test checks it is still "" afterwards.
        Globals.getInstance().idBoletim = "";
        servico.responde("periodos.php", PERIODOS);
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    /**
     * The access answer lists only modulos, with no per-module flags. forum?contarsetores is
     * answered because startup requests it, and diario is the child-diary answer that decides the
     * drawer contents.
     */
    void abre(String modulos, String diario, Intent intent) {
        servico.responde("auth?chkacs", "{\"ativo\":\"true\",\"modulos\":\"" + modulos + "\"}")
                .responde("restricao_modulos.php", "[]").responde("forum?contarsetores", "{}")
                .responde("diario_inf.php", diario);
        a = Robolectric.buildActivity(PrincipalActivity.class, intent).setup().get();
        // Waits only for the drawer adapter, so menu labels can be read right after.
        espera(() -> ((ListView) a.findViewById(R.id.left_drawer)).getAdapter() != null);
    }

    void abreAproveitamento(String modulos, String linha) {
        abre(modulos, "{\"ed_inf\":\"0\"}", null);
        clica(a.findViewById(R.id.left_drawer), "Aproveitamento Escolar");
        espera(() -> tela() instanceof AproveitamentoFragment);
        if (linha != null) clica(lista(), linha);
    }

    Fragment tela() {
        // Takes the last fragment not hidden. This differs from AgendaTest, which checks
        // isVisible.
        List<Fragment> fs = a.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).collect(Collectors.toList());
        return fs.isEmpty() ? null : fs.get(fs.size() - 1);
    }

    ListView lista() {
        return tela().getView().findViewById(R.id.lista);
    }

    static List<Object> itens(ListView l) {
        List<Object> r = new java.util.ArrayList<>();
        // Returns an empty list while the list has no adapter.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) r.add(l.getAdapter().getItem(i));
        return r;
    }

    static void clica(ListView l, Object item) {
        // An Integer is taken as a position; anything else is looked up by label. The assertion
        // message lists the available items when the label is missing. A null row view is passed
        // to the click.
        int i = item instanceof Integer ? (Integer) item : itens(l).indexOf(item);
        assertTrue(item + " em " + itens(l), i >= 0);
        l.performItemClick(null, i, 0);
    }

    String textos() {
        StringBuilder s = new StringBuilder();
        junta(tela().getView(), s);
        return s.toString();
    }

    static void junta(View v, StringBuilder s) {
        // Depth-first walk that skips whole subtrees that are GONE or INVISIBLE and skips empty
        // texts. A label "Nota:" followed by a value "7.5" yields "Nota:|7.5|".
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) junta(((ViewGroup) v).getChildAt(i), s);
    }

    void esperaTexto(String trecho) {
        espera(() -> tela().getView() != null && textos().contains(trecho));
    }

    List<String> periodosPedidos(String endpoint) {
        // Only requests in pedidos are counted; for per-period answers this holds because dispatch
        // adds them.
        return servico.pedidos.stream().filter(p -> p.getPath().contains(endpoint))
                .map(p -> p.getRequestUrl().queryParameter("periodo")).collect(Collectors.toList());
    }

    int periodoNaTela() {
        return ((Spinner) tela().getView().findViewById(R.id.spBimestres)).getSelectedItemPosition();
    }

    @Test
    public void aproveitamentoListaSoModulosLiberadosECadaLinhaAbreSuaTela() {
        // Period list empty. Among modules DS, BO and FM, only BO and FM get rows.
        servico.responde("periodos.php", "[]");
        abreAproveitamento("DS|BO|FM", null);
        assertEquals(List.of("Boletim", "Frequência"), itens(lista()));
        clica(lista(), "Boletim");
        espera(() -> tela() instanceof BoletimMateriasFragment);
        a.onBackPressed();
        espera(() -> tela() instanceof AproveitamentoFragment);
        clica(lista(), "Frequência");
        espera(() -> tela() instanceof FrequenciaFragment);
    }

    @Test
    public void boletimVoltaAoUltimoPeriodoComNotasEAbreDetalhe() {
        // Current period 3 has an empty grade, so the screen is expected to step back to period 2.
        // Period 1 must never be shown.
        servico.porPeriodo.put("boletim.php:3", "{\"notas_boletim\":[{\"disciplina\":\"Matemática\",\"nota\":\"\",\"faltas\":\"0\"}]}");
        servico.porPeriodo.put("boletim.php:2", "{\"notas_boletim\":[{\"disciplina\":\"Matemática\",\"nota\":\"7.5\",\"faltas\":\"3\",\"cor_nota\":\"#2E7D32\","
                + "\"detalhes\":[{\"nome_aval\":\"Prova 1\",\"nota_aval\":\"7.0\"},{\"nome_aval\":\"Prova 2\",\"nota_aval\":\"8.0\"}]},"
                + "{\"disciplina\":\"Educação Física\",\"nota\":\"9.0\",\"faltas\":\"1\",\"dispensa_periodo\":\"Dispensado\",\"cor_dispensa_periodo\":\"#757575\"}]}");
        servico.porPeriodo.put("boletim.php:1", "{\"notas_boletim\":[{\"disciplina\":\"Português\",\"nota\":\"6.0\",\"faltas\":\"0\"}]}");
        abreAproveitamento("DS|BO", "Boletim");
        esperaTexto("Educação Física");
        // Position 1 is period 2.
        espera(() -> periodoNaTela() == 1);
        assertTrue(periodosPedidos("boletim.php").containsAll(List.of("3", "2")));
        assertTrue(campos(servico.pedido("boletim.php")).contains("identificador=escola01&ano_letivo=2026&periodo=2&matricula=2024001"));
        String t = textos();
        assertTrue(t, t.contains("Matemática|Nota:|7.5|Faltas:|3|Educação Física|Nota:|Dispensado|Faltas:|1|"));
        // For Educação Física the text "Dispensado" replaces the 9.0 grade, and Português from
        // period 1 must not appear.
        assertFalse(t, t.contains("Português") || t.contains("9.0"));
        clica(lista(), 0);
        espera(() -> tela() instanceof DetalheMateriaFragment);
        esperaTexto("Prova 2");
        assertTrue(textos(), textos().contains("Matemática|") && textos().contains("7.5|") && textos().contains("Prova 1|7.0|Prova 2|8.0|"));
        // cor_nota is applied as the text color of the grade in the detail.
        assertEquals(Color.parseColor("#2E7D32"), ((TextView) tela().getView().findViewById(R.id.notalbl)).getCurrentTextColor());
    }

    @Test
    public void frequenciaVoltaQuandoPeriodoNaoTemPresencas() {
        // Period 3 has empty presencas, so the screen falls back to period 2.
        servico.porPeriodo.put("frequencia.php:3", "[{\"disciplina\":\"Matemática\",\"aulas_dadas\":\"0\",\"faltas\":\"0\",\"presencas\":\"\"}]");
        servico.porPeriodo.put("frequencia.php:2", "[{\"disciplina\":\"Matemática\",\"aulas_dadas\":\"40\",\"faltas\":\"2\",\"presencas\":\"38\"},"
                + "{\"disciplina\":\"História\",\"aulas_dadas\":\"20\",\"faltas\":\"0\",\"presencas\":\"20\"}]");
        abreAproveitamento("DS|FM", "Frequência");
        espera(() -> tela() instanceof FrequenciaFragment);
        esperaTexto("História");
        espera(() -> periodoNaTela() == 1);
        assertTrue(periodosPedidos("frequencia.php").containsAll(List.of("3", "2")));
        assertTrue(campos(servico.pedido("frequencia.php")).contains("identificador=escola01&ano_letivo=2026&periodo=2&matricula=2024001"));
        assertTrue(textos(), textos().contains("Matemática|Aulas dadas:|40|Faltas:|2|História|Aulas dadas:|20|Faltas:|0|"));
        // Position 0 is period 1, which has no per-period entry, so the request falls through to
        // the base service.
        escolhePeriodoSemResposta(0);
    }

    // A period the service answers with no body shows the error message.
    void escolhePeriodoSemResposta(int posicao) {
        ((Spinner) tela().getView().findViewById(R.id.spBimestres)).setSelection(posicao);
        // Any toast ends the wait; the text is then compared exactly.
        espera(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Não foi possível concluir a operação. Verifique sua conexão e tente novamente.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avaliacoesDoPeriodoAtualEDetalheSoComNotasLancadas() {
        // Plain responde is used because only the current period is requested. In the detail, P2
        // has no nota_aval, so only Prova 1 and Redação are expected on screen.
        servico.responde("avaliacoes.php", "[{\"id_disciplina\":\"10\",\"disciplina\":\"Matemática\"},{\"id_disciplina\":\"11\",\"disciplina\":\"Português\"}]")
                .responde("avaliacoes.php?id_disciplina", "[{\"id_disciplina\":\"11\",\"disciplina\":\"Português\","
                        + "\"P1\":{\"nome_aval\":\"Prova 1\",\"nota_aval\":\"4.5\"},\"P2\":{\"nome_aval\":\"Prova 2\"},"
                        + "\"T1\":{\"nome_aval\":\"Redação\",\"nota_aval\":\"5.5\"}}]");
        abreAproveitamento("DS|AV", "Avaliações");
        esperaTexto("Português");
        // Position 2 is period 3, marked current in PERIODOS.
        assertEquals(2, periodoNaTela());
        assertTrue(campos(servico.pedido("avaliacoes.php")).contains("identificador=escola01&ano_letivo=2026&periodo=3&matricula=2024001"));
        clica(lista(), 1);
        espera(() -> tela() instanceof DetalheAvaliacaoFragment);
        esperaTexto("Redação");
        assertTrue(campos(servico.pedido("avaliacoes.php?id_disciplina")).contains("periodo=3&matricula=2024001&id_disciplina=11"));
        assertEquals("Português|Prova 1|4.5|Redação|5.5|", textos());
    }

    @Test
    public void pushBAbreBoletimNoPeriodoDoPush() {
        servico.responde("auth?leiturapush", "{}");
        servico.porPeriodo.put("boletim.php:1", "{\"notas_boletim\":[{\"disciplina\":\"Português\",\"nota\":\"6.0\",\"faltas\":\"0\"}]}");
        servico.porPeriodo.put("boletim.php:3", "{\"notas_boletim\":[{\"disciplina\":\"Matemática\",\"nota\":\"7.5\",\"faltas\":\"0\"}]}");
        // Push tipo B with idItem 1 should open the boletim directly at period 1 (position 0) and
        // never request period 3. idnotificacao 77 must come back as leiturapush=77.
        Intent push = new Intent(ApplicationProvider.getApplicationContext(), PrincipalActivity.class)
                .putExtra("tipo", "B").putExtra("idItem", "1").putExtra("idnotificacao", "77")
                .putExtra("matricula", "2024001").putExtra("nome", "JOAO PEDRO");
        abre("DS|BO", "{\"ed_inf\":\"0\"}", push);
        espera(() -> tela() instanceof BoletimMateriasFragment);
        esperaTexto("Português");
        assertEquals(0, periodoNaTela());
        assertFalse(periodosPedidos("boletim.php").contains("3"));
        assertEquals("", Globals.getInstance().idBoletim);
        assertTrue(campos(servico.pedido("auth?leiturapush")).contains("leiturapush=77"));
        // Back from the push-opened boletim is expected to land on the Aproveitamento list.
        a.onBackPressed();
        espera(() -> tela() instanceof AproveitamentoFragment);
    }

    @Test
    public void diarioInfantilSubstituiAproveitamentoEMostraODia() {
        // ed_inf "1" should replace Aproveitamento Escolar in the drawer with Diário Infantil.
        abre("DS|DI|BO", "{\"ed_inf\":\"1\",\"itens\":[{\"titulo\":\"Alimentação\",\"descricao\":\"Comeu toda a refeição.\"},"
                + "{\"titulo\":\"Sono\",\"descricao\":\"Dormiu 1 hora.\"}]}", null);
        ListView menu = a.findViewById(R.id.left_drawer);
        assertFalse(itens(menu).contains("Aproveitamento Escolar"));
        // The request count before the click limits the check to diary requests sent after it,
        // which must carry today's date as yyyy-MM-dd.
        int antes = servico.pedidos.size();
        clica(menu, "Diário Infantil");
        espera(() -> tela() instanceof DiarioInfantilFragment);
        esperaTexto("Dormiu");
        String hoje = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        assertTrue(servico.pedidos.subList(antes, servico.pedidos.size()).stream().anyMatch(p -> p.getPath().contains("diario_inf.php")
                && campos(p).startsWith("identificador=escola01&matricula=2024001&data=" + hoje)));
        assertTrue(textos(), textos().endsWith("|Alimentação|Comeu toda a refeição.|Sono|Dormiu 1 hora.|"));
    }

    @Test
    public void falhaNosPeriodosAvisaENaoPedeBoletim() {
        // A periods answer that is not JSON should raise the error toast and stop any boletim
        // request.
        servico.responde("periodos.php", "nao e json");
        abreAproveitamento("DS|BO", "Boletim");
        espera(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Não foi possível concluir a operação. Verifique sua conexão e tente novamente.", ShadowToast.getTextOfLatestToast());
        assertTrue(periodosPedidos("boletim.php").isEmpty());
    }
}

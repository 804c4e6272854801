/*
 * Exercises the school contact flow against a fake service: the drawer's sector list, the active
 * and history tabs of a sector, topic creation, the topic chat opened by a push, the chat of a
 * task, and switching sectors. Each test registers canned answers, builds the main screen through
 * `principal`, drives it with the static helpers, then checks both the screens reached and the
 * form fields sent. Answers are sometimes replaced mid-test so that the app's next reload sees new
 * data. The helpers take the activity as a parameter and keep no state of their own, so other test
 * classes can reuse them.
 */
package taldenex.com.br.taldenex.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.ServicoFalso;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /**
     * Two sectors. Secretaria's id 1 reappears in later requests as listartopicosst=1 and
     * sendtopisetor=1.
     */
    static final String SETORES = "[{\"id\":\"1\",\"nome\":\"Secretaria\"},{\"id\":\"2\",\"nome\":\"Financeiro\"}]";
    /**
     * A topic with one message from sender type R and one from A that carries an attachment, so
     * the chat shows both texts and the file name.
     */
    static final String MSGS = "{\"titulo\":\"Declaração\",\"mensagens\":[{\"mensagem\":\"Preciso da declaração\",\"tipo_remetente\":\"R\",\"data_mensagem\":\"2026-03-02 09:00:00\"},"
            + "{\"mensagem\":\"Segue\",\"tipo_remetente\":\"A\",\"data_mensagem\":\"2026-03-03 10:00:00\",\"nome_anexo\":\"decl.pdf\",\"url_anexo\":\"http://x/decl.pdf\"}]}";

    ServicoFalso servico;

    @Before
    public void inicia() throws Exception {
        servico = new ServicoFalso();
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    /** The session the login leaves and the access answers the main screen needs (modules E and AR). */
    public static PrincipalActivity principal(ServicoFalso s, Intent intent) {
        Context c = ApplicationProvider.getApplicationContext();
        String[] kv = {"idescola", "escola01", "cpf", "12345678909", "senha", "senha123", "matricula", "2024001", "nome", "JOAO PEDRO",
                "nomeescola", "Escola Modelo", "anoletivo", "2026", "anoexibe", "2026", "color", "0093dd"};
        for (int i = 0; i < kv.length; i += 2) Preferences.writeConfig(c, kv[i], kv[i + 1]);
        s.responde("auth?chkacs", "{\"ativo\":\"true\",\"modulos\":\"E|AR|NT\"}").responde("restricao_modulos.php", "[]")
                .responde("forum?contarsetores", "{\"message\":\"true\",\"cnt\":\"2\"}").responde("forum?listar", SETORES);
        PrincipalActivity a = Robolectric.buildActivity(PrincipalActivity.class, intent).setup().get();
        // Returns only once the drawer adapter exists, so callers can click menu entries at once.
        espera(() -> ((ListView) a.findViewById(R.id.left_drawer)).getAdapter() != null);
        return a;
    }

    static ListView setores(PrincipalActivity a) {
        clica(a.findViewById(R.id.left_drawer), "Fale com a Escola");
        // Waits until the sectors screen is on top and its list has an adapter, so the returned
        // list can be clicked straight away.
        espera(() -> topo(a) instanceof SetoresFragment && ((ListView) topo(a).getView().findViewById(R.id.lista)).getAdapter() != null);
        return topo(a).getView().findViewById(R.id.lista);
    }

    public static void abreSetor(PrincipalActivity a, String setor) {
        clica(setores(a), setor);
        // Done as soon as the sector list is no longer the top screen.
        espera(() -> !(topo(a) instanceof SetoresFragment));
    }

    public static void clica(ListView l, String texto) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter with no recycled view, so rows not laid
            // out on screen can still be matched. A row matches when any one of its texts equals
            // `texto` exactly, and only the first matching row is clicked.
            View linha = l.getAdapter().getView(i, null, l);
            if (!textos(linha).isEmpty() && textos(linha).contains(texto)) {
                l.performItemClick(linha, i, 0);
                return;
            }
        }
        // The failure message lists every text of the list, to show what was there instead.
        throw new AssertionError("no row " + texto + " in " + textos(l));
    }

    public static List<String> textos(View v) {
        List<String> r = new ArrayList<>();
        // ListView is checked before the generic ViewGroup case so that its rows come from the
        // adapter and cover all items, not just the attached children. Empty TextView texts are
        // kept, and other views contribute nothing.
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) r.addAll(textos(l.getAdapter().getView(i, null, l)));
        } else if (v instanceof TextView) {
            r.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(textos(((ViewGroup) v).getChildAt(i)));
        }
        return r;
    }

    /** The screen on top of R.id.storefront_map. */
    public static Fragment topo(Activity a) {
        // Null when no fragment sits in that container; the cast requires a FragmentActivity.
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.storefront_map);
    }

    static <T extends Fragment> T pagina(Activity a, Class<T> tipo) {
        // Searches the top screen's child fragments, such as the active and history tabs, by exact
        // class, so subclasses never match; returns null when absent.
        for (Fragment f : topo(a).getChildFragmentManager().getFragments())
            if (f.getClass() == tipo) return tipo.cast(f);
        return null;
    }

    /** Picks a file for the chat's attachment button. */
    static void anexa(Activity a, String nome, String conteudo) {
        topo(a).getView().findViewById(R.id.anexoBtn).performClick();
        // The attachment button is expected to start an activity for result. That request is
        // answered below with the chosen file.
        Intent pedido = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://docs/" + nome);
        // Registers the URI with the bytes of `conteudo` in the platform default charset, so
        // reading it yields that text. For "PDF", these bytes are later sent Base64-encoded as
        // UERG.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(conteudo.getBytes()));
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(uri));
    }

    static void envia(Activity a, String texto) {
        ((TextView) topo(a).getView().findViewById(R.id.msgEdt)).setText(texto);
        topo(a).getView().findViewById(R.id.enviarBtn).performClick();
    }

    @Test
    public void menuMostraSetoresComAutorizacaoESetorAbreTopicos() {
        servico.responde("forum?listartopicos", "[{\"id\":\"801\",\"titulo\":\"Declaração\",\"data\":\"2026-03-02\"}]").responde("forum?listarfinalizado", "[]");
        PrincipalActivity a = principal(servico, null);
        ListView lista = setores(a);
        assertTrue(campos(servico.pedido("forum?listar")).contains("listar=escola01&mat=2024001"));
        // The authorization entry comes first, ahead of the two sectors from SETORES.
        assertEquals(List.of("AUTORIZAÇÃO PARA RETIRADA DE ALUNO", "Secretaria", "Financeiro"), textos(lista));
        clica(lista, "Secretaria");
        espera(() -> topo(a) instanceof TopicosFragment);
        assertEquals("Secretaria", ((TextView) topo(a).getView().findViewById(R.id.tituloToolbar)).getText().toString());
        // Opening a sector asks for both active and finished topics, each tagged with sector id 1
        // and the session's CPF, enrollment and school.
        assertTrue(campos(servico.pedido("forum?listartopicos")).contains("listarcpf=12345678909&listartopicosst=1&listartopicosmt=2024001&listartopicos=escola01"));
        assertTrue(campos(servico.pedido("forum?listarfinalizado")).contains("finalizadost=1&finalizadocpf=12345678909&finalizadomt=2024001&listarfinalizado=escola01"));
        // The active tab fills only once its answer is handled, hence the wait.
        espera(() -> textos(pagina(a, TopicosAtivosFragment.class).getView()).contains("Declaração"));
    }

    @Test
    public void abasMostramAtivosEHistoricoEArquivarMoveOTopico() {
        servico.responde("forum?listartopicos", "[{\"id\":\"801\",\"titulo\":\"Declaração\",\"data\":\"2026-03-02\"}]")
                .responde("forum?listarfinalizado", "[{\"id\":\"802\",\"titulo\":\"Uniforme\",\"data\":\"2026-01-10\"}]")
                .responde("forum?arquivar", "{\"message\":\"true\"}").responde("forum?idtopico", MSGS);
        PrincipalActivity a = principal(servico, null);
        abreSetor(a, "Secretaria");
        TopicosAtivosFragment ativos = pagina(a, TopicosAtivosFragment.class);
        TopicosHistoricoFragment historico = pagina(a, TopicosHistoricoFragment.class);
        espera(() -> textos(historico.getView()).contains("Uniforme") && textos(ativos.getView()).contains("Declaração"));
        ListView listaHistorico = historico.getView().findViewById(R.id.lista);
        // History rows hide the archive icon, so only active topics offer archiving.
        assertEquals(View.GONE, listaHistorico.getAdapter().getView(0, null, listaHistorico).findViewById(R.id.arquivarImg).getVisibility());

        ListView listaAtivos = ativos.getView().findViewById(R.id.lista);
        listaAtivos.getAdapter().getView(0, null, listaAtivos).findViewById(R.id.arquivarImg).performClick();
        // The answers are swapped before confirming, so the reload after archiving shows topic 801
        // moved to the history.
        servico.responde("forum?listartopicos", "[]").responde("forum?listarfinalizado", "[{\"id\":\"801\",\"titulo\":\"Declaração\",\"data\":\"2026-03-02\"}]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(campos(servico.pedido("forum?arquivar")).contains("arquivaresc=escola01&arquivar=801"));
        // The active tab shows its empty-state text once its reload returns no topics.
        espera(() -> ativos.getView().findViewById(R.id.semInfoTxt).getVisibility() == View.VISIBLE);
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab index 1 is the history tab, which must now list the archived topic.
        espera(() -> textos(historico.getView()).contains("Declaração"));

        clica(historico.getView().findViewById(R.id.lista), "Declaração");
        espera(() -> topo(a) instanceof ChatFragment);
        // A finished topic opens with msgLinear gone, so no new message can be typed.
        assertEquals(View.GONE, topo(a).getView().findViewById(R.id.msgLinear).getVisibility());
    }

    @Test
    public void criarTopicoAbreSeuChatOuMostraARecusa() {
        servico.responde("forum?listartopicos", "[]").responde("forum?listarfinalizado", "[]");
        PrincipalActivity a = principal(servico, null);
        abreSetor(a, "Secretaria");
        Toolbar barra = topo(a).getView().findViewById(R.id.toolbar);
        // The first toolbar menu item opens the new-topic dialog.
        barra.getMenu().performIdentifierAction(barra.getMenu().getItem(0).getItemId(), 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With no answer registered for sendtopicotitulo, the app shows its generic failure toast.
        espera(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Não foi possível concluir a operação"));

        // A message other than "true" is shown to the user as it is, and the topics screen stays
        // on top.
        servico.responde("forum?sendtopicotitulo", "{\"message\":\"Digite o título e a dúvida\"}");
        barra.getMenu().performIdentifierAction(barra.getMenu().getItem(0).getItemId(), 0);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        espera(() -> "Digite o título e a dúvida".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(topo(a) instanceof TopicosFragment);

        // A "true" answer carries rid 900, which the app then uses as the topic id for the
        // idtopico request.
        servico.responde("forum?sendtopicotitulo", "{\"message\":\"true\",\"rid\":\"900\"}").responde("forum?idtopico", MSGS);
        barra.getMenu().performIdentifierAction(barra.getMenu().getItem(0).getItemId(), 0);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.tituloEdt)).setText("Transporte");
        ((TextView) d.findViewById(R.id.perguntaEdt)).setText("Qual o horário?");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        espera(() -> topo(a) instanceof ChatFragment);
        assertEquals("Tópico Criado com sucesso", ShadowToast.getTextOfLatestToast());
        String criar = campos(servico.pedido("forum?sendtopicotitulo"));
        assertTrue(criar, criar.contains("sendtopicotitulo=Transporte&sendtopicotexto=Qual o horário?&sendtopicocpf=12345678909&sendtopicomatri=2024001&sendtopisetor=1&sendtopico=escola01"));
        assertTrue(campos(servico.pedido("forum?idtopico")).contains("idtopico=900&listarmsg=escola01&listarcpf=12345678909&listarregistro=2024001"));
    }

    @Test
    public void pushFAbreOChatDoTopicoQueEnviaTextoEAnexo() {
        servico.responde("forum?idtopico", MSGS).responde("forum?sendmsg", "{\"message\":\"true\"}");
        // A push with tipo F and idItem 801 skips the sector list and opens that topic's chat
        // directly.
        Intent push = new Intent(ApplicationProvider.getApplicationContext(), PrincipalActivity.class)
                .putExtra("tipo", "F").putExtra("idItem", "801").putExtra("matricula", "2024001").putExtra("nome", "JOAO PEDRO");
        PrincipalActivity a = principal(servico, push);
        espera(() -> topo(a) instanceof ChatFragment && textos(topo(a).getView()).contains("Segue"));
        assertTrue(campos(servico.pedido("forum?idtopico")).contains("idtopico=801"));
        List<String> tela = textos(topo(a).getView());
        assertTrue(tela.toString(), tela.containsAll(List.of("Declaração", "Preciso da declaração", "decl.pdf")));

        envia(a, "Obrigado");
        String texto = campos(servico.pedido("forum?sendmsg"));
        // The chat came from a push with no sector, so sendmsgsetor is empty. temanexo=0 marks a
        // message with text only.
        assertTrue(texto, texto.contains("sendmsg=escola01&sendmsgtopico=801&sendmsgtexto=Obrigado&sendmsgcpf=12345678909&sendmsgmatricula=2024001&sendmsgsetor=&temanexo=0"));
        // A second idtopico request shows that the chat reloaded after the send.
        espera(() -> servico.pedidos.stream().filter(p -> campos(p).contains("idtopico=")).count() == 2);
        assertEquals("", ((TextView) topo(a).getView().findViewById(R.id.msgEdt)).getText().toString());

        anexa(a, "nota.pdf", "PDF");
        espera(() -> servico.pedidos.stream().filter(p -> campos(p).contains("temanexo=1")).count() == 1);
        String anexo = campos(servico.pedido("forum?base64anexo"));
        // The attachment goes out in its own request with temanexo=1. The bytes of "PDF" (0x50
        // 0x44 0x46) split into the 6-bit groups 20, 4, 17 and 6, which Base64 writes as UERG.
        assertTrue(anexo, anexo.contains("temanexo=1&nomeanexo=nota.pdf&base64anexo=UERG"));
    }

    @Test
    public void chatDaTarefaListaEEnviaTextoEAnexo() {
        // An agenda task with chat_aberto set to 1, plus answers for the task update, the chat
        // listing and the chat send.
        servico.responde("agenda.php", "[{\"id\":\"201\",\"tipo\":\"Tarefa\",\"titulo\":\"Frações\",\"texto\":\"p. 40\",\"data_cadastro\":\"2026-03-02\","
                        + "\"lido\":\"true\",\"link\":\"\",\"chat_aberto\":\"1\",\"link_anexo\":\"false\",\"nome_anexo\":\"false\"}]")
                .responde("auth?tarefaupdate", "{\"message\":\"true\"}")
                .responde("lista_mensagens_chat.php", "[{\"mensagem\":\"Dúvidas aqui\",\"tipo_remetente\":\"A\",\"data_mensagem\":\"2026-03-02 14:05:00\"}]")
                .responde("envia_mensagens_chat.php", "{\"message\":\"true\"}");
        Intent push = new Intent(ApplicationProvider.getApplicationContext(), PrincipalActivity.class)
                .putExtra("tipo", "T").putExtra("idItem", "201").putExtra("matricula", "2024001").putExtra("nome", "JOAO PEDRO");
        PrincipalActivity a = principal(servico, push);
        espera(() -> topo(a) != null && topo(a).getView() != null && a.findViewById(R.id.chatLinear).isShown());
        a.findViewById(R.id.chatLinear).performClick();
        espera(() -> topo(a) instanceof ChatFragment && textos(topo(a).getView()).contains("Dúvidas aqui"));
        assertTrue(textos(topo(a).getView()).contains("Frações"));
        // The task chat uses its own endpoints, keyed by school, enrollment and task id 201
        // instead of topic fields.
        assertTrue(campos(servico.pedido("lista_mensagens_chat.php")).contains("identificador=escola01&matricula=2024001&id_tarefa=201"));

        envia(a, "Entendi");
        assertTrue(campos(servico.pedido("envia_mensagens_chat.php")).contains("identificador=escola01&matricula=2024001&id_tarefa=201&msg=Entendi"));
        espera(() -> ((TextView) topo(a).getView().findViewById(R.id.msgEdt)).getText().length() == 0);
        anexa(a, "foto.png", "PNG");
        String anexo = campos(servico.pedido("envia_mensagens_chat.php?dados_anexo_base64"));
        // A task attachment is sent with an empty msg. The bytes of "PNG" encode to UE5H the same
        // way.
        assertTrue(anexo, anexo.contains("id_tarefa=201&msg=&nome_anexo=foto.png&dados_anexo_base64=UE5H"));
    }

    @Test
    public void outroSetorNaoRecarregaOsTopicosDoAnterior() {
        servico.responde("forum?listartopicos", "[]").responde("forum?listarfinalizado", "[]");
        PrincipalActivity a = principal(servico, null);
        abreSetor(a, "Secretaria");
        // Waits for sector 1's finished-topics request before going back, so the count checked at
        // the end is settled.
        espera(() -> servico.pedidos.stream().filter(p -> campos(p).contains("finalizadost=1")).count() == 1);
        ((TopicosFragment) topo(a)).voltar();
        espera(() -> topo(a) instanceof SetoresFragment);
        clica(topo(a).getView().findViewById(R.id.lista), "Financeiro");
        // The regex matches either request for sector 2, and both must appear.
        espera(() -> servico.pedidos.stream().filter(p -> campos(p).matches(".*(listartopicosst|finalizadost)=2.*")).count() == 2);
        // Sector 1 still has a single request: leaving it did not make its old topics screen
        // reload.
        assertEquals(1, servico.pedidos.stream().filter(p -> campos(p).contains("listartopicosst=1")).count());
    }
}

/*
 * Robolectric tests cover the student pickup authorizations reached from PrincipalActivity: the
 * list with its tabs, the row menu of a pending item, and the detail form used for new and edited
 * entries. Each test starts with consulta.php answering LISTA, which holds one approved entry
 * (601, status 1) and one rejected entry (602, status 3). The test then opens the sector and waits
 * until the list fragment shows José Souza. Helpers find views in whichever fragment topo reports,
 * press save, pick dates and open the pending row's menu. The tests follow the form's validation
 * order message by message and then compare the exact field string posted to inserir.php or
 * edicao.php.
 */
package taldenex.com.br.taldenex.autorizacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;
import static taldenex.com.br.taldenex.forum.ForumTest.abreSetor;
import static taldenex.com.br.taldenex.forum.ForumTest.clica;
import static taldenex.com.br.taldenex.forum.ForumTest.principal;
import static taldenex.com.br.taldenex.forum.ForumTest.textos;
import static taldenex.com.br.taldenex.forum.ForumTest.topo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.ServicoFalso;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.principal.ListaAlunosActivity;

@RunWith(RobolectricTestRunner.class)
public class AutorizacaoTest {
    /**
     * Only entry 602 carries matricula, CPF and a rejection reason, which the edit test expects to
     * find prefilled.
     */
    static final String LISTA = "[{\"id_autorizacao\":\"601\",\"status\":\"1\",\"nome_autorizado\":\"José Souza\",\"nome_aluno\":\"JOAO PEDRO\","
            + "\"vigencia_inicio\":\"2026-03-01 00:00:00\",\"vigencia_fim\":\"2026-06-30 23:59:59\"},"
            + "{\"id_autorizacao\":\"602\",\"status\":\"3\",\"motivo_rejeicao\":\"Foto ilegível\",\"nome_autorizado\":\"Pedro Lima\",\"nome_aluno\":\"ANA CLARA\","
            + "\"matricula_aluno\":\"2024002\",\"cpf_autorizado\":\"52998224725\",\"vigencia_inicio\":\"2026-03-10 00:00:00\",\"vigencia_fim\":\"2026-03-20 23:59:59\"}]";

    ServicoFalso servico;
    PrincipalActivity a;

    @Before
    public void inicia() throws Exception {
        servico = new ServicoFalso();
        servico.responde("consulta.php", LISTA);
        a = principal(servico, null);
        abreSetor(a, "AUTORIZAÇÃO PARA RETIRADA DE ALUNO");
        // Waits for both the fragment and the loaded row, since the list fills only after the
        // reply arrives.
        espera(() -> topo(a) instanceof AutorizacaoFragment && textos(lista()).contains("José Souza"));
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    ListView lista() {
        return topo(a).getView().findViewById(R.id.lista);
    }

    /**
     * Searches the fragment currently on top, so the same helper serves both the list and the
     * detail screen.
     */
    View campo(int id) {
        return topo(a).getView().findViewById(id);
    }

    void salva(String toast) {
        campo(R.id.logarBtn).performClick();
        // Reads the toast right after the click with no wait, so it suits validation messages
        // raised synchronously; the final successful save is checked separately.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    void data(int linha, int ano, int mes, int dia) {
        campo(linha).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month as DatePicker does: 0 is January, 1 is February.
        d.updateDate(ano, mes, dia);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        espera(() -> !d.isShowing());
    }

    void menuDoPendente(int botao) {
        campo(R.id.pendetesRB).performClick();
        // Builds the adapter's first row view directly and clicks its pointImg; once the pendentes
        // tab is selected, position 0 is entry 602.
        lista().getAdapter().getView(0, null, lista()).findViewById(R.id.pointImg).performClick();
        // The row menu is a dialog; the tests use button1 for edit and button3 for cancel.
        ShadowDialog.getLatestDialog().findViewById(botao).performClick();
    }

    @Test
    public void abasSeparamPorStatusECancelarEnviaStatus2() {
        // The list request asks for statuses 0, 1 and 3 and leaves out 2, the status that a cancel
        // sends.
        assertTrue(campos(servico.pedido("consulta.php")).contains("identificador=escola01&ano=2026&origem=app&usuario_mobile=12345678909&status=0,1,3"));
        // The first row shows the period as dd/MM/yyyy built from both vigencia timestamps, then
        // the authorized person, the student and an empty fourth text.
        assertEquals(List.of("01/03/2026 à 30/06/2026", "José Souza", "JOAO PEDRO", ""), textos(lista()).subList(0, 4));
        // Only 602 counts as pending: with status 3 it sits under pendentes with its rejection
        // reason, while 601 stays in the default tab.
        assertEquals("PENDENTES (1)", ((TextView) campo(R.id.pendetesRB)).getText().toString());
        campo(R.id.pendetesRB).performClick();
        assertTrue(textos(lista()).containsAll(List.of("Pedro Lima", "REJEITADO: Foto ilegível")));

        servico.responde("edicao.php", "{\"id_autorizacao\":\"602\",\"status\":\"2\"}");
        menuDoPendente(R.id.button3);
        AlertDialog confirma = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja cancelar esta Autorização?", ((TextView) confirma.findViewById(android.R.id.message)).getText().toString());
        // The reload reply cuts LISTA where 602 begins and closes the array, leaving only 601, so
        // after the cancel the pending tab shows no count and no rows.
        servico.responde("consulta.php", LISTA.substring(0, LISTA.indexOf(",{\"id_autorizacao\":\"602\"")) + "]");
        confirma.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(campos(servico.pedido("edicao.php")).contains("identificador=escola01&ano=2026&origem=app&id_autorizacao=602&status=2"));
        espera(() -> "PENDENTES".contentEquals(((TextView) campo(R.id.pendetesRB)).getText()));
        assertTrue(textos(lista()).isEmpty());
    }

    @Test
    public void novaAutorizacaoValidaAlunoDatasNomeCpfEFotoEEnvia() {
        // Student list, school years and insert replies are all registered up front, since the
        // form reaches each of them in turn.
        servico.responde("auth?lstalcod", "[{\"REGISTRO\":\"2024001\",\"NOME_REGISTRO\":\"JOAO PEDRO\"},{\"REGISTRO\":\"2024002\",\"NOME_REGISTRO\":\"ANA CLARA\"}]")
                .responde("anos_letivos.php", "[{\"ano_letivo\":\"2026\",\"ano_vigente\":\"1\",\"ano_corrente\":\"1\",\"descricao\":\"2026\",\"descricao_app\":\"2026\",\"tecnico\":\"0\"}]")
                .responde("inserir.php", "{\"message\":\"true\",\"resposta\":\"ok\"}");
        campo(R.id.floatingActionButton).performClick();
        espera(() -> topo(a) instanceof AutorizacaoFragmentDetalhe);
        // An empty form fails on the student first; each later save stops at the next missing
        // field: period, name, CPF, then photo.
        salva("Selecione o aluno desejado");

        campo(R.id.alunoTxt).performClick();
        // Student choice runs ListaAlunosActivity for a result; the test builds it from the same
        // intent and passes its result back with receiveResult.
        Intent pedido = shadowOf(a).getNextStartedActivityForResult().intent;
        ListaAlunosActivity alunos = Robolectric.buildActivity(ListaAlunosActivity.class, pedido).setup().get();
        espera(() -> textos(alunos.findViewById(R.id.lista)).contains("ANA CLARA"));
        clica(alunos.findViewById(R.id.lista), "ANA CLARA");
        espera(alunos::isFinishing);
        shadowOf(a).receiveResult(pedido, shadowOf(alunos).getResultCode(), shadowOf(alunos).getResultIntent());
        assertEquals("ANA CLARA", ((TextView) campo(R.id.alunoTxt)).getText().toString());
        salva("Período de Autorização é obrigatório");

        // Picking the end date before any start date is refused with a toast.
        campo(R.id.linear2).performClick();
        assertEquals("Primeiro escolha a data 'De'", ShadowToast.getTextOfLatestToast());
        // Five years ahead of the current year keeps both chosen dates after today whatever day
        // the test runs.
        int ano = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 5;
        data(R.id.linear1, ano, 0, 5);
        data(R.id.linear2, ano, 1, 3);
        // Day 5 with zero-based month 0 shows as 5/1/ano, day/month/year with no zero padding.
        assertEquals("5/1/" + ano, ((TextView) campo(R.id.data1)).getText().toString());
        salva("Nome completo é obrigatório");
        ((TextView) campo(R.id.nomeEdt)).setText("Rita Alves");
        salva("CPF é obrigatório");
        ((TextView) campo(R.id.cpfEdt)).setText("39053344705");
        ((TextView) campo(R.id.telefoneEdt)).setText("11977776666");
        // CPF and phone are masked on screen, but the insert request carries only their digits.
        assertEquals("390.533.447-05", ((TextView) campo(R.id.cpfEdt)).getText().toString());
        assertEquals("(11) 97777-6666", ((TextView) campo(R.id.telefoneEdt)).getText().toString());
        salva("Foto é obrigatório");

        campo(R.id.imgLinear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The camera result is a 40×50 bitmap in the data extra; once it is handled, the preview
        // image becomes visible.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, campo(R.id.imagemanexo).getVisibility());
        campo(R.id.logarBtn).performClick();
        String enviado = campos(servico.pedido("inserir.php"));
        // Dates go out as year-month-day with unpadded parts, so 5 January becomes ano-1-5; foto
        // starts with iVBOR, the Base64 form of a PNG header.
        assertTrue(enviado, enviado.contains("identificador=escola01&ano=2026&usuario_mobile=12345678909&matricula=2024002&nome=Rita Alves&cpf=39053344705"
                + "&vigencia_ini=" + ano + "-1-5&vigencia_fim=" + ano + "-2-3&nome_anexo=image.png&foto=iVBOR"));
        // tipo and rg go out empty and the phone goes out as digits only.
        assertTrue(enviado, enviado.endsWith("&tipo=&telefone=11977776666&rg="));
        espera(() -> topo(a) instanceof AutorizacaoFragment);
        assertEquals("Autorização cadastrada com sucesso", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editarPreencheOFormularioEEnviaFotoDaGaleria() {
        servico.responde("edicao.php", "{\"message\":\"true\",\"resposta\":\"ok\"}");
        menuDoPendente(R.id.button1);
        espera(() -> topo(a) instanceof AutorizacaoFragmentDetalhe);
        // Editing reuses the detail form with its own title and entry 602's fields filled in: the
        // masked CPF and the start date as dd/MM/yyyy.
        assertEquals("Edição", ((TextView) campo(R.id.tituloTool)).getText().toString());
        assertEquals("529.982.247-25", ((TextView) campo(R.id.cpfEdt)).getText().toString());
        assertEquals("10/03/2026", ((TextView) campo(R.id.data1)).getText().toString());
        ((TextView) campo(R.id.nomeEdt)).setText("Pedro Lima Souza");

        campo(R.id.imgLinear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        Intent galeria = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        Uri foto = Uri.parse("content://media/external/images/1");
        // registerInputStream makes the picked Uri readable through the activity's content
        // resolver.
        shadowOf(a.getContentResolver()).registerInputStream(foto, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(a).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(foto));
        // Once a photo is attached, the add-image label reads Editar imagem.
        assertEquals("Editar imagem", ((TextView) campo(R.id.addImagemTxt)).getText().toString());

        campo(R.id.logarBtn).performClick();
        // An edit that includes a photo is found under edicao.php?foto.
        String enviado = campos(servico.pedido("edicao.php?foto"));
        // The edit resends status=0 with id 602, and the dates are trimmed to yyyy-MM-dd from the
        // stored timestamps.
        assertTrue(enviado, enviado.contains("origem=app&id_autorizacao=602&status=0&identificador=escola01&ano=2026&usuario_mobile=12345678909"
                + "&matricula=2024002&nome=Pedro Lima Souza&cpf=52998224725&vigencia_ini=2026-03-10&vigencia_fim=2026-03-20&nome_anexo=image.png&foto=iVBOR"));
        espera(() -> topo(a) instanceof AutorizacaoFragment);
        assertEquals("Autorização editada com sucesso", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void falhaAoSalvarAvisaEAoVoltarAListaSoltaSeuObservador() {
        menuDoPendente(R.id.button1);
        espera(() -> topo(a) instanceof AutorizacaoFragmentDetalhe);
        campo(R.id.logarBtn).performClick();
        // No reply is registered for edicao.php here; the expected result is the
        // connection-failure toast with the form still on top.
        espera(() -> "Não foi possível concluir a operação. Verifique sua conexão e tente novamente.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(topo(a) instanceof AutorizacaoFragmentDetalhe);
        ((AutorizacaoFragmentDetalhe) topo(a)).voltar();
        espera(() -> topo(a) instanceof AutorizacaoFragment);
        // The LiveData comes from the ViewModel scoped to the list fragment and is taken before
        // leaving; after the fragment is popped, hasObservers must be false.
        LiveData<?> dados = new ViewModelProvider(topo(a)).get(AutorizacaoViewModel.class).getAutorizacaoAluno();
        ((AutorizacaoFragment) topo(a)).voltar();
        espera(() -> !(topo(a) instanceof AutorizacaoFragment));
        assertFalse(dados.hasObservers());
    }
}

/*
 * Robolectric tests walk the access screen through school-code checking, personal-data sign-up and
 * password reset, with network calls answered by a Servico instance built for each test. Each test
 * opens AcessoActivity after a version reply is registered. It then taps buttons, types into
 * fields and waits for toasts or dialogs through the helpers toca, ok and voltaAguardando. Each
 * reply is registered just before the tap that sends its request. Assertions check the messages
 * shown and the exact form fields each request carried. Static state left by the password-reset
 * screen is cleared after every test so that later tests start unblocked.
 */
package taldenex.com.br.taldenex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import taldenex.com.br.taldenex.AcessoActivity;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.notificacoes.Servico;

@RunWith(RobolectricTestRunner.class)
public class CadastroESenhaTest {
    /**
     * Built fresh in abreLogin and closed in fecha, so registered replies never carry over from
     * one test to the next.
     */
    Servico servico;
    AcessoActivity a;

    @Before
    public void abreLogin() throws Exception {
        servico = new Servico();
        // Registered before the activity is built, so the reply is already in place for anything
        // its setup requests.
        servico.responde("taldenex_versao.php", "{\"ANDRmin\":\"4.00\",\"ANDRatu\":\"4.45\"}");
        a = Robolectric.buildActivity(AcessoActivity.class).setup().get();
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
        // myTimer and podeRestarPassBool are static and outlive the activity; the reset test ends
        // with a new send blocked, and without this a later test in the same run would inherit the
        // block.
        if (SenhaRedefinirFragment.myTimer != null) SenhaRedefinirFragment.myTimer.cancel();
        SenhaRedefinirFragment.podeRestarPassBool = true;
    }

    /**
     * Waits for that exact text as the latest toast, so an earlier toast with different text does
     * not satisfy the wait.
     */
    void toca(int botao, String toast) {
        Servico.tela(a, botao).performClick();
        espera(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    AlertDialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        // ProgressDialog is excluded because it is also an AlertDialog, and a showing "Aguarde"
        // must not be mistaken for the message dialog; a dialog that is no longer showing also
        // yields null.
        return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
    }

    void ok(String mensagem) {
        espera(() -> dialogo() != null);
        assertEquals(mensagem, shadowOf(dialogo()).getMessage().toString());
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK the flow must be back at login: the wait needs both the dialog closed and
        // logarBtn present.
        espera(() -> dialogo() == null && Servico.tela(a, R.id.logarBtn) != null);
    }

    @Test
    public void codigoDaEscolaValidadoEDadosPessoaisCadastram() {
        a.findViewById(R.id.cadastrar).performClick();
        espera(() -> Servico.tela(a, R.id.codigoEdt) != null);
        // With the code field empty, the check is local and sends no request, which the count of
        // one below confirms.
        toca(R.id.adicionarbtn, "Digite um identificador válido");
        servico.responde("auth?chckcode", "{\"message\":\"false\",\"msg\":\"Identificador inválido\"}");
        Servico.digita(a, R.id.codigoEdt, "escola99");
        // The server's own msg is not shown here; the app replaces it with its fixed text.
        toca(R.id.adicionarbtn, "Identificador inválido ou produto não habilitado");
        assertEquals(1, servico.conta("chckcode="));
        servico.responde("auth?chckcode", "{\"message\":\"true\",\"nome\":\"Escola Modelo\"}");
        Servico.digita(a, R.id.codigoEdt, "escola01");
        Servico.tela(a, R.id.adicionarbtn).performClick();
        espera(() -> Servico.tela(a, R.id.nomeEscolaTxt) != null);
        assertEquals("Escola Modelo", Servico.texto(a, R.id.nomeEscolaTxt));
        assertTrue(campos(servico.pedido("auth?chckcode")).contains("chckcode=escola01"));

        Servico.digita(a, R.id.cpfEdt, "98765432100");
        toca(R.id.cadastrarBtn, "Digite um e-mail válido");
        Servico.digita(a, R.id.emailEdt, "carlos@example.com");
        servico.responde("auth?cdcode", "{\"message\":\"false\",\"msg\":\"CPF já cadastrado\"}");
        toca(R.id.cadastrarBtn, "CPF já cadastrado");
        // The sign-up posts code, CPF, e-mail and app version in that order, even though the
        // attempt was refused with the server's msg as the toast.
        assertTrue(campos(servico.pedido("auth?cdcode")).contains("cdcode=escola01&cdcpf=98765432100&cdmail=carlos@example.com&cdversao=Versão 3.29"));
        servico.responde("auth?cdcode", "{\"message\":\"true\"}");
        Servico.tela(a, R.id.cadastrarBtn).performClick();
        ok("Cadastro realizado! A senha de acesso foi enviada para o e-mail carlos@example.com");
    }

    @Test
    public void voltarUmaVezNosDadosPessoaisVoltaSoUmaTelaELargaOAguarde() {
        servico.responde("auth?chckcode", "{\"message\":\"true\",\"nome\":\"Escola Modelo\"}");
        a.findViewById(R.id.cadastrar).performClick();
        espera(() -> Servico.tela(a, R.id.codigoEdt) != null);
        Servico.digita(a, R.id.codigoEdt, "escola01");
        Servico.tela(a, R.id.adicionarbtn).performClick();
        espera(() -> Servico.tela(a, R.id.cpfEdt) != null);
        // The first press on the CPF screen must go back only to the code screen and clear
        // Globals' progress; the second press then leaves the code screen too.
        voltaAguardando();
        espera(() -> Servico.tela(a, R.id.cpfEdt) == null);
        assertTrue(Servico.tela(a, R.id.codigoEdt) != null);
        assertNull(Globals.getInstance().progress);
        voltaAguardando();
        espera(() -> Servico.tela(a, R.id.codigoEdt) == null);
        assertNull(Globals.getInstance().progress);
    }

    // One back press on the screen on top while its "Aguarde..." shows.
    void voltaAguardando() {
        BaseFragment tela = (BaseFragment) a.getSupportFragmentManager().findFragmentById(R.id.storefront_map);
        tela.showProgress();
        // Key events are dispatched to the focused view, so the screen's view takes focus before
        // the DOWN/UP pair is sent.
        tela.getView().requestFocus();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void redefinirSenhaMostraARespostaEBloqueiaNovoEnvio() {
        a.findViewById(R.id.senhaBtn).performClick();
        espera(() -> Servico.tela(a, R.id.enviarBtn) != null);
        Servico.digita(a, R.id.identificadorTxt, "escola01");
        toca(R.id.enviarBtn, "Digite um CPF válido");
        // A missing CPF is caught before any request reaches esqueci_senha.php.
        assertEquals(0, servico.conta("esqueci_senha.php"));

        Servico.digita(a, R.id.emailtxt, "11111111111");
        // A 400 reply with text before its JSON still yields the erro value as the toast.
        servico.brutas.put("esqueci_senha.php", new MockResponse().setResponseCode(400).setBody("Bad request: {\"erro\":\"CPF não cadastrado nesta escola\"}"));
        toca(R.id.enviarBtn, "CPF não cadastrado nesta escola");
        // A success status with a non-JSON body falls back to the generic contact-the-school
        // message.
        servico.brutas.put("esqueci_senha.php", new MockResponse().setBody("<html>"));
        toca(R.id.enviarBtn, "E-mail não enviado, por favor entre em contato com a escola");
        Servico.digita(a, R.id.emailtxt, "12345678909");
        servico.brutas.put("esqueci_senha.php", new MockResponse().setBody("{\"msg\":\"E-mail enviado com sucesso\",\"email_formatado\":\"ma***@example.com\"}"));
        Servico.tela(a, R.id.enviarBtn).performClick();
        ok("A redefinição da senha foi enviada para o email ma***@example.com");
        assertTrue(campos(servico.pedido("esqueci_senha.php")).contains("cpf=12345678909&identificador=escola01"));

        // Asking again right after a successful send is refused: the message dialog shows and the
        // form never opens, which is why fecha resets the static flag.
        a.findViewById(R.id.senhaBtn).performClick();
        ok("Enviamos para o seu e-mail um link de redefinição de senha");
        assertNull(Servico.tela(a, R.id.enviarBtn));
    }
}

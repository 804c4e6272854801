/*
 * Tests the settings screens reached from the gear icon: password change with its rule bars,
 * e-mail change, account deletion and the about screen. Setup opens the main screen through
 * Servico and waits for the options list. Each test opens one option, types into fields, taps the
 * action button and waits for the expected toast. The fake service answers api_entrada.php with a
 * msg that the app turns into its own toast text. Assertions made before any answer is registered
 * check that local validation sent no request to "opcoes/".
 */
package taldenex.com.br.taldenex.notificacoes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taldenex.com.br.taldenex.AcessoActivity;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * Expected bar colors for a rule that holds (V) and for one that fails (X).
     */
    static final int V = 0xFF4CAF50, X = 0xFFDE6D61;

    Servico servico;
    PrincipalActivity a;

    @Before
    public void abreEngrenagem() throws Exception {
        servico = new Servico();
        a = servico.principal().get();
        a.findViewById(R.id.configImgView).performClick();
        espera(() -> Servico.tela(a, R.id.senhaLinear) != null);
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    /**
     * Waits until the tapped row leaves the screen, meaning the option's own screen replaced the
     * list.
     */
    void abre(int linha) {
        Servico.tela(a, linha).performClick();
        espera(() -> Servico.tela(a, linha) == null);
    }

    void toca(int botao, String resposta, String toast) {
        // A null `resposta` registers nothing, for cases where local validation should stop before
        // any request.
        if (resposta != null) servico.responde("api_entrada.php", "{\"msg\":\"" + resposta + "\"}");
        Servico.tela(a, botao).performClick();
        // Deletion asks for confirmation first; the test checks the dialog's message and then
        // confirms.
        if (botao == R.id.excluirBtn) {
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Deseja realmente excluir sua conta?", shadowOf(d).getMessage().toString());
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        espera(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    String enviado() {
        // The request must have no query string, so all of its fields travel in the body that
        // `campos` reads.
        assertNull(servico.pedido("api_entrada.php").getRequestUrl().encodedQuery());
        return campos(servico.pedido("api_entrada.php"));
    }

    int[] barras() {
        int[] ids = {R.id.passo1View, R.id.passo2View, R.id.passo3View, R.id.passo4View};
        // Reuses the id array for the result, overwriting each id with the background color of its
        // view. Each background must be a ColorDrawable.
        for (int i = 0; i < 4; i++) ids[i] = ((ColorDrawable) Servico.tela(a, ids[i]).getBackground()).getColor();
        return ids;
    }

    @Test
    public void alterarSenhaRegrasBarrasEEnvio() {
        abre(R.id.senhaLinear);
        Servico.digita(a, R.id.senhaTxt, "senha123");
        Servico.digita(a, R.id.novasenhaTxt, "abc12345");
        Servico.digita(a, R.id.confnovasenhaTxt, "abc12345");
        // "abc12345" meets the first three rules but not the fourth. Capitalising the first letter
        // below turns every bar to V.
        assertArrayEquals(new int[]{V, V, V, X}, barras());
        toca(R.id.altBtn, null, "'Nova senha' inválida");
        Servico.digita(a, R.id.novasenhaTxt, "Abc12345");
        assertArrayEquals(new int[]{V, V, V, V}, barras());
        toca(R.id.altBtn, null, "'Nova senha' e 'Confirmação nova senha' estão diferentes");
        assertEquals(0, servico.conta("opcoes/"));

        Servico.digita(a, R.id.confnovasenhaTxt, "Abc12345");
        // The server's "Senha inválida" becomes a retry toast, while its success text is replaced
        // by a generic success toast.
        toca(R.id.altBtn, "Senha inválida", "Senha inválida, tente novamente");
        toca(R.id.altBtn, "Senha alterada com sucesso", "Alteração realizada com sucesso");
        assertTrue(enviado().contains("identificador=escola01&cpf=12345678909&senha=senha123&acao=senha&nova_senha=Abc12345"));
        // After a successful change, the options list returns.
        espera(() -> Servico.tela(a, R.id.senhaLinear) != null);
    }

    @Test
    public void alterarEmailChecagensEEnvio() {
        abre(R.id.emailLinear);
        assertEquals("mae@example.com", Servico.texto(a, R.id.emailAtual));
        toca(R.id.altBtn, null, "'Novo e-mail' não pode ser vazio");
        Servico.digita(a, R.id.senhaTxt, "senha123");
        toca(R.id.altBtn, null, "'Novo e-mail' não pode ser vazio");
        Servico.digita(a, R.id.novasenhaTxt, "pai@exemplo");
        toca(R.id.altBtn, null, "'Novo e-mail' inválido");
        Servico.digita(a, R.id.novasenhaTxt, "pai@exemplo.com");
        Servico.digita(a, R.id.confnovasenhaTxt, "pai@exemplo.co");
        toca(R.id.altBtn, null, "'Novo e-mail' e 'Confirmação novo e-mail' estão diferentes");
        assertEquals(0, servico.conta("opcoes/"));

        Servico.digita(a, R.id.confnovasenhaTxt, "pai@exemplo.com");
        toca(R.id.altBtn, "E-mail alterado com sucesso", "Alteração realizada com sucesso");
        assertTrue(enviado().contains("senha=senha123&acao=email&novo_email=pai@exemplo.com"));
        // Success updates both the stored e-mail and the drawer header, which shows the enrollment
        // line followed by the e-mail.
        assertEquals("pai@exemplo.com", Preferences.getEmail(a));
        assertEquals("Matrícula: 2024001\npai@exemplo.com", a.menu_email.getText().toString());
        espera(() -> Servico.tela(a, R.id.emailLinear) != null);
    }

    @Test
    public void excluirContaConfirmadaLimpaASessao() {
        abre(R.id.excluirLinear);
        Servico.digita(a, R.id.senhaTxt, "errada");
        toca(R.id.excluirBtn, "Senha inválida", "Senha inválida, tente novamente");
        // A refused deletion leaves the session in place.
        assertEquals("escola01", Preferences.getEscola(a));
        Servico.digita(a, R.id.senhaTxt, "senha123");
        toca(R.id.excluirBtn, "Conta excluída com sucesso", "Conta excluída com sucesso");
        assertTrue(enviado().contains("identificador=escola01&cpf=12345678909&senha=senha123&acao=excluir"));
        // Success clears the stored password, starts AcessoActivity and finishes the main screen.
        assertEquals("", Preferences.getSenha(a));
        assertEquals(AcessoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void sobreMostraNomeEVersao() {
        abre(R.id.sobreLinear);
        assertEquals("Taldenex", Servico.texto(a, R.id.nomeLbl));
        assertEquals("Versão 4.45", Servico.texto(a, R.id.versaoLbl));
    }
}

/*
 * Robolectric tests of the AcessoActivity login screen against ServicoFalso, a local fake of the
 * school service. Each test starts a fresh fake service in @Before, registers answers per
 * endpoint, and only then builds the activity, because the version check runs while the activity
 * is set up. The tests then fill in the fields or tap views and wait with espera, which idles the
 * main looper, until a toast, dialog, Preferences value or started activity appears. The tests
 * also inspect the decoded requests the service recorded. @After shuts the server down and clears
 * its system property, so no answers or requests carry over.
 */
package taldenex.com.br.taldenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.util.Preferences;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcessoTest {
    /**
     * Minimum 4.00 is below the current 4.45, so no forced-update dialog appears and the label
     * reads "Versão 4.45".
     */
    static final String VERSAO_OK = "{\"ANDRmin\":\"4.00\",\"ANDRatu\":\"4.45\"}";
    /**
     * message "true" marks a successful login; reg and nomeescola are what later come back as the
     * stored matricula and school name.
     */
    static final String LOGIN_OK = "{\"message\":\"true\",\"color\":\"#0093dd\",\"nomereg\":\"JOAO PEDRO\","
            + "\"email\":\"mae@example.com\",\"reg\":\"2024001\",\"nomeescola\":\"Escola Modelo\"}";
    /**
     * Only the 2026 entry has ano_vigente and ano_corrente set to "1", so login picks it;
     * replacing every quoted "1" with "0" leaves no current year.
     */
    static final String ANOS = "[{\"ano_letivo\":\"2025\",\"ano_vigente\":\"0\",\"ano_corrente\":\"0\",\"descricao\":\"Ano 2025\",\"descricao_app\":\"2025\",\"tecnico\":\"0\"},"
            + "{\"ano_letivo\":\"2026\",\"ano_vigente\":\"1\",\"ano_corrente\":\"1\",\"descricao\":\"Ano 2026\",\"descricao_app\":\"2026\",\"tecnico\":\"0\"}]";

    /**
     * Replaced in every test, so registered answers and recorded requests never leak between
     * tests.
     */
    ServicoFalso servico;

    @Before
    public void inicia() throws Exception {
        servico = new ServicoFalso();
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    AcessoActivity abre() {
        // setup() runs the activity through create, start, resume and visible, so startup requests
        // are already sent when this returns.
        return Robolectric.buildActivity(AcessoActivity.class).setup().get();
    }

    /**
     * Fills identifier, login and password, then taps the login button; a blank string leaves that
     * field empty.
     */
    void preenche(AcessoActivity a, String escola, String cpf, String senha) {
        ((TextView) a.findViewById(R.id.identificadorTxt)).setText(escola);
        ((TextView) a.findViewById(R.id.loginTxt)).setText(cpf);
        ((TextView) a.findViewById(R.id.senhaTxt)).setText(senha);
        a.findViewById(R.id.logarBtn).performClick();
    }

    @Test
    public void inicioMostraLoginComVersao() {
        servico.responde("taldenex_versao.php", VERSAO_OK);
        AcessoActivity a = abre();
        assertEquals("Versão 4.45", ((TextView) a.findViewById(R.id.versaoTxt)).getText().toString());
        assertTrue(a.findViewById(R.id.logarBtn).isShown());
    }

    @Test
    public void versaoMinimaMaiorMostraAtualizacaoObrigatoria() {
        // A minimum of 4.50 makes the screen show the mandatory-update dialog.
        servico.responde("taldenex_versao.php", "{\"ANDRmin\":\"4.50\",\"ANDRatu\":\"4.50\"}");
        abre();
        // The wait ignores a ProgressDialog, so a progress dialog shown while the check runs
        // doesn't end the wait early.
        espera(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Nova versão disponível", shadowOf(d).getTitle().toString());
    }

    @Test
    public void versaoAtualGravaFlags() {
        // The current version 4.60 is newer than 4.45 but the minimum stays 4.00, so no dialog
        // appears; only the update flags are stored.
        servico.responde("taldenex_versao.php", "{\"ANDRmin\":\"4.00\",\"ANDRatu\":\"4.60\"}");
        AcessoActivity a = abre();
        espera(() -> "true".equals(Preferences.readValue(a, "needUpdate")));
        // The version is stored as an integer scaled by 100: "4.60" becomes 460.
        assertEquals(Integer.valueOf(460), Preferences.getNeedUpdateVersion(a));
        assertEquals("true", Preferences.getNeedUpdateAbout(a));
    }

    @Test
    public void camposVaziosDaoMensagens() {
        servico.responde("taldenex_versao.php", VERSAO_OK);
        AcessoActivity a = abre();
        // Only one field is empty in each call, so each toast maps to exactly one validation
        // message.
        preenche(a, "escola01", "12345678909", "");
        assertEquals("Digite uma senha válida", ShadowToast.getTextOfLatestToast());
        preenche(a, "escola01", "", "x");
        assertEquals("Digite um lógin válido", ShadowToast.getTextOfLatestToast());
        preenche(a, "", "12345678909", "x");
        assertEquals("Digite um identificador válido", ShadowToast.getTextOfLatestToast());
        // No path containing "auth" was requested, so every check runs before any network call.
        assertEquals(0, servico.pedidos.stream().filter(p -> p.getPath().contains("auth")).count());
    }

    @Test
    public void senhaErradaMostraMensagemDoServico() {
        servico.responde("taldenex_versao.php", VERSAO_OK)
                .responde("auth?lgcd", "{\"message\":\"false\",\"msg\":\"Usuário ou senha inválidos no servidor\"}");
        AcessoActivity a = abre();
        preenche(a, "escola01", "12345678909", "errada");
        // The toast repeats the service's msg text as sent.
        espera(() -> "Usuário ou senha inválidos no servidor".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(campos(servico.pedido("auth?lgcd")).contains("lgsn=errada"));
        // After a rejected login the stored password stays empty.
        assertEquals("", Preferences.getSenha(a));
    }

    @Test
    public void loginGravaSessaoEscolheAnoEAbrePrincipal() {
        servico.responde("taldenex_versao.php", VERSAO_OK).responde("auth?lgcd", LOGIN_OK).responde("anos_letivos.php", ANOS);
        AcessoActivity a = abre();
        // Waits until the version check has stored needUpdate "false", so the login is not
        // interleaved with that answer.
        espera(() -> "false".equals(Preferences.readValue(a, "needUpdate")));
        preenche(a, "escola01", "12345678909", "senha123");
        // Ends once the stored year is 2026, the entry with the current-year flags.
        espera(() -> "2026".equals(Preferences.getAnoLetivo(a)));
        String enviado = campos(servico.pedido("auth?lgcd"));
        assertTrue(enviado, enviado.contains("lgcd=escola01") && enviado.contains("lgusr=12345678909"));
        assertEquals("2024001", Preferences.getMatricula(a));
        assertEquals("Escola Modelo", Preferences.getNomeEscola(a));
        assertEquals("Ano 2026", Preferences.getAnoDescricao(a));
        // The matricula from the login answer ("2024001") is sent with the school-year request.
        assertTrue(campos(servico.pedido("anos_letivos.php")).contains("2024001"));
        Intent aberta = shadowOf(a).getNextStartedActivity();
        assertEquals(PrincipalActivity.class.getName(), aberta.getComponent().getClassName());
        // The screen finishes after starting PrincipalActivity, so back does not return to login.
        assertTrue(a.isFinishing());
    }

    @Test
    public void anosVaziosAvisamESemVigenteUsamOPrimeiro() {
        // An empty year list "[]" gives the warning toast and keeps the login screen open.
        servico.responde("taldenex_versao.php", VERSAO_OK).responde("auth?lgcd", LOGIN_OK).responde("anos_letivos.php", "[]");
        AcessoActivity a = abre();
        espera(() -> "false".equals(Preferences.readValue(a, "needUpdate")));
        preenche(a, "escola01", "12345678909", "senha123");
        espera(() -> "Problema ao recuperar ano letivo, por favor entrar em contato com a escola".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // Registering the same key again replaces its earlier answer.
        servico.responde("anos_letivos.php", ANOS.replace("\"1\"", "\"0\""));
        // This second activity gets no input: it finishes by itself, logging in from what the
        // first attempt stored. With no year flagged current, it falls back to the first entry,
        // 2025.
        AcessoActivity b = abre();
        espera(b::isFinishing);
        assertEquals("2025", Preferences.getAnoLetivo(b));
        assertEquals("Ano 2025", Preferences.getAnoDescricao(b));
        assertEquals(PrincipalActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reentraSozinhoComCredenciaisGravadas() {
        servico.responde("taldenex_versao.php", VERSAO_OK).responde("auth?lgcd", LOGIN_OK).responde("anos_letivos.php", ANOS);
        android.content.Context c = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // Writing the credentials before opening makes the activity send the auth request at
        // startup, with no tap.
        Preferences.writeConfig(c, "idescola", "escola01");
        Preferences.writeConfig(c, "cpf", "12345678909");
        Preferences.writeConfig(c, "senha", "senha123");
        Preferences.writeConfig(c, "matricula", "2024001");
        AcessoActivity a = abre();
        String enviado = campos(servico.pedido("auth?lgcd"));
        assertTrue(enviado, enviado.contains("lgsn=senha123"));
        // Polls each round until the started intent targets PrincipalActivity.
        espera(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(PrincipalActivity.class.getName());
        });
    }

    @Test
    public void dezToquesAlternamModoDev() {
        servico.responde("taldenex_versao.php", VERSAO_OK);
        AcessoActivity a = abre();
        TextView versao = a.findViewById(R.id.versaoTxt);
        // Nine taps are below the threshold, so the label stays unchanged.
        for (int i = 0; i < 9; i++) versao.performClick();
        assertEquals("Versão 4.45", versao.getText().toString());
        versao.performClick();
        // The tenth tap adds the "MODO DEV" line and stores modoDev "true"; ten more taps reset
        // both.
        assertEquals("Versão 4.45\nMODO DEV", versao.getText().toString());
        assertEquals("true", Preferences.getModoDev(a));
        for (int i = 0; i < 10; i++) versao.performClick();
        assertEquals("false", Preferences.getModoDev(a));
        assertEquals("Versão 4.45", versao.getText().toString());
    }

    @Test
    public void politicaAbreNavegador() {
        servico.responde("taldenex_versao.php", VERSAO_OK);
        AcessoActivity a = abre();
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; the same
        // timestamp is used for both times.
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, with no ACTION_UP or click, and that alone starts the
        // intent.
        a.findViewById(R.id.politicaTxt).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The policy opens as an ACTION_VIEW intent, so a browser handles it outside the app.
        assertTrue(i.getDataString().endsWith("politica_privacidade.php"));
    }
}

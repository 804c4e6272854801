/*
 * Tests of push handling: each test builds a RemoteMessage, hands it straight to
 * PushService.onMessageReceived, picks the posted notification out of the NotificationManager
 * shadow and opens PrincipalActivity with that notification's tap intent. It then checks the first
 * screen attached and the requests the fake server recorded. The static helpers acesso, logado,
 * abre and push are also used by TransporteTest. logado must run before a push or an activity,
 * because it stores the login preferences and replaces Globals; each test gets its own Servico,
 * closed after it.
 */
package taldenex.com.br.taldenex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.ServicoFalso;
import taldenex.com.br.taldenex.aconteceescola.AconteceFragment;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.agenda.AgendaDetalheFragment;
import taldenex.com.br.taldenex.calendario.CalendarioDetalheFragment;
import taldenex.com.br.taldenex.financas.BoletosFragment;
import taldenex.com.br.taldenex.forum.ChatFragment;
import taldenex.com.br.taldenex.frequencia.AproveitamentoFragment;
import taldenex.com.br.taldenex.services.PushService;
import taldenex.com.br.taldenex.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The service; with calado, endpoints the test did not answer never reply (the opened screens stay untouched). */
    public static class Servico extends ServicoFalso {
        /**
         * Off by default; the first push test sets it before opening the detail screens, so their
         * loads hang instead of failing.
         */
        public boolean calado;

        public Servico() throws IOException {
        }

        @Override
        public MockResponse dispatch(RecordedRequest pedido) {
            MockResponse r = super.dispatch(pedido);
            // Only replies whose status line contains 404 are swapped for a socket that never
            // answers; any other reply passes through unchanged even while calado is set.
            return calado && r.getStatus().contains("404") ? new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE) : r;
        }

        /**
         * Each time espera runs the condition, it rescans every recorded request and keeps the
         * last one whose path contains endpoint and whose fields contain trecho, so a later match
         * wins. The one-slot array lets the lambda hand that match out.
         */
        public RecordedRequest pedidoCom(String endpoint, String trecho) {
            RecordedRequest[] achado = new RecordedRequest[1];
            espera(() -> {
                for (RecordedRequest r : pedidos)
                    if (r.getPath().contains(endpoint) && campos(r).contains(trecho)) achado[0] = r;
                return achado[0] != null;
            });
            return achado[0];
        }
    }

    public static String acesso(String idViagem, String status) {
        return "{\"ativo\":\"true\",\"modulos\":\"NT\",\"transporte\":\"1\",\"transporte_titulo\":\"Transporte escolar\","
                + "\"id_viagem\":\"" + idViagem + "\",\"status_viagem\":\"" + status + "\"}";
    }

    /**
     * p is read as key then value, so it needs an even length; for example "idescola" gets
     * "escola01", the school code later expected in the leiturapushcod and tkcodig fields.
     */
    public static Context logado() {
        Context c = ApplicationProvider.getApplicationContext();
        String[] p = {"idescola", "escola01", "cpf", "12345678909", "senha", "senha123", "matricula", "2024001", "nome", "JOAO PEDRO SILVA",
                "nomeescola", "Colégio Exemplo", "email", "maria@example.com", "color", "1A73E8", "anoletivo", "2026", "anoexibe", "2026"};
        for (int i = 0; i < p.length; i += 2) Preferences.writeConfig(c, p[i], p[i + 1]);
        // Globals is held in a static instance, so a new one is built reflectively here to drop
        // flags such as acabouTransporte that an earlier test left set.
        Globals.setInstance(ReflectionHelpers.callConstructor(Globals.class));
        return c;
    }

    /** Opens PrincipalActivity as the launcher or a notification tap does, noting each screen placed in it. */
    public static ActivityController<PrincipalActivity> abre(Intent intent, List<Fragment> telas) {
        ActivityController<PrincipalActivity> c = Robolectric.buildActivity(PrincipalActivity.class, intent).create();
        // Callbacks are added after create and before start, so a fragment attached during
        // onCreate would not be listed. false keeps child fragments out, so telas.get(0) is the
        // first screen placed in the activity.
        c.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                telas.add(f);
            }
        }, false);
        return c.start().postCreate(null).resume().visible();
    }

    /** A push reaching PushService; returns the intent its notification opens when tapped. */
    public static Intent push(String tipo, String iditem, String modo, String idnotificacao) {
        Context c = ApplicationProvider.getApplicationContext();
        // mat and nomealuno name a second student, whom the first test later finds stored as the
        // current one.
        Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage.Builder("escola@fcm")
                .addData("message", "Aviso " + tipo).addData("tipo", tipo).addData("iditem", iditem).addData("mat", "2024002")
                .addData("nomealuno", "ANA CLARA SILVA").addData("idnotificacao", idnotificacao).addData("modo", modo).addData("ano", "2026").build());
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Text alone cannot tell two pushes of one type apart: the first test sends C with
        // notification 400 and later with 499. So the tap intent's idnotificacao must match too.
        // String.valueOf turns a missing text into "null" rather than throwing.
        for (Notification n : shadowOf(nm).getAllNotifications())
            if (("Aviso " + tipo).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))
                    && idnotificacao.equals(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("idnotificacao"))) {
                assertEquals("Default", n.getChannelId());
                assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("Default").getImportance());
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        throw new AssertionError("no notification for " + tipo);
    }

    Servico servico;

    @Before
    public void inicia() throws Exception {
        servico = new Servico();
        // Answers shared by every test in this class. responde returns the service, which is what
        // lets the calls chain.
        servico.responde("auth?chkacs", acesso("", "")).responde("diario_inf.php", "{\"ed_inf\":\"0\"}")
                .responde("restricao_modulos.php", "[]").responde("forum?contarsetores", "{\"cnt\":\"1\"}");
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    @Test
    public void pushMostraNotificacaoECadaTipoAbreSuaTela() {
        Context c = logado();
        // With the email preference emptied, a push of type U must post nothing; the email is
        // restored before the real cases.
        Preferences.writeConfig(c, "email", "");
        Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage.Builder("escola@fcm").addData("tipo", "U").build());
        assertEquals(0, shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        Preferences.writeConfig(c, "email", "maria@example.com");

        servico.calado = true;
        // Each row gives the push type, its iditem, the fragment its tap must open first, and the
        // argument key that must hold iditem. null skips the argument check, as for A, which
        // carries no item.
        Object[][] casos = {{"A", "", AconteceFragment.class, null}, {"C", "501", CalendarioDetalheFragment.class, "calendario"},
                {"B", "7", AproveitamentoFragment.class, "idBoletim"}, {"T", "201", AgendaDetalheFragment.class, "idAgenda"},
                {"U", "101", AgendaDetalheFragment.class, "idAgenda"}, {"O", "301", AgendaDetalheFragment.class, "idAgenda"},
                {"F", "801", ChatFragment.class, "idmsg"}, {"P", "9001", BoletosFragment.class, "boleto"},
                {"TC", "202", AgendaDetalheFragment.class, "idAgenda"}};
        for (int i = 0; i < casos.length; i++) {
            // The notification id differs per row, so each read report can be matched: row 3 (T)
            // uses "403". Only O is sent with modo "2", which its AgendaDetalheFragment must
            // receive; the other rows expect an empty modo.
            String tipo = (String) casos[i][0], id = (String) casos[i][1], idnot = "40" + i;
            Intent toque = push(tipo, id, tipo.equals("O") ? "2" : "", idnot);
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, toque.getFlags());
            List<Fragment> telas = new ArrayList<>();
            ActivityController<PrincipalActivity> a = abre(toque, telas);
            espera(() -> !telas.isEmpty());
            assertEquals(tipo, casos[i][2], telas.get(0).getClass());
            if (casos[i][3] != null) {
                Bundle args = telas.get(0).getArguments();
                assertEquals(tipo, id, args.getSerializable((String) casos[i][3]));
                if (telas.get(0) instanceof AgendaDetalheFragment) assertEquals(tipo, tipo.equals("O") ? "2" : "", args.getSerializable("modo"));
                // The app must report the push as read, e.g.
                // "leiturapushcod=escola01&leiturapush=403" for T; the A row is not checked for
                // this.
                servico.pedidoCom("auth", "leiturapushcod=escola01&leiturapush=" + idnot);
            }
            if (tipo.equals("O")) servico.pedidoCom("agenda.php", "id=301&modo=2");
            a.pause().stop().destroy();
        }
        // After the pushes, the stored student is the one named by mat and nomealuno in push.
        assertEquals("2024002", Preferences.getMatricula(c));
        assertEquals("ANA CLARA SILVA", Preferences.getNome(c));

        List<Fragment> telas = new ArrayList<>();
        // An activity already opened by a plain launch receives the tap intent through newIntent.
        // It must then show the calendar detail for item 502 in R.id.storefront_map.
        ActivityController<PrincipalActivity> aberta = abre(null, telas);
        espera(() -> !telas.isEmpty());
        aberta.newIntent(push("C", "502", "", "499"));
        servico.pedidoCom("auth", "leiturapush=499");
        espera(() -> aberta.get().getSupportFragmentManager().findFragmentById(R.id.storefront_map) instanceof CalendarioDetalheFragment);
        assertEquals("502", aberta.get().getSupportFragmentManager().findFragmentById(R.id.storefront_map).getArguments().getSerializable("calendario"));
    }

    @Test
    public void pushSemTipoEFimDeViagemSemResumoNotificam() {
        Context c = logado();
        Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage.Builder("escola@fcm").addData("message", "Aviso").build());
        assertEquals(1, shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // Type R sets acabouTransporte in Globals, and its tap intent carries tipo R.
        assertEquals("R", push("R", "", "", "1").getStringExtra("tipo"));
        assertTrue(Globals.getInstance().acabouTransporte);
    }

    @Test
    public void tokenDoFirebaseVaiParaOServico() throws Exception {
        Context c = logado();
        Context fcm = FirebaseApp.getInstance().getApplicationContext();
        // The token is saved in Firebase Messaging's token store by reflection, with the sender id
        // from resources and the app's versionCode. Opening PrincipalActivity must then send it to
        // auth?tkcodig with the school code and CPF.
        Object store = ReflectionHelpers.callStaticMethod(FirebaseMessaging.class, "getStore", from(Context.class, fcm));
        ReflectionHelpers.callInstanceMethod(store, "saveToken", from(String.class, ""), from(String.class, fcm.getString(R.string.gcm_defaultSenderID)),
                from(String.class, "tok-fcm-123"), from(String.class, "" + c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode));
        abre(null, new ArrayList<>());
        String enviado = campos(servico.pedido("auth?tkcodig"));
        assertTrue(enviado, enviado.contains("tkcodig=escola01&tkuid=tok-fcm-123&tkcpf=12345678909"));
    }
}

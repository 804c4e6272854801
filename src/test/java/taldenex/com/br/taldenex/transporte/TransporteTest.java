/*
 * Tests of the school transport module. The fake server's chkacs answer decides whether the
 * summary opens with a trip under way, and the start button launches GPSService. Positions are fed
 * into the service's own LocationCallback, and the tests watch the requests to
 * transporte_iniciar.php and transporte_atualizar.php and the views and toasts that follow. Setup
 * logs in through PushTest.logado, grants location permissions and enables the GPS provider. Each
 * test registers the answers it needs, and calado stays false.
 */
package taldenex.com.br.taldenex.transporte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;
import static taldenex.com.br.taldenex.push.PushTest.abre;
import static taldenex.com.br.taldenex.push.PushTest.acesso;
import static taldenex.com.br.taldenex.push.PushTest.logado;
import static taldenex.com.br.taldenex.push.PushTest.push;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.principal.GPSService;
import taldenex.com.br.taldenex.principal.ListaAlunosTransporteActivity;
import taldenex.com.br.taldenex.push.PushTest.Servico;

@RunWith(RobolectricTestRunner.class)
public class TransporteTest {
    Servico servico;
    Application app;

    @Before
    public void inicia() throws Exception {
        servico = new Servico();
        app = ApplicationProvider.getApplicationContext();
        logado();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void fecha() throws Exception {
        servico.fecha();
    }

    /**
     * The text it waits for is the transporte_titulo value that acesso puts in the reply, so the
     * summary has read the access answer.
     */
    PrincipalActivity principal(String idViagem, String status) {
        servico.responde("auth?chkacs", acesso(idViagem, status));
        PrincipalActivity a = abre(null, new ArrayList<>()).get();
        espera(() -> {
            TextView titulo = a.findViewById(R.id.transporteTexto);
            return titulo != null && titulo.isShown() && titulo.getText().toString().equals("Transporte escolar");
        });
        return a;
    }

    /** The GPSService that criaGPS started, created as the system would. */
    GPSService gps() {
        // getNextStartedService takes the oldest pending start, so this must run once per start
        // and after the click or screen that starts the service.
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(GPSService.class.getName(), i.getComponent().getClassName());
        // Created and started with the same intent the app sent, flags 0 and start id 1.
        GPSService g = Robolectric.buildService(GPSService.class, i).create().startCommand(0, 1).get();
        Notification n = shadowOf(g).getLastForegroundNotification();
        assertEquals("Modulo de Transporte Ativo", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return g;
    }

    /** A position handed to the service's own location callback, as the fused provider would. */
    static void posicao(GPSService g, double lat, double lon) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lon);
        ((LocationCallback) ReflectionHelpers.getField(g, "mLocationCallback")).onLocationResult(LocationResult.create(Arrays.asList(l)));
    }

    static void confirma() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void iniciarLigaGpsEAbreListaQueIniciaViagemDosAlunosMarcados() {
        servico.responde("auth?lstalcod", "[{\"REGISTRO\":\"2024001\",\"NOME_REGISTRO\":\"JOAO PEDRO SILVA\"},"
                + "{\"REGISTRO\":\"2024002\",\"NOME_REGISTRO\":\"ANA CLARA SILVA\"}]");
        PrincipalActivity a = principal("", "");
        a.findViewById(R.id.transportarBtn).performClick();
        assertEquals("Ativando GPS, aguarde...", ShadowToast.getTextOfLatestToast());
        // The first position after the start click opens the student list, and the trip start
        // request must carry these coordinates.
        posicao(gps(), -23.56, -46.64);
        Intent lista = shadowOf(a).getNextStartedActivity();
        assertEquals(ListaAlunosTransporteActivity.class.getName(), lista.getComponent().getClassName());

        ListaAlunosTransporteActivity l = Robolectric.buildActivity(ListaAlunosTransporteActivity.class, lista).setup().get();
        ListView alunos = l.findViewById(R.id.lista);
        espera(() -> alunos.getChildCount() == 2);
        alunos.getChildAt(1).findViewById(R.id.relativeClick).performClick();
        // Rebinding row 1 from the adapter checks the selection the adapter holds, not just the
        // tapped view; ANA starts checked and is unchecked here.
        View linha = alunos.getAdapter().getView(1, alunos.getChildAt(1), alunos);
        assertFalse("a linha refeita mostra o aluno desmarcado", ((CheckBox) linha.findViewById(R.id.checkBox1)).isChecked());
        // transporte_iniciar.php has no answer yet, so this start fails with a toast and the list
        // stays open.
        l.findViewById(R.id.iniciarBtn).performClick();
        espera(() -> "Problema ao iniciar trajeto, tente novamente".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(l.isFinishing());

        servico.responde("transporte_iniciar.php", "{\"status_letra\":\"A\",\"distancia_km\":\"0.9\"}");
        l.findViewById(R.id.iniciarBtn).performClick();
        espera(l::isFinishing);
        String enviado = campos(servico.pedido("transporte_iniciar.php"));
        // Only the still-checked 2024001 and the first position are sent.
        assertTrue(enviado, enviado.contains("identificador=escola01&cpf=12345678909&matriculas=2024001&latitude=-23.56&longitude=-46.64"));
        // The list's result code goes back to the main screen, which must relaunch
        // PrincipalActivity and finish.
        shadowOf(a).receiveResult(lista, shadowOf(l).getResultCode(), null);
        assertEquals(PrincipalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void viagemEmCursoEnviaPosicoesEMostraChegadaPerto() {
        // At 1.450 km the arrival button stays invisible, while 0.120 km later shows it, so the
        // limit lies between these distances.
        servico.responde("transporte_atualizar.php", "{\"status_letra\":\"A\",\"distancia_km\":\"1.450\"}");
        PrincipalActivity a = principal("77", "A");
        assertTrue(a.findViewById(R.id.carregandoLocTxt).isShown());
        GPSService g = gps();
        posicao(g, -23.56, -46.64);
        // Filtering on latitude=-23.56 picks the update made for this position, whose status is
        // empty.
        assertTrue(campos(servico.pedidoCom("transporte_atualizar.php", "latitude=-23.56")).contains("identificador=escola01&id_viagem=77&status=&latitude=-23.56&longitude=-46.64"));
        espera(() -> ultimaResposta() != null);
        assertTrue(a.findViewById(R.id.transporteAtivoLinear).isShown());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.estouTransporteBtn).getVisibility());

        servico.responde("transporte_atualizar.php", "{\"status_letra\":\"A\",\"distancia_km\":\"0.120\"}");
        posicao(g, -23.551, -46.6335);
        espera(() -> a.findViewById(R.id.estouTransporteBtn).isShown());

        // The L answer is registered before the arrival click, so the confirmed request gets it
        // back.
        servico.responde("transporte_atualizar.php", "{\"status_letra\":\"L\",\"distancia_km\":\"0.1\"}");
        a.findViewById(R.id.estouTransporteBtn).performClick();
        confirma();
        // The status=L request must carry no coordinates, and afterwards GPSService stops and the
        // waiting panel replaces the transport panel.
        assertFalse(campos(servico.pedidoCom("transporte_atualizar.php", "status=L")).contains("latitude"));
        espera(() -> "A administração foi notificado....".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(GPSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(a.findViewById(R.id.esperandoFinalizarRel).isShown());
        assertFalse(a.findViewById(R.id.transporteLinear).isShown());
    }

    @Test
    public void gpsRecriadoPeloSistemaSemTelaPrincipal() {
        // A null principalActivity and a service built with no intent make the service run with no
        // main screen; one position must still set GPS_ATIVO.
        Globals.getInstance().principalActivity = null;
        GPSService g = Robolectric.buildService(GPSService.class).create().startCommand(0, 1).get();
        posicao(g, -23.56, -46.64);
        assertTrue(Globals.getInstance().GPS_ATIVO);
    }

    /** The answer to the summary's latest transport request, once it has arrived. */
    static Object ultimaResposta() {
        // resumoFragment must already be set, as it is after principal. The LiveData value stays
        // null until an update answer arrives.
        PrincipalViewModel vm = ReflectionHelpers.getField(Globals.getInstance().resumoFragment, "princViewModel");
        return vm.getTransporteUpdaste().getValue();
    }

    @Test
    public void cancelarInterrompeViagem() {
        PrincipalActivity a = principal("77", "A");
        gps();
        // A status letter other than C makes cancelling fail with a toast; only the later C answer
        // succeeds.
        servico.responde("transporte_atualizar.php", "{\"status_letra\":\"A\"}");
        a.findViewById(R.id.cancelTransporteBtn).performClick();
        confirma();
        espera(() -> "Problema ao cancelar trajeto, tente novamente".equals(ShadowToast.getTextOfLatestToast()));
        servico.responde("transporte_atualizar.php", "{\"status_letra\":\"C\"}");
        a.findViewById(R.id.cancelTransporteBtn).performClick();
        confirma();
        espera(() -> "Trajeto cancelado com sucesso".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(campos(servico.pedidoCom("transporte_atualizar.php", "status=C")).contains("identificador=escola01&id_viagem=77"));
        assertEquals(GPSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(a.viewModel.id_viagem);
        espera(() -> a.findViewById(R.id.transportarBtn).isShown());
    }

    @Test
    public void pushRTerminaViagem() {
        PrincipalActivity a = principal("77", "A");
        gps();
        // The R push ends trip 77 before any tap. The empty idnotificacao means the lookup matches
        // an empty extra.
        Intent toque = push("R", "", "", "");
        assertTrue(Globals.getInstance().acabouTransporte);
        assertNull(a.viewModel.id_viagem);
        espera(() -> a.findViewById(R.id.transportarBtn).isShown());
        assertFalse(a.findViewById(R.id.transporteLinear).isShown());

        // Tapping the R notification makes that activity finish and start a fresh
        // PrincipalActivity whose intent has no extras.
        ActivityController<PrincipalActivity> tocada = abre(toque, new ArrayList<>());
        espera(() -> tocada.get().isFinishing());
        Intent nova = shadowOf(tocada.get()).getNextStartedActivity();
        assertEquals(PrincipalActivity.class.getName(), nova.getComponent().getClassName());
        assertNull(nova.getExtras());
    }
}

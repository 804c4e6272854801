/*
 * Robolectric tests for the school calendar run on the main-screen session that SessaoPrincipal
 * provides. They cover the summary card that opens the month's events and changes month, the event
 * detail with its two answer buttons, and the offer to add a confirmed event to the phone
 * calendar. They also cover requests that get no usable reply. Replies are registered per endpoint
 * before each step, and assertions compare each request's field string and the full visible text.
 */
package taldenex.com.br.taldenex.calendario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.financas.SessaoPrincipal;

@RunWith(RobolectricTestRunner.class)
public class CalendarioTest extends SessaoPrincipal {
    /**
     * Ends right after acao's key, so callers append null} for an unanswered event or "1"} for an
     * answer already recorded.
     */
    static final String REUNIAO = "{\"id\":\"501\",\"titulo\":\"Reunião de pais\",\"descricao\":\"No auditório.\",\"data_hora\":\"2026-12-22 19:00:00\",\"evento\":\"1\",\"vai\":\"0\",\"acao\":";
    static final String EVENTOS = "[" + REUNIAO + "null},{\"id\":\"502\",\"titulo\":\"Feriado escolar\",\"descricao\":\"Sem aula.\","
            + "\"data_hora\":\"2026-12-29 08:00:00\",\"evento\":\"0\",\"vai\":\"0\",\"acao\":null}]";

    void abreEvento() {
        // Opens the Calendário menu, waits for the list, then opens Reunião de pais and waits
        // until its description shows.
        servico.responde("calendar?gtevts", EVENTOS).responde("calendar?idevt", "[" + REUNIAO + "null}]");
        abre(null);
        menu("Calendário");
        espera(() -> texto().contains("Feriado escolar"));
        clicaLinha("Reunião de pais");
        espera(() -> texto().contains("No auditório."));
    }

    @Test
    public void cartaoDoResumoAbreOsEventosDoMesEMudaDeMes() {
        servico.responde("calendar?gtevts", EVENTOS);
        abre(null);
        espera(() -> texto().contains("Reunião de pais"));
        // The summary card is filled by its own prox_evento request.
        assertTrue(campos(servico.pedido("calendar?prox_evento")).contains("prox_evento=true"));
        a.findViewById(R.id.linearCalendar).performClick();
        espera(() -> texto().contains("29/12\nFeriado escolar\n"));
        int mes = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // evtms is the current month counted from 1, since Calendar.MONTH counts from 0; gtevts
        // carries the matrícula.
        assertEquals("gtevts=2024001&evtms=" + mes + "&gtevtsano=" + ANO + "&gtesc=escola01&", campos(servico.pedido("calendar?gtevts")));
        assertTrue(texto(), texto().contains("22/12\nReunião de pais\n19:00\n29/12\nFeriado escolar\n"));
        a.findViewById(R.id.anteriorTxt).performClick();
        // Going back one month requests mes − 1, so 3 gives 2; in January Math.max keeps the
        // expected value at 1.
        espera(() -> campos(servico.pedido("calendar?gtevts")).contains("evtms=" + Math.max(mes - 1, 1) + "&"));
    }

    @Test
    public void euVouConfirmaEOfereceAgendaDoCelularComUmaHora() throws Exception {
        servico.responde("calendar?cld", "{\"message\":\"true\"}");
        abreEvento();
        respondePermissao(false);
        assertTrue(campos(servico.pedido("calendar?idevt")).startsWith("idevt=501&evtdtl=2024001&evtdtlcd=escola01&"));
        // Both answer buttons show while acao is null.
        assertEquals("Evento\nReunião de pais\n22/12/2026\n19:00\nNo auditório.\nNão tenho interesse\nEu vou\n", texto());
        a.findViewById(R.id.vouBtn).performClick();
        espera(() -> "Participação confirmada".equals(ShadowToast.getTextOfLatestToast()));
        // Eu vou sends cldnt=S, while Não tenho interesse sends cldnt empty.
        assertEquals("cld=501&mtrl=2024001&mtrlcd=escola01&cldnt=S&", campos(servico.pedido("calendar?cld")));
        // After a confirmed answer, the button bar is hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.relativeBtns).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(() -> true);
        respondePermissao(true);
        Intent evento = proxima(Intent.ACTION_INSERT);
        // Parsed with the JVM's default time zone.
        long inicio = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-22 19:00:00").getTime();
        assertEquals(inicio, evento.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // 3600000 ms puts the end one hour after the start.
        assertEquals(inicio + 3600000, evento.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Reunião de pais", evento.getStringExtra(CalendarContract.Events.TITLE));
    }

    @Test
    public void semInteresseEnviaERespostaGravadaSubstituiOsBotoes() {
        servico.responde("calendar?cld", "{\"message\":\"false\"}");
        abreEvento();
        a.findViewById(R.id.interesseBtn).performClick();
        // A false reply still raises a toast, and the buttons stay visible for another try.
        espera(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeBtns).getVisibility());
        servico.responde("calendar?cld", "{\"message\":\"true\"}");
        a.findViewById(R.id.interesseBtn).performClick();
        espera(() -> "Dados enviados com sucesso".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cld=501&mtrl=2024001&mtrlcd=escola01&cldnt=&", campos(servico.pedido("calendar?cld")));
        // The next detail load reports acao 1, so the screen shows the recorded answer text in
        // place of the buttons.
        servico.responde("calendar?idevt", "[" + REUNIAO + "\"1\"}]");
        a.onBackPressed();
        espera(() -> texto().contains("Feriado escolar"));
        clicaLinha("Reunião de pais");
        espera(() -> texto().contains("No auditório."));
        assertEquals("Não tenho interesse", ((TextView) a.findViewById(R.id.msgconfirmaLbl)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.vouBtn).getVisibility());
        assertFalse(texto().contains("Eu vou"));
    }

    @Test
    public void respostaSemCorpoNoEventoENaConfirmacaoAvisaSemQuebrar() {
        // No reply is registered for calendar?idevt or calendar?cld here; each failed request must
        // raise exactly one toast and leave the screen usable for the next tap.
        servico.responde("calendar?gtevts", EVENTOS);
        abre(null);
        menu("Calendário");
        espera(() -> texto().contains("Feriado escolar"));
        clicaLinha("Reunião de pais");
        espera(() -> ShadowToast.shownToastCount() == 1);
        a.findViewById(R.id.vouBtn).performClick();
        espera(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Não foi possível concluir a operação. Verifique sua conexão e tente novamente.", ShadowToast.getTextOfLatestToast());
    }
}

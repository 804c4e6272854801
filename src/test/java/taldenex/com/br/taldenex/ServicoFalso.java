package taldenex.com.br.taldenex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helper: a MockWebServer standing for the school's service (the app reaches it through the
 * taldenex.server property). Answers are set per endpoint: the path's last segment, optionally with
 * "?field" to pick, among calls to one shared path, those that send that field.
 */
public class ServicoFalso extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    public final List<RecordedRequest> pedidos = new CopyOnWriteArrayList<>();
    private final Map<String, MockResponse> respostas = new ConcurrentHashMap<>();

    public ServicoFalso() throws IOException {
        server.setDispatcher(this);
        server.start();
        System.setProperty("taldenex.server", server.url("/").toString());
    }

    public ServicoFalso responde(String endpoint, String json) {
        respostas.put(endpoint, new MockResponse().setBody(json));
        return this;
    }

    /** Drops the endpoint's answer: its calls get a 404, with no body, again. */
    public ServicoFalso semResposta(String endpoint) {
        respostas.remove(endpoint);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest pedido) {
        pedidos.add(pedido);
        MockResponse escolhida = null;
        int melhor = -1;
        for (Map.Entry<String, MockResponse> e : respostas.entrySet()) {
            if (atende(e.getKey(), pedido) && e.getKey().length() > melhor) {
                escolhida = e.getValue();
                melhor = e.getKey().length();
            }
        }
        return escolhida != null ? escolhida : new MockResponse().setResponseCode(404);
    }

    private static boolean atende(String chave, RecordedRequest pedido) {
        String[] partes = chave.split("\\?", 2);
        if (!partes[0].equals(pedido.getRequestUrl().pathSegments().get(pedido.getRequestUrl().pathSize() - 1)))
            return false;
        if (partes.length == 1) return true;
        String campos = "&" + pedido.getRequestUrl().encodedQuery() + "&" + pedido.getBody().clone().readUtf8();
        return campos.contains("&" + partes[1] + "=");
    }

    /** The last request sent to the endpoint, waiting for it on the main looper. */
    public RecordedRequest pedido(String endpoint) {
        RecordedRequest[] achado = new RecordedRequest[1];
        espera(() -> {
            for (RecordedRequest r : pedidos) if (atende(endpoint, r)) achado[0] = r;
            return achado[0] != null;
        });
        return achado[0];
    }

    /** The form or query of a request, decoded, as one "a=1&b=2" string. */
    public static String campos(RecordedRequest pedido) {
        String corpo = pedido.getBody().clone().readUtf8();
        String query = pedido.getRequestUrl().encodedQuery();
        try {
            return java.net.URLDecoder.decode((query == null ? "" : query) + "&" + corpo, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (network callbacks arrive there), for up to 20 s. */
    public static void espera(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met within 20 s");
    }

    public void fecha() throws IOException {
        System.clearProperty("taldenex.server");
        server.shutdown();
    }
}

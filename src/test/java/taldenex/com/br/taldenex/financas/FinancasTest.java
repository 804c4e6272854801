/*
 * Robolectric tests for the Finanças menu run on the SessaoPrincipal session. They check which
 * entries the menu lists for the enabled modules, the boleto list and opening a boleto's link, and
 * arrival from a boleto push notification. They also check the yearly income report with its year
 * selector and the financial statement. Each test registers its replies, opens PrincipalActivity,
 * navigates by visible text, and compares the request fields and the full screen text.
 */
package taldenex.com.br.taldenex.financas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalActivity;

@RunWith(RobolectricTestRunner.class)
public class FinancasTest extends SessaoPrincipal {
    /**
     * Two boletos, with 9002 second in the list, where the push test expects the selection.
     */
    static final String BOLETOS = "[{\"id\":\"9001\",\"descricao\":\"Mensalidade 01\",\"vencimento\":\"2026-01-10\",\"valor\":\"850.00\",\"situacao\":\"Pago\",\"link\":\"http://boletos.example/9001.pdf\"},"
            + "{\"id\":\"9002\",\"descricao\":\"Mensalidade 02\",\"vencimento\":\"2026-02-10\",\"valor\":\"850.00\",\"situacao\":\"Em aberto\",\"link\":\"http://boletos.example/9002.pdf\"}]";

    @Test
    public void menuTrazSoAsEntradasLiberadasEBoletosAbremOPagamento() {
        servico.responde("boleto.php", BOLETOS);
        abre(null);
        menu("Finanças");
        // With the default modulos, only Boletos and Ficha financeira are listed.
        assertEquals("Finanças\nBoletos\nFicha financeira\n", texto());
        clicaLinha("Boletos");
        espera(() -> texto().contains("Mensalidade 02"));
        assertTrue(campos(servico.pedido("boleto.php")).startsWith("identificador=escola01&ano_letivo=" + ANO + "&matricula=2024001&"));
        assertEquals("Boletos\nMensalidade 01\n850.00\n2026-01-10\nPago\nMensalidade 02\n850.00\n2026-02-10\nEm aberto\n", texto());
        clicaLinha("Mensalidade 02");
        // Tapping a boleto row opens its link through ACTION_VIEW.
        assertEquals("http://boletos.example/9002.pdf", proxima(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void pushDeBoletoAbreOBoletoEVoltaAoMenu() {
        servico.responde("boleto.php", BOLETOS);
        // Push extras: tipo P, the boleto id in idItem, and the notification id, which is posted
        // back as leiturapush.
        abre(new Intent(ApplicationProvider.getApplicationContext(), PrincipalActivity.class).putExtra("tipo", "P")
                .putExtra("idItem", "9002").putExtra("matricula", "2024001").putExtra("nome", "JOAO").putExtra("idnotificacao", "405"));
        espera(() -> texto().contains("Mensalidade 02"));
        assertTrue(campos(servico.pedido("auth?leiturapush")).contains("leiturapush=405"));
        // Position 1 is boleto 9002, the idItem from the push.
        assertEquals(1, ((ListView) a.findViewById(R.id.lista)).getSelectedItemPosition());
        setaVoltar();
        assertEquals("Finanças\nBoletos\nFicha financeira\n", texto());
    }

    @Test
    public void informeMostraOsAnosEORelatorioDoAnoEscolhido() {
        // FI|IR adds the Informe de rendimentos entry to the menu.
        modulos = "FI|IR";
        servico.responde("informe_ir.php", "[\"2025\",\"2024\"]")
                .responde("informe_ir.php?ano_calendario", "[{\"descricao\":\"Total pago no ano\",\"valor\":\"10200.00\"}]");
        abre(null);
        menu("Finanças");
        clicaLinha("Informe de rendimentos");
        espera(() -> texto().contains("10200.00"));
        // The year-list request carries only identificador and matricula.
        assertTrue(servico.pedidos.stream().anyMatch(p -> campos(p).equals("identificador=escola01&matricula=2024001&")));
        // The first year in the reply, 2025, loads before any selection is made.
        assertTrue(campos(servico.pedido("informe_ir.php?ano_calendario")).contains("ano_calendario=2025&"));
        servico.responde("informe_ir.php?ano_calendario", "[{\"descricao\":\"Total pago no ano\",\"valor\":\"9600.00\"}]");
        ((Spinner) a.findViewById(R.id.spAnos)).setSelection(1);
        espera(() -> texto().contains("9600.00"));
        assertTrue(campos(servico.pedido("informe_ir.php?ano_calendario")).contains("ano_calendario=2024&"));
        assertEquals("Informe de rendimentos\n2024\nTotal pago no ano\n9600.00\n", texto());
    }

    @Test
    public void fichaFinanceiraMostraOsLancamentosOuAviso() {
        servico.responde("ficha_financeira.php", "[{\"descricao\":\"Mensalidade 01\",\"vencimento\":\"2026-01-10\",\"valor\":\"850.00\",\"situacao\":\"Pago\"}]");
        abre(null);
        menu("Finanças");
        clicaLinha("Ficha financeira");
        espera(() -> texto().contains("Pago"));
        assertTrue(campos(servico.pedido("ficha_financeira.php")).startsWith("identificador=escola01&ano_letivo=" + ANO + "&matricula=2024001&"));
        assertEquals("Ficha financeira\nMensalidade 01\n850.00\n2026-01-10\nPago\n", texto());
    }
}

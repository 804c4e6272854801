/*
 * Checks that the Carteirinha Escolar menu entry requests the student's card for the session's
 * school year and shows every field in order, with the photo URL pointing back at the same server.
 */
package taldenex.com.br.taldenex.carteirinha;

import static org.junit.Assert.assertEquals;
import static taldenex.com.br.taldenex.ServicoFalso.campos;
import static taldenex.com.br.taldenex.ServicoFalso.espera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import taldenex.com.br.taldenex.financas.SessaoPrincipal;

@RunWith(RobolectricTestRunner.class)
public class CarteirinhaTest extends SessaoPrincipal {

    @Test
    public void menuMostraACarteirinhaDoAlunoNoAno() {
        servico.responde("carteirinha.php", "{\"nome\":\"JOAO PEDRO SILVA\",\"matricula\":\"2024001\",\"curso\":\"5º ano / Manhã\","
                + "\"validade\":\"31/12/" + ANO + "\",\"foto\":\"" + servico.server.url("/fotos/aluno.png") + "\"}");
        abre(null);
        menu("Carteirinha Escolar");
        espera(() -> texto().contains("31/12/" + ANO));
        assertEquals("identificador=escola01&matricula=2024001&ano_letivo=" + ANO + "&", campos(servico.pedido("carteirinha.php")));
        assertEquals("Carteirinha Escolar\nColégio Exemplo\nJOAO PEDRO SILVA\n2024001\n5º ano / Manhã\n31/12/" + ANO + "\n", texto());
        // Looks up the photo request, which goes to servico's own server because of the reply's
        // foto URL.
        servico.pedido("aluno.png");
    }
}

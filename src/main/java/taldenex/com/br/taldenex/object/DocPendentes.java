/*
 * Carries a single description String, readable directly or through its getter.
 */
package taldenex.com.br.taldenex.object;

public class DocPendentes {

    public String descricao;

    public String getDescricao() {
        return descricao;
    }
}

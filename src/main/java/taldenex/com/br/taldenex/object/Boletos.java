/*
 * Holds one billing entry: id, description, due date, value, status and link, as Strings.
 */
package taldenex.com.br.taldenex.object;

public class Boletos {

    public String id;
    public String descricao;
    public String vencimento;
    public String valor;
    public String situacao;
    public String link;
}

/*
 * Holds one financial entry: description, due date, value and status, as Strings.
 */
package taldenex.com.br.taldenex.object;

public class FichaFinanceira {

    public String descricao;
    public String vencimento;
    public String valor;
    public String situacao;
}

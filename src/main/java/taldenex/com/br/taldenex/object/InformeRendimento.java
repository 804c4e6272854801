/*
 * Holds a description and value pair, both kept as Strings.
 */
package taldenex.com.br.taldenex.object;

public class InformeRendimento {

    public String descricao;
    public String valor;
}

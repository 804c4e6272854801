/*
 * Pairs an id with an item String; both are plain public fields.
 */
package taldenex.com.br.taldenex.object;

public class AconteceReportar {

    public String id;
    public String item;
}

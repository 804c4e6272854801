/*
 * Carries a single msg String and nothing else.
 */
package taldenex.com.br.taldenex.object;

public class Like {

    public String msg;
}

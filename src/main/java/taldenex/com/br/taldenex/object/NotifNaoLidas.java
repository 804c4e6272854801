/*
 * Holds totnaolidos as a String, so it must be parsed before any numeric use.
 */
package taldenex.com.br.taldenex.object;

public class NotifNaoLidas {

    public String totnaolidos;
}

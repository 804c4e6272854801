/*
 * Holds one topic: id, title, body text and date, as Strings.
 */
package taldenex.com.br.taldenex.object;

public class Topico {

    public String id;
    public String titulo;
    public String texto;
    public String data;
}

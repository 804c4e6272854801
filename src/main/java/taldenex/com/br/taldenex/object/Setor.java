/*
 * Holds an id and name pair, each with a getter.
 */
package taldenex.com.br.taldenex.object;

public class Setor {

    public String id;
    public String nome;

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }
}

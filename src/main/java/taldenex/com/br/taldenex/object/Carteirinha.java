/*
 * The outer class has no members. CarteirinhaX holds a card's name, matricula, course, validity
 * and photo Strings.
 */
package taldenex.com.br.taldenex.object;

public class Carteirinha {

    public static class CarteirinhaX {
        public String nome;
        public String matricula;
        public String curso;
        public String validade;
        public String foto;
    }
}

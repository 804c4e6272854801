/*
 * Holds link, NOME_REGISTRO and REGISTRO as Strings. ResumoViewModel fills link from the first
 * getFoto result.
 */
package taldenex.com.br.taldenex.object;

public class Aluno {

    public String link;
    public String NOME_REGISTRO;
    public String REGISTRO;

    public String getLink() {
        return link;
    }

    public String getNOME_REGISTRO() {
        return NOME_REGISTRO;
    }

    public String getREGISTRO() {
        return REGISTRO;
    }
}

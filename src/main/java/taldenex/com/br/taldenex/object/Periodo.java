/*
 * Holds a period's short name, full name and periodo_atual, each a String with a getter.
 */
package taldenex.com.br.taldenex.object;

public class Periodo {

    public String periodo;
    public String nome_completo_periodo;
    public String periodo_atual;

    public String getPeriodo() {
        return periodo;
    }

    public String getNome_completo_periodo() {
        return nome_completo_periodo;
    }

    public String getPeriodo_atual() {
        return periodo_atual;
    }
}

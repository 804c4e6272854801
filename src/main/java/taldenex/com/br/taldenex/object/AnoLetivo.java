/*
 * Describes one school-year entry as Strings. Only ano_letivo has a getter; the other fields are
 * read directly.
 */
package taldenex.com.br.taldenex.object;

public class AnoLetivo {

    public String ano_letivo;
    public String ano_vigente;
    public String ano_corrente;
    public String descricao;
    public String descricao_app;
    public String tecnico;

    public String getAno_letivo() {
        return ano_letivo;
    }
}

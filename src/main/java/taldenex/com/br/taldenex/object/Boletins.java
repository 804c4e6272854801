/*
 * Wraps the list of Boletim rows as notas_boletim, with one getter.
 */
package taldenex.com.br.taldenex.object;

import java.util.List;

public class Boletins {

    public List<Boletim> notas_boletim;

    public List<Boletim> getNotas_boletim() {
        return notas_boletim;
    }
}

/*
 * Carries a list of module names as Strings, with one getter.
 */
package taldenex.com.br.taldenex.object;

import java.util.List;

public class AcessoRestricao {

    public List<String> modulos;

    public List<String> getModulos() {
        return modulos;
    }
}

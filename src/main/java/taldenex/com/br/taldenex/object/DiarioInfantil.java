/*
 * Pairs ed_inf with a list of String-keyed maps, one map per item.
 */
package taldenex.com.br.taldenex.object;

import java.util.List;
import java.util.Map;

public class DiarioInfantil {

    public String ed_inf;
    public List<Map<String, String>> itens;
}

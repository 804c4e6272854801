/*
 * Holds mostra_publicidade and a list of banner image addresses. ParceirosFragment loads each
 * banner into its own ImageView.
 */
package taldenex.com.br.taldenex.object;

import java.util.List;

public class Parceiros {

    public String mostra_publicidade;
    public List<String> banners;
}

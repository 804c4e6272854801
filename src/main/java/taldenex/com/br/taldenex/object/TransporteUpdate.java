/*
 * Holds status_letra and distancia_km as Strings. ListaAlunosTransporteFragment only checks
 * whether this object is null.
 */
package taldenex.com.br.taldenex.object;

public class TransporteUpdate {

    public String status_letra;
    public String distancia_km;
}

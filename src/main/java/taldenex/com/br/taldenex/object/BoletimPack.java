/*
 * Adds nothing to Boletins; it is a separately named type with the same notas_boletim list.
 */
package taldenex.com.br.taldenex.object;

public class BoletimPack extends Boletins {
}

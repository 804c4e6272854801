/*
 * Holder for the message and nome fields returned by code validation.
 */
package taldenex.com.br.taldenex.auth;

public class IdentificadorResponse {

    public String message;
    public String nome;

    public String getMessage() {
        return message;
    }

    public String getNome() {
        return nome;
    }
}

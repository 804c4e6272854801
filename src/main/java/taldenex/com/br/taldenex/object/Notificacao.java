/*
 * Holds one notification as Strings. idnotificacao is the value that
 * NotificacoesViewModel.retMarcarLido passes on to the repository.
 */
package taldenex.com.br.taldenex.object;

public class Notificacao {

    public String idnotificacao;
    public String tipo;
    public String modo;
    public String iditem;
    public String ano;
    public String mensagem;
    public String data;
    public String lido;
}

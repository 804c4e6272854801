/*
 * Holds one chat message: its text, sender type, date, and an optional attachment name and URL.
 */
package taldenex.com.br.taldenex.object;

public class ChatMsgTarefas {

    public String mensagem;
    public String tipo_remetente;
    public String data_mensagem;
    public String nome_anexo;
    public String url_anexo;
}

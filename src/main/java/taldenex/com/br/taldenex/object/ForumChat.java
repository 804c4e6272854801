/*
 * Pairs a title with its list of ChatMsgTarefas messages.
 */
package taldenex.com.br.taldenex.object;

import java.util.List;

public class ForumChat {

    public String titulo;
    public List<ChatMsgTarefas> mensagens;
}

/*
 * Holds the notification list and the mark-as-read result for one screen, fetching both through
 * AlunoRepository. Each ret method replaces its LiveData field with a fresh repository request, so
 * retNotificacoes or retMarcarLido has to run before the matching getter. Observers then attach to
 * the LiveData returned afterwards. Before the first ret call, each getter returns null.
 */
package taldenex.com.br.taldenex.notificacoes;

import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.object.Notificacao;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class NotificacoesViewModel extends ViewModel {

    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();
    private LiveData<DataWrapper<List<Notificacao>>> notificacoes;
    private LiveData<DataWrapper<Notificacao>> marcarLido;

    public void retNotificacoes(String escola, String cpf, String matricula) {
        notificacoes = alunorepo.getNotificacoes(escola, cpf, matricula);
    }

    public LiveData<DataWrapper<List<Notificacao>>> getNotificacoes() {
        return notificacoes;
    }

    public void retMarcarLido(String escola, String idnotificacao) {
        marcarLido = alunorepo.getMarcarPush(escola, idnotificacao);
    }

    public LiveData<DataWrapper<Notificacao>> getMarcarLido() {
        return marcarLido;
    }
}

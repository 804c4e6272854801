/*
 * Holds LiveData handles for agenda requests made through AlunoRepository. Each ret or marcar
 * method starts a repository call and stores the LiveData it returns. The matching getter hands
 * that LiveData back, so the getter must be called after its starter and returns null before it.
 * retAgendaAluno, retAgendaAluno2 and retAgendaMaterias all write agendaAluno, so getAgendaAluno
 * returns whichever of the three was started last.
 */
package taldenex.com.br.taldenex.agenda;

import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.object.Evento;
import taldenex.com.br.taldenex.object.ResultReq;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class AgendaViewModel extends ViewModel {

    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();
    private LiveData<DataWrapper<List<Evento>>> agendaAluno;
    private LiveData<DataWrapper<List<Evento>>> agendaAlunoId;
    private LiveData<DataWrapper<ResultReq>> resultadoMarcarlidoAgenda;
    private LiveData<DataWrapper<ResultReq>> resultadoMarcarlidoOCorrencia;

    public AgendaViewModel() {}

    /**
     * Each call replaces the stored LiveData, and an observer already attached to the previous one
     * keeps watching the old request.
     */
    public void retAgendaAluno(String escola, String ano, String matricula, String tipo, String codDisciplina){
        agendaAluno = alunorepo.getAgenda(escola, ano, matricula, tipo, codDisciplina);
    }

    public void retAgendaAluno2(String escola, String ano, String matricula){
        agendaAluno = alunorepo.getAgendaPrincipal(escola, ano, matricula);
    }

    public void retAgendaMaterias(String escola, String ano, String matricula){
        agendaAluno = alunorepo.getAgendaMaterias(escola, ano, matricula);
    }

    public LiveData<DataWrapper<List<Evento>>> getAgendaAluno() {
        return agendaAluno;
    }

    public void retAgendaAlunobyId(String escola, String ano, String matricula, String tipo, String id, String modo){
        agendaAlunoId = alunorepo.getAgendaById(escola, ano, matricula, tipo, id, modo);
    }

    public LiveData<DataWrapper<List<Evento>>> getAgendaAlunoId() {
        return agendaAlunoId;
    }

    /**
     * The result stays separate from the occurrence one, so observing one never reports the other.
     */
    public void marcarAgendaLida(String escola, String matricula){
        resultadoMarcarlidoAgenda = alunorepo.agendaLida(escola, matricula);
    }

    public LiveData<DataWrapper<ResultReq>> getResultadoMarcarlidoAgenda() {
        return resultadoMarcarlidoAgenda;
    }

    public void marcarlidoOcorrencia(String escola, String matricula){
        resultadoMarcarlidoOCorrencia = alunorepo.ocorrenciaLida(escola, matricula);
    }

    public LiveData<DataWrapper<ResultReq>> getResultadoMarcarlidoOCorrencia() {
        return resultadoMarcarlidoOCorrencia;
    }
}

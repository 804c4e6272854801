/*
 * Holds the LiveData for the student's calendar, a single event's details and a participation
 * confirmation, each fetched from an AlunoRepository. Every request method replaces its field, and
 * the matching getter returns null until that method has run.
 */
package taldenex.com.br.taldenex.calendario;

import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.object.Calendario;
import taldenex.com.br.taldenex.object.ResultReq;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class CalendarioViewModel extends ViewModel {

    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();
    private LiveData<DataWrapper<List<Calendario>>> calendarioAluno;
    private LiveData<DataWrapper<List<Calendario>>> eventoAluno;
    private LiveData<DataWrapper<ResultReq>> resultadoProc;

    public CalendarioViewModel() {}

    public void retCalendarAluno(String matricula, String mes, String ano, String escola){
        // Both calendar requests write calendarioAluno and differ only in the final flag, "false"
        // here and "true" below, so whichever ran last is what getCalendarioAluno returns.
        calendarioAluno = alunorepo.getCalendarAluno(matricula, mes, ano, escola, "false");
    }

    public void retCalendarAluno2(String matricula, String mes, String ano, String escola){
        calendarioAluno = alunorepo.getCalendarAluno(matricula, mes, ano, escola, "true");
    }

    public LiveData<DataWrapper<List<Calendario>>> getCalendarioAluno() {
        return calendarioAluno;
    }

    /**
     * This overload issues the request; the no-argument overload below returns its result.
     */
    public void getEventoAluno(String idCalendario, String matricula, String escola){
        eventoAluno = alunorepo.getEventoAluno(idCalendario, matricula, escola);
    }

    public LiveData<DataWrapper<List<Calendario>>> getEventoAluno() {
        return eventoAluno;
    }

    public void confirmaParticipacao(String idCalendario, String matricula, String escola, String tipo){
        resultadoProc = alunorepo.confirmaParticipacao(idCalendario, matricula, escola, tipo);
    }

    public LiveData<DataWrapper<ResultReq>> getResultadoProc() {
        return resultadoProc;
    }
}

/*
 * Loads the students for a school and CPF, adds a photo link to each, and starts a transport run.
 * retAlunosProcessados launches one getFoto request per student and publishes the same list once
 * all of them have answered. The list it receives is also kept for createListaAlunosAdapter and
 * setCurrentAluno. Each getAlunos or ret call replaces the LiveData that the matching getter
 * returns.
 */
package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.object.Aluno;
import taldenex.com.br.taldenex.object.TransporteUpdate;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.Preferences;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class ResumoViewModel extends ViewModel {

    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();
    private LiveData<DataWrapper<List<Aluno>>> listaAlunos;
    private LiveData<List<Aluno>> alunosProcessados;
    private List<Aluno> alunos;
    private LiveData<DataWrapper<TransporteUpdate>> transporteInicia;

    public void getAlunos(String escola, String cpf){
        listaAlunos = alunorepo.getAlunos(escola, cpf);
    }

    public LiveData<DataWrapper<List<Aluno>>> getlistaAlunos() {
        return listaAlunos;
    }

    public void retAlunosProcessados(List<Aluno> lista, String escola){
        alunos = lista;
        // A fresh mediator on every call, so observers of a previous result never receive this
        // list.
        MediatorLiveData<List<Aluno>> processados = new MediatorLiveData<>();
        alunosProcessados = processados;
        // Null or empty input is published at once, because no photo request would ever count the
        // counter down to zero.
        if (lista == null || lista.size() == 0) {
            processados.setValue(lista);
            return;
        }
        // A one-element array lets the lambdas decrement a shared counter, and LiveData delivers
        // these callbacks on the main thread. With three students it goes 3, 2, 1, 0, and only the
        // last reply publishes the list.
        final int[] faltam = {lista.size()};
        for (Aluno aluno : lista) {
            LiveData<DataWrapper<List<Aluno>>> foto = alunorepo.getFoto(escola, aluno.getREGISTRO());
            processados.addSource(foto, wrapper -> {
                // Removing the source after its first value keeps a later emission from counting
                // the same student twice.
                processados.removeSource(foto);
                // A reply with no data still counts down and leaves that student's link as it was.
                if (wrapper.getData() != null && wrapper.getData().size() > 0) {
                    aluno.link = wrapper.getData().get(0).getLink();
                }
                faltam[0]--;
                if (faltam[0] == 0) {
                    processados.setValue(lista);
                }
            });
        }
    }

    public LiveData<List<Aluno>> getAlunosProcessados() {
        return alunosProcessados;
    }

    public ListaAlunosAdapter createListaAlunosAdapter(Context context) {
        return new ListaAlunosAdapter(context, alunos);
    }

    /**
     * Writes the link of each student whose REGISTRO matches to the "foto" config; with no match,
     * nothing is written. It reads the list stored by retAlunosProcessados.
     */
    public void setCurrentAluno(String registro, Context context){
        for (Aluno aluno : alunos) {
            if (aluno.getREGISTRO().equals(registro)) {
                Preferences.writeConfig(context, "foto", aluno.getLink());
            }
        }
    }

    public void retTransporteInicia(String escola, String cpf, String matriculas, String latitude, String longitude){
        transporteInicia = alunorepo.getTransporteInicia(escola, cpf, matriculas, latitude, longitude);
    }

    public LiveData<DataWrapper<TransporteUpdate>> getTransporteInicia() {
        return transporteInicia;
    }
}

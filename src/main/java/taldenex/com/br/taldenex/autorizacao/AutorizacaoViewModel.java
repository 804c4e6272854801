/*
 * Keeps two LiveData handles from AlunoRepository: the authorization list for a school, year,
 * origin and CPF, and the single Autorizacao returned by getAutorizacaoCancelar for an id and
 * status. Each ret method replaces its field, so call it before observing the getter.
 */
package taldenex.com.br.taldenex.autorizacao;

import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.object.Autorizacao;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class AutorizacaoViewModel extends ViewModel {

    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();
    private LiveData<DataWrapper<List<Autorizacao>>> autorizacaoAluno;
    private LiveData<DataWrapper<Autorizacao>> autorizacaoCancelarAluno;

    public AutorizacaoViewModel() {}

    public void retAutorizacao(String escola, String ano, String origem, String cpf){
        autorizacaoAluno = alunorepo.getAutorizacao(escola, ano, origem, cpf);
    }

    public LiveData<DataWrapper<List<Autorizacao>>> getAutorizacaoAluno() {
        return autorizacaoAluno;
    }

    /**
     * A repeated call replaces the stored LiveData, and observers of the previous one are not
     * moved over.
     */
    public void retAutorizacaoCancelar(String escola, String ano, String origem, String idAutorizacao, String status){
        autorizacaoCancelarAluno = alunorepo.getAutorizacaoCancelar(escola, ano, origem, idAutorizacao, status);
    }

    public LiveData<DataWrapper<Autorizacao>> getAutorizacaoCancelarAluno() {
        return autorizacaoCancelarAluno;
    }
}

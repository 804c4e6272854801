/*
 * Gives the auth, push-token, read-marking and authorization screens one LiveData per kind of
 * request, each obtained from AlunoRepository. A starter method replaces the stored LiveData, and
 * its getter hands it back. Callers therefore start the request first and observe it after, and a
 * getter returns null before any start. login and checkVersions share loginResultado, and
 * edicaoAutorizacao and inserirAutorizacao share resultadoAutorizacao.
 */
package taldenex.com.br.taldenex.auth;

import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.object.ResultReq;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

public class AuthViewModel extends ViewModel {

    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();

    //LOGIN E VERSAO

    private LiveData<DataWrapper<ResultReq>> loginResultado;
    /**
     * Each call starts a new request. A screen still observing the previous LiveData must call
     * getLoginResultado again to see this one.
     */
    public void login(String identificador, String cpf, String senha, String versao, String androidOS, String model){
        loginResultado = alunorepo.login(identificador, cpf, senha, versao, androidOS, model);
    }

    public void checkVersions(){
        loginResultado = alunorepo.checkVersion();
    }

    public LiveData<DataWrapper<ResultReq>> getLoginResultado() {
        return loginResultado;
    }

    //CADASTRO

    private LiveData<DataWrapper<IdentificadorResponse>> resultadoProc;
    /**
     * Turns the repository's LiveData into a DataWrapper<IdentificadorResponse> by copying data
     * and error into a fresh wrapper on each emission. The MediatorLiveData only listens to its
     * source while it has an active observer, so nothing is forwarded until getResultadoProc is
     * observed.
     */
    public void validaCodigo(String codigo){
        MediatorLiveData<DataWrapper<IdentificadorResponse>> proc = new MediatorLiveData<>();
        proc.addSource(alunorepo.validaCodigo(codigo), wrapper -> {
            DataWrapper<IdentificadorResponse> dataWrapper = new DataWrapper<>();
            dataWrapper.setData(wrapper.getData());
            dataWrapper.setError(wrapper.getError());
            proc.setValue(dataWrapper);
        });
        resultadoProc = proc;
    }

    public LiveData<DataWrapper<IdentificadorResponse>> getResultadoProc() {
        return resultadoProc;
    }

    private LiveData<DataWrapper<ResultReq>> resultadoCadastro;
    public void cadUser(String codigo, String cpf, String email, String versao){
        resultadoCadastro = alunorepo.cadUser(codigo, cpf, email, versao);
    }

    public LiveData<DataWrapper<ResultReq>> getResultadoCadastro() {
        return resultadoCadastro;
    }

    //SENHA

    private LiveData<DataWrapper<ResultReq>> resetSenhaResultado;
    public void resetPass(String identificador, String cpf){
        resetSenhaResultado = alunorepo.resetPass(identificador, cpf);
    }

    public LiveData<DataWrapper<ResultReq>> getResetSenhaResultado() {
        return resetSenhaResultado;
    }

    //TOKEN PUSH

    private LiveData<DataWrapper<ResultReq>> resultadoUpdateToken;
    /**
     * The repository takes escola before token, so the arguments are reordered here.
     */
    public void updateToken(String token, String escola, String cpf){
        resultadoUpdateToken = alunorepo.updateToken(escola, token, cpf);
    }

    public LiveData<DataWrapper<ResultReq>> getResultadoUpdateToke() {
        return resultadoUpdateToken;
    }

    private LiveData<DataWrapper<ResultReq>> resultadoDeletePush;
    public void deletePush(String escola, String idPush){
        resultadoDeletePush = alunorepo.deletePush(escola, idPush);
    }

    public LiveData<DataWrapper<ResultReq>> getResultadoDeletePush() {
        return resultadoDeletePush;
    }

    //AGENDA LIDO

    private LiveData<DataWrapper<ResultReq>> tarefaResultadoMarcarlidoItem;
    /**
     * Task items and agenda items are marked through separate repository calls into separate
     * fields, so each getter reports only its own kind.
     */
    public void marcarTarefalidoItem(String escola, String matricula, String id){
        tarefaResultadoMarcarlidoItem = alunorepo.agendaTarefaItemMarcarLido(escola, matricula, id);
    }

    public LiveData<DataWrapper<ResultReq>> getTarefaResultadoMarcarlidoItem() {
        return tarefaResultadoMarcarlidoItem;
    }

    private LiveData<DataWrapper<ResultReq>> resultadoMarcarlidoItem;
    public void marcarlidoItem(String escola, String matricula, String id){
        resultadoMarcarlidoItem = alunorepo.agendaItemMarcarLido(escola, matricula, id);
    }

    public LiveData<DataWrapper<ResultReq>> getResultadoMarcarlidoItem() {
        return resultadoMarcarlidoItem;
    }

    private LiveData<DataWrapper<ResultReq>> resultadoMarcarlidoOcorrencia;
    /**
     * modo is passed through unchanged to the repository.
     */
    public void marcarlidoOcorrencia(String escola, String matricula, String id, String modo){
        resultadoMarcarlidoOcorrencia = alunorepo.agendaItemOcorrenciaLido(escola, matricula, id, modo);
    }

    public LiveData<DataWrapper<ResultReq>> getResultadoMarcarlidoOCorrencia() {
        return resultadoMarcarlidoOcorrencia;
    }

    //AUTORIZACAO

    private LiveData<DataWrapper<ResultReq>> resultadoAutorizacao;
    /**
     * Takes the same fields as inserirAutorizacao plus a leading codigo. Both write
     * resultadoAutorizacao, so its getter returns whichever of the two started last.
     */
    public void edicaoAutorizacao(String codigo, String escola, String ano, String cpf, String matricula, String nome, String cpfautorizado,
                                  String data1, String data2, String imagemNome, String imagem, String tipo, String telefone, String rg){
        resultadoAutorizacao = alunorepo.edicaoAutorizacao(codigo, escola, ano, cpf, matricula, nome, cpfautorizado,
                data1, data2, imagemNome, imagem, tipo, telefone, rg);
    }

    public void inserirAutorizacao(String escola, String ano, String cpf, String matricula, String nome, String cpfautorizado,
                                   String data1, String data2, String imagemNome, String imagem, String tipo, String telefone, String rg){
        resultadoAutorizacao = alunorepo.inserirAutorizacao(escola, ano, cpf, matricula, nome, cpfautorizado,
                data1, data2, imagemNome, imagem, tipo, telefone, rg);
    }

    public LiveData<DataWrapper<ResultReq>> getResultadoAutorizacao() {
        return resultadoAutorizacao;
    }
}

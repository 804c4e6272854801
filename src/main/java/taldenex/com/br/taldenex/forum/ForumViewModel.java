/*
 * Holds one LiveData per forum request for the screens to observe. Each request method asks
 * AlunoRepository for a new LiveData and stores it in a field, and the matching getter returns
 * that field. A caller must call the request method before its getter, or the getter returns null
 * or the LiveData of an earlier request. The three send methods share resultEnviar, and both topic
 * lists share topicos, so the getter sees whichever call ran last.
 */
package taldenex.com.br.taldenex.forum;

import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.object.ChatMsgTarefas;
import taldenex.com.br.taldenex.object.ForumChat;
import taldenex.com.br.taldenex.object.ResultReq;
import taldenex.com.br.taldenex.object.Setor;
import taldenex.com.br.taldenex.object.Topico;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class ForumViewModel extends ViewModel {

    /**
     * Taken from TaldenexModule when the ViewModel is built. Every request below goes through it.
     */
    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();
    private LiveData<DataWrapper<List<Setor>>> setores;
    private LiveData<DataWrapper<List<Topico>>> topicos;
    /**
     * resultEnviar is written by sendMsg, sendMsgTarefas and sendMsgTarefas64 alike, so
     * getResultEnviar follows the last send of any kind.
     */
    private LiveData<DataWrapper<ResultReq>> resultCriar, resultArquivar, resultEnviar;
    private LiveData<DataWrapper<ForumChat>> msgTopico;
    private LiveData<DataWrapper<List<ChatMsgTarefas>>> msgTopicoTarefas;

    public ForumViewModel() {}

    public void retSetores(String escola, String matricula){
        setores = alunorepo.getSetores(escola, matricula);
    }

    public LiveData<DataWrapper<List<Setor>>> getSetores() {
        return setores;
    }

    public void retTopicos(String cpf, String idsetor, String matricula, String escola){
        topicos = alunorepo.getTopicos(cpf, idsetor, matricula, escola);
    }

    /**
     * Writes the same field as retTopicos, so getTopicos returns archived or active topics
     * depending on which of the two ran last.
     */
    public void retTopicosHistorico(String idsetor, String cpf, String matricula, String escola){
        topicos = alunorepo.getTopicoHistorico(idsetor, cpf, matricula, escola);
    }

    public LiveData<DataWrapper<List<Topico>>> getTopicos() {
        return topicos;
    }

    public void criarTopico(String titulo, String texto, String cpf, String matricula, String idsetor, String escola){
        resultCriar = alunorepo.criarTopico(titulo, texto, cpf, matricula, idsetor, escola);
    }

    public LiveData<DataWrapper<ResultReq>> getResultCriar() {
        return resultCriar;
    }

    public void arquivarTopico(String escola, String idtopico){
        resultArquivar = alunorepo.arquivarTopico(escola, idtopico);
    }

    public LiveData<DataWrapper<ResultReq>> getResultArquivar() {
        return resultArquivar;
    }

    public void retMsgTopico(String idtopico, String escola, String cpf, String matricula){
        msgTopico = alunorepo.getMsgTopico(idtopico, escola, cpf, matricula);
    }

    public LiveData<DataWrapper<ForumChat>> getMsgTopico() {
        return msgTopico;
    }

    public void retMsgTopicoTarefas(String escola, String matricula, String idtarefa){
        msgTopicoTarefas = alunorepo.getMsgTopicoTarefas(escola, matricula, idtarefa);
    }

    public LiveData<DataWrapper<List<ChatMsgTarefas>>> getMsgTopicoTarefas() {
        return msgTopicoTarefas;
    }

    /**
     * temanexo is a string flag: ChatFragment passes "0" or "1" alongside the attachment name and
     * Base64 content, which are null when there is no file.
     */
    public void sendMsg(String escola, String idtopico, String texto, String cpf, String matricula, String idsetor, String temanexo, String nomeanexo, String base64anexo){
        resultEnviar = alunorepo.sendMsg(escola, idtopico, texto, cpf, matricula, idsetor, temanexo, nomeanexo, base64anexo);
    }

    public void sendMsgTarefas(String escola, String matricula, String idtarefa, String msg){
        resultEnviar = alunorepo.sendMsgTarefas(escola, matricula, idtarefa, msg);
    }

    /**
     * ChatFragment calls this only when a file was picked for a task chat; task text alone goes
     * through sendMsgTarefas.
     */
    public void sendMsgTarefas64(String escola, String matricula, String idtarefa, String msg, String nomeanexo, String base64anexo){
        resultEnviar = alunorepo.sendMsgTarefas64(escola, matricula, idtarefa, msg, nomeanexo, base64anexo);
    }

    public LiveData<DataWrapper<ResultReq>> getResultEnviar() {
        return resultEnviar;
    }
}

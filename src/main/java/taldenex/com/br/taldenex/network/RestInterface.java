/*
 * Declares the HTTP calls the app makes as a Retrofit service interface. Retrofit builds the
 * implementation at runtime; each method turns its String arguments into one request and returns
 * an unexecuted Call whose response body is converted into the declared type. The endpoints fall
 * into two groups: PHP scripts under /fannys/api, and the /index.php forum, auth and calendar
 * routes. Many methods share one path, so only the parameter names and values a request carries
 * tell it apart. Nothing is sent until the caller runs execute() or enqueue(); each Call runs
 * once, and clone() gives a fresh copy for a retry.
 */
package taldenex.com.br.taldenex.network;

import taldenex.com.br.taldenex.object.AcessoRestricao;
import taldenex.com.br.taldenex.object.Acontece;
import taldenex.com.br.taldenex.object.AconteceReportar;
import taldenex.com.br.taldenex.object.Aluno;
import taldenex.com.br.taldenex.object.AnoLetivo;
import taldenex.com.br.taldenex.object.Autorizacao;
import taldenex.com.br.taldenex.object.Avaliacoes;
import taldenex.com.br.taldenex.object.BoletimPack;
import taldenex.com.br.taldenex.object.Boletos;
import taldenex.com.br.taldenex.object.Calendario;
import taldenex.com.br.taldenex.object.Carteirinha;
import taldenex.com.br.taldenex.object.ChatMsgTarefas;
import taldenex.com.br.taldenex.object.DiarioInfantil;
import taldenex.com.br.taldenex.object.DocPendentes;
import taldenex.com.br.taldenex.object.Evento;
import taldenex.com.br.taldenex.object.FichaFinanceira;
import taldenex.com.br.taldenex.object.ForumChat;
import taldenex.com.br.taldenex.object.Frequencia;
import taldenex.com.br.taldenex.object.InformeRendimento;
import taldenex.com.br.taldenex.object.Like;
import taldenex.com.br.taldenex.object.NotifNaoLidas;
import taldenex.com.br.taldenex.object.Notificacao;
import taldenex.com.br.taldenex.object.Parceiros;
import taldenex.com.br.taldenex.object.Periodo;
import taldenex.com.br.taldenex.object.ResultReq;
import taldenex.com.br.taldenex.object.Setor;
import taldenex.com.br.taldenex.object.Topico;
import taldenex.com.br.taldenex.object.TransporteUpdate;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RestInterface {

    /**
     * This seven-argument overload and the six-argument one below are told apart by Java only
     * through argument count, so they must keep different arities to stay callable. This one sends
     * id and modo where the other sends disc.
     */
    @GET("/fannys/api/agenda.php")
    Call<List<Evento>> getAgenda(@Query("identificador") String identificador,
                                 @Query("ano_letivo") String ano_letivo, @Query("matricula") String matricula,
                                 @Query("acao") String acao,
                                 @Query("tipo") String tipo,
                                 @Query("id") String id,
                                 @Query("modo") String modo);

    /**
     * Uses the same agenda.php path with four values. Because Retrofit drops null query values,
     * this builds the same URL as getAgenda with null for tipo, id and modo.
     */
    @GET("/fannys/api/agenda.php")
    Call<List<Evento>> getAgenda2(@Query("identificador") String identificador,
                                 @Query("ano_letivo") String ano_letivo, @Query("matricula") String matricula,
                                 @Query("acao") String acao);

    /**
     * Sends disc in place of id and modo. Passing null for both tipo and disc gives the same URL
     * as getAgenda2.
     */
    @GET("/fannys/api/agenda.php")
    Call<List<Evento>> getAgenda(@Query("identificador") String identificador,
                                 @Query("ano_letivo") String ano_letivo, @Query("matricula") String matricula,
                                 @Query("acao") String acao,
                                 @Query("tipo") String tipo,
                                 @Query("disc") String disc);


    @POST("/index.php/forum")
    Call<ResultReq> criarTopico(@Query("sendtopicotitulo") String sendtopicotitulo,
                                @Query("sendtopicotexto") String sendtopicotexto,
                                @Query("sendtopicocpf") String sendtopicocpf,
                                @Query("sendtopicomatri") String sendtopicomatri,
                                @Query("sendtopisetor") String sendtopisetor,
                                @Query("sendtopico") String sendtopico);

    /**
     * Only the names arquivaresc and arquivar distinguish this request from the other calls on the
     * shared forum path.
     */
    @POST("/index.php/forum")
    Call<ResultReq> arquivarTopico(@Query("arquivaresc") String arquivaresc, @Query("arquivar") String arquivar);

    /**
     * Unlike criarTopico and arquivarTopico on the same path, this call expects a JSON list of
     * Topico. If the reply for these parameters has another shape, conversion fails and the Call
     * reports a failure instead of a result.
     */
    @POST("/index.php/forum")
    Call<List<Topico>> getTopicoHistorico(
            @Query("finalizadost") String finalizadost,
            @Query("finalizadocpf") String finalizadocpf,
            @Query("finalizadomt") String finalizadomt,
            @Query("listarfinalizado") String listarfinalizado);

    @FormUrlEncoded
    @POST("/index.php/forum")
    Call<ResultReq> sendMsg(@Field("sendmsg") String sendmsg,
                            @Field("sendmsgtopico") String sendmsgtopico,
                            @Field("sendmsgtexto") String sendmsgtexto,
                            @Field("sendmsgcpf") String sendmsgcpf,
                            @Field("sendmsgmatricula") String sendmsgmatricula,
                            @Field("sendmsgsetor") String sendmsgsetor,
                            @Field("temanexo") String temanexo,
                            @Field("nomeanexo") String nomeanexo,
                            @Field("base64anexo") String base64anexo);


    /**
     * Expects a single ForumChat object rather than a list, for the topic given in idtopico. Like
     * the other forum POSTs here, it sends query parameters and an empty body.
     */
    @POST("/index.php/forum")
    Call<ForumChat> getMsgTopico(@Query("idtopico") String idtopico,
                                 @Query("listarmsg") String listarmsg,
                                 @Query("listarcpf") String listarcpf,
                                 @Query("listarregistro") String listarregistro);

    /**
     * This single-parameter GET on the forum path decodes its reply as ResultReq, the same reply
     * type most write calls in this interface use.
     */
    @GET("/index.php/forum")
    Call<ResultReq> contarSetores(@Query("contarsetores") String contarsetores);

    /**
     * A null mat is dropped from the query, leaving listar as the only parameter sent.
     */
    @GET("/index.php/forum")
    Call<List<Setor>> getSetores(@Query("listar") String listar,
                                 @Query("mat") String mat);

    /**
     * listarcpf is also a parameter name in getMsgTopico, so the same key reaches the forum path
     * from two different calls; the other three names are what separate them.
     */
    @GET("/index.php/forum")
    Call<List<Topico>> getTopicos(@Query("listarcpf") String listarcpf,
                                  @Query("listartopicosst") String listartopicosst,
                                  @Query("listartopicosmt") String listartopicosmt,
                                  @Query("listartopicos") String listartopicos);

    /**
     * Returns one Notificacao. getNotificacoes, on the same auth path, returns a list.
     */
    @GET("/index.php/auth")
    Call<Notificacao> getMarcarLido(
            @Query("leiturapushcod") String leiturapushcod,
            @Query("leiturapush") String leiturapush);

    /**
     * The three gtpsh values select the list. Any of them passed as null is left out of the URL,
     * not sent blank.
     */
    @GET("/index.php/auth")
    Call<List<Notificacao>> getNotificacoes(
            @Query("gtpshescola") String gtpshescola,
            @Query("gtpshcpf") String gtpshcpf,
            @Query("gtpshmat") String gtpshmat);

    /**
     * tkcodig, tkuid and tkcpf go into the query of a GET. Each value is sent exactly as passed,
     * apart from URL encoding.
     */
    @GET("/index.php/auth")
    Call<ResultReq> updateToken(@Query("tkcodig") String tkcodig,
                                @Query("tkuid") String tkuid,
                                @Query("tkcpf") String tkcpf);


    /**
     * Form POST with five body fields. Since all are Strings, the argument order must follow this
     * signature exactly.
     */
    @FormUrlEncoded
    @POST("/index.php/auth")
    Call<ResultReq> updateSenha(@Field("updtsn") String updtsn,
                                @Field("upcp") String upcp,
                                @Field("upcd") String upcd,
                                @Field("upcpmail") String upcpmail,
                                @Field("updtvsc") String updtvsc);


    /**
     * The request carries only chckcode, and the outcome comes back as a ResultReq.
     */
    @GET("/index.php/auth")
    Call<ResultReq> validaCodigo(@Query("chckcode") String chckcode);

    /**
     * The reply is decoded as a Map of String to String rather than a model class, so every key
     * the server returns is kept. Callers look entries up by key, and Map.get gives null for a key
     * that is absent.
     */
    @GET("/index.php/auth")
    Call<Map<String,String>> getModulos(@Query("chkacs") String chkacs,
                                        @Query("chkacscp") String chkacscp,
                                        @Query("chkamat") String chkamat,
                                        @Query("chkaano") String chkaano);

    /**
     * Two query values select the list of Aluno; getFoto also returns Aluno lists, but from a
     * different script.
     */
    @GET("/index.php/auth")
    Call<List<Aluno>> getAlunos(@Query("lstalcod") String lstalcod,
                                @Query("lstal") String lstal);

    /**
     * A GET whose four values, including cdmail, are all carried in the query string.
     */
    @GET("/index.php/auth")
    Call<ResultReq> cadUser(@Query("cdcode") String cdcode,
                            @Query("cdcpf") String cdcpf,
                            @Query("cdmail") String cdmail,
                            @Query("cdversao") String cdversao);

    /**
     * The two values go in the URL query; the reply is the shared ResultReq type.
     */
    @GET("/index.php/auth")
    Call<ResultReq> logout(@Query("logout") String logout, @Query("logoutescola") String logoutescola);

    /**
     * The reply is decoded as ResultReq, not as a number or a list.
     */
    @GET("/index.php/auth")
    Call<ResultReq> contarAlunos(@Query("ctalncd") String ctalncd,
                                            @Query("ctalncp") String ctalncp);

    /**
     * Form POST, so the six values, lgsn among them, travel in the request body rather than the
     * URL.
     */
    @FormUrlEncoded
    @POST("/index.php/auth")
    Call<ResultReq> login(@Field("lgcd") String lgcd,
                               @Field("lgusr") String lgusr,
                               @Field("lgsn") String lgsn,
                               @Field("lgversao") String lgversao,
                               @Field("lgand") String lgand,
                               @Field("lgdvc") String lgdvc);

    /**
     * This call goes to a /fannys/api script rather than the /index.php/auth route the other
     * account calls use. That is why it names its fields cpf and identificador instead of the
     * short auth keys.
     */
    @FormUrlEncoded
    @POST("/fannys/api/esqueci_senha.php")
    Call<ResultReq> resetPass(@Field("cpf") String cpf,
                              @Field("identificador") String identificador);

    /**
     * Form POST with two body fields. The ocorrencia counterpart, marcarOcorrenciaLida, has the
     * same shape.
     */
    @FormUrlEncoded
    @POST("/index.php/auth")
    Call<ResultReq> marcarAgendaLida(@Field("comunicadozerarescola") String comunicadozerarescola,
                                    @Field("comunicadozerar") String comunicadozerar);

    /**
     * Shares the body field names cmescola and cmmatricula with marcarItemTarefaLido; only
     * comunicadoupdate versus tarefaupdate separates the two requests.
     */
    @FormUrlEncoded
    @POST("/index.php/auth")
    Call<ResultReq> marcarItemAgendaLido(@Field("comunicadoupdate") String comunicadoupdate,
                                         @Field("cmescola") String cmescola,
                                         @Field("cmmatricula") String cmmatricula);

    /**
     * Unlike the agenda and tarefa item calls beside it, this one sends its values in the query
     * string of a GET, and it adds a fourth value, omodo.
     */
    @GET("/index.php/auth")
    Call<ResultReq> marcarItemOcorrenciaLido(@Query("ocorrenciaupdate") String ocorrenciaupdate,
                                             @Query("ocescola") String ocescola,
                                             @Query("ocmatricula") String ocmatricula,
                                             @Query("omodo") String omodo);

    /**
     * Same field set as marcarItemAgendaLido, with tarefaupdate as the distinguishing key.
     */
    @FormUrlEncoded
    @POST("/index.php/auth")
    Call<ResultReq> marcarItemTarefaLido(@Field("tarefaupdate") String tarefaupdate,
                                         @Field("cmescola") String cmescola,
                                         @Field("cmmatricula") String cmmatricula);

    /**
     * Two body fields on the auth path, mirroring marcarAgendaLida.
     */
    @FormUrlEncoded
    @POST("/index.php/auth")
    Call<ResultReq> marcarOcorrenciaLida(@Field("ocorrenciazerarescola") String ocorrenciazerarescola,
                                         @Field("ocorrenciazerar") String ocorrenciazerar);

    /**
     * Form POST with deletepushcod and deletepush in the body; the reply is a ResultReq.
     */
    @FormUrlEncoded
    @POST("/index.php/auth")
    Call<ResultReq> apagarPush(@Field("deletepushcod") String deletepushcod,
                                     @Field("deletepush") String deletepush);

    /**
     * Four query values return a list of Calendario.
     */
    @GET("/index.php/calendar")
    Call<List<Calendario>> getCalendario(@Query("gtevts") String gtevts,
                                         @Query("evtms") String evtms,
                                         @Query("gtevtsano") String gtevtsano,
                                         @Query("gtesc") String gtesc);

    /**
     * Same as getCalendario plus prox_evento. A null prox_evento produces a request identical to
     * getCalendario's.
     */
    @GET("/index.php/calendar")
    Call<List<Calendario>> getCalendario2(@Query("gtevts") String gtevts,
                                         @Query("evtms") String evtms,
                                         @Query("gtevtsano") String gtevtsano,
                                         @Query("gtesc") String gtesc,
                                            @Query("prox_evento") String prox_evento);

    /**
     * This write is done with a GET, so the free text in qstobs travels URL-encoded in the query
     * string, not in a body.
     */
    @GET("/index.php/calendar")
    Call<ResultReq> gravarResposta(@Query("qst") String qst,
                                    @Query("qstagd") String qstagd,
                                    @Query("qstmtr") String qstmtr,
                                    @Query("qstop") String qstop,
                                    @Query("qstobs") String qstobs);

    /**
     * Four query values on the calendar path; the result is a ResultReq.
     */
    @GET("/index.php/calendar")
    Call<ResultReq> confirmaParticipacao(@Query("cld") String cld,
                                   @Query("mtrl") String mtrl,
                                   @Query("mtrlcd") String mtrlcd,
                                   @Query("cldnt") String cldnt);

    /**
     * Returns a list of Calendario, even though the request names a single idevt.
     */
    @GET("/index.php/calendar")
    Call<List<Calendario>> getEventoAluno(@Query("idevt") String idevt,
                                          @Query("evtdtl") String evtdtl,
                                          @Query("evtdtlcd") String evtdtlcd);

    /**
     * Takes no arguments, so the request is fixed: just this path on the base host.
     */
    @GET("/fannys/api/taldenex_versao.php")
    Call<ResultReq> checkVersion();

    /**
     * Expects one BoletimPack object rather than a list, for the given identificador, ano_letivo,
     * periodo and matricula.
     */
    @GET("/fannys/api/boletim.php")
    Call<BoletimPack> getBoletim(@Query("identificador") String identificador,
                                 @Query("ano_letivo") String ano_letivo, @Query("periodo") String periodo, @Query("matricula") String matricula);

    /**
     * Takes the same four query parameters as getBoletim but reads from frequencia.php and expects
     * a list.
     */
    @GET("/fannys/api/frequencia.php")
    Call<List<Frequencia>> getFrequencias(@Query("identificador") String identificador,
                                              @Query("ano_letivo") String ano_letivo, @Query("periodo") String periodo, @Query("matricula") String matricula);

    /**
     * Differs from getAvaliacoes only by id_disciplina. Passing null for it gives the same URL as
     * getAvaliacoes.
     */
    @GET("/fannys/api/avaliacoes.php")
    Call<List<Avaliacoes>> getAvaliacao(@Query("identificador") String identificador,
                                        @Query("ano_letivo") String ano_letivo, @Query("periodo") String periodo, @Query("matricula") String matricula, @Query("id_disciplina") String id_disciplina);

    /**
     * Four-parameter form of the avaliacoes.php request.
     */
    @GET("/fannys/api/avaliacoes.php")
    Call<List<Avaliacoes>> getAvaliacoes(@Query("identificador") String identificador,
                                        @Query("ano_letivo") String ano_letivo, @Query("periodo") String periodo, @Query("matricula") String matricula);

    /**
     * The parameter order here is identificador, matricula, ano_letivo; it differs from the calls
     * around it, so callers must follow this signature.
     */
    @GET("/fannys/api/acontece_na_escola/lista_postagens.php")
    Call<List<Acontece>> getAcontece(@Query("identificador") String identificador,
                                     @Query("matricula") String matricula, @Query("ano_letivo") String ano_letivo);


    /**
     * Three query values return a list of AcessoRestricao.
     */
    @GET("/fannys/api/restricao_modulos.php")
    Call<List<AcessoRestricao>> getRestricaoAcesso(@Query("identificador") String identificador,
                                                   @Query("ano_letivo") String ano_letivo, @Query("matricula") String matricula);

    /**
     * The only parameter is identificador.
     */
    @GET("/fannys/api/acontece_na_escola/lista_itens_reportar.php")
    Call<List<AconteceReportar>> getAconteceReportar(@Query("identificador") String identificador);

    /**
     * The five api_entrada.php methods that start here each return Like. Each passes its own acao
     * value alongside different companion parameters, all in the query string of an otherwise
     * empty POST.
     */
    @POST("/fannys/api/acontece_na_escola/api_entrada.php")
    Call<Like> getLike(@Query("acao") String acao, @Query("id_postagem") String id_postagem, @Query("identificador") String identificador,
                       @Query("matricula") String matricula, @Query("ano_letivo") String ano_letivo);

    /**
     * txt is free text placed in the URL query; Retrofit percent-encodes it.
     */
    @POST("/fannys/api/acontece_na_escola/api_entrada.php")
    Call<Like> getPostMsg(@Query("acao") String acao, @Query("tipo") String tipo, @Query("txt") String txt, @Query("id_postagem") String id_postagem, @Query("identificador") String identificador,
                          @Query("matricula") String matricula, @Query("ano_letivo") String ano_letivo);

    /**
     * Identifies the reply by id_resp plus id_postagem, and sends no text.
     */
    @POST("/fannys/api/acontece_na_escola/api_entrada.php")
    Call<Like> getDelMsg(@Query("acao") String acao, @Query("tipo") String tipo, @Query("id_resp") String id_resp, @Query("id_postagem") String id_postagem, @Query("identificador") String identificador,
                         @Query("matricula") String matricula, @Query("ano_letivo") String ano_letivo);

    /**
     * Carries both txt and id_resp; argument order differs from getPostMsg, with id_resp after
     * id_postagem.
     */
    @POST("/fannys/api/acontece_na_escola/api_entrada.php")
    Call<Like> getEditarMsg(@Query("acao") String acao, @Query("tipo") String tipo, @Query("txt") String txt, @Query("id_postagem") String id_postagem, @Query("id_resp") String id_resp,
                            @Query("identificador") String identificador,
                       @Query("matricula") String matricula, @Query("ano_letivo") String ano_letivo);

    /**
     * Puts identificador first and names the post id_post, not id_postagem. A mix-up with the
     * sibling calls is therefore a different parameter name, not just a different order.
     */
    @POST("/fannys/api/acontece_na_escola/api_entrada.php")
    Call<Like> getMensagem(@Query("identificador") String identificador,
                           @Query("matricula") String matricula, @Query("ano_letivo") String ano_letivo, @Query("acao") String acao, @Query("tipo") String tipo,
                           @Query("id_post") String id_post,
                           @Query("id_item") String id_item,
                           @Query("txt") String txt
    );

    /**
     * Same as getMensagem but sends id_resp where that one sends id_post.
     */
    @POST("/fannys/api/acontece_na_escola/api_entrada.php")
    Call<Like> getMensagem2(@Query("identificador") String identificador,
                           @Query("matricula") String matricula, @Query("ano_letivo") String ano_letivo, @Query("acao") String acao, @Query("tipo") String tipo,
                            @Query("id_resp") String id_resp, @Query("id_item") String id_item,
                           @Query("txt") String txt
    );

    /**
     * Returns a list of Aluno from foto.php, selected by tipo and matricula.
     */
    @GET("/fannys/api/foto.php")
    Call<List<Aluno>> getFoto(@Query("identificador") String identificador,
                           @Query("tipo") String tipo, @Query("matricula") String matricula);

    /**
     * Expects a bare JSON array of strings, decoded into String[] rather than a List.
     */
    @GET("/fannys/api/informe_ir.php")
    Call<String[]> getAnosInformeRendimento(@Query("identificador") String identificador,
                                                                   @Query("matricula") String matricula);

    /**
     * Uses the same informe_ir.php script as getAnosInformeRendimento. Adding ano_calendario is
     * the only difference in the request, and it changes the expected reply to a list of
     * InformeRendimento.
     */
    @GET("/fannys/api/informe_ir.php")
    Call<List<InformeRendimento>> getInformeRendimento(@Query("identificador") String identificador,
                                              @Query("ano_calendario") String ano_calendario, @Query("matricula") String matricula);

    /**
     * Three query values return a list of Boletos.
     */
    @GET("/fannys/api/boleto.php")
    Call<List<Boletos>> getBoletos(@Query("identificador") String identificador,
                                   @Query("ano_letivo") String ano_letivo, @Query("matricula") String matricula);

    /**
     * Same three parameters as getBoletos, sent to documentos_pendentes.php.
     */
    @GET("/fannys/api/documentos_pendentes.php")
    Call<List<DocPendentes>> getDocPendentes(@Query("identificador") String identificador,
                                             @Query("ano_letivo") String ano_letivo, @Query("matricula") String matricula);


    /**
     * Same three parameters as getBoletos, sent to ficha_financeira.php.
     */
    @GET("/fannys/api/ficha_financeira.php")
    Call<List<FichaFinanceira>> listaFichaFinaceira(@Query("identificador") String identificador,
                                            @Query("ano_letivo") String ano_letivo, @Query("matricula") String matricula);

    /**
     * data is sent exactly as the caller formats it, and one DiarioInfantil object is expected
     * back.
     */
    @GET("/fannys/api/diario_inf.php")
    Call<DiarioInfantil> getDiarioInfantil(@Query("identificador") String identificador,
                                           @Query("matricula") String matricula, @Query("data") String data);

    /**
     * Returns the full list of AnoLetivo; the request has no ano_letivo parameter.
     */
    @GET("/fannys/api/anos_letivos.php")
    Call<List<AnoLetivo>> contarAnosLetivos(@Query("identificador") String identificador, @Query("matricula") String matricula);


    /**
     * naolidos is an extra query flag; a null value drops it from the URL.
     */
    @GET("/fannys/api/notificacoes.php")
    Call<List<NotifNaoLidas>> getNotificacoesNaoLidas(@Query("identificador") String identificador,
                                                      @Query("cpf") String cpf, @Query("matricula") String matricula,
                                                      @Query("naolidos") String naolidos);

    /**
     * The five query values, status included, select the list of Autorizacao.
     */
    @GET("/fannys/api/autorizacao_retirada/consulta.php")
    Call<List<Autorizacao>> getAutorizacao(
            @Query("identificador") String identificador,
            @Query("ano") String ano,
            @Query("origem") String origem,
            @Query("usuario_mobile") String usuario_mobile,
            @Query("status") String status
                                                );

    /**
     * A GET on edicao.php that returns one Autorizacao. The form POST below uses the same script
     * with body fields instead.
     */
    @GET("/fannys/api/autorizacao_retirada/edicao.php")
    Call<Autorizacao> getAutorizacaoCancelar(
            @Query("identificador") String identificador,
            @Query("ano") String ano,
            @Query("origem") String origem,
            @Query("id_autorizacao") String id_autorizacao,
            @Query("status") String status
                                          );

    /**
     * Form POST with sixteen body fields: inserirAutorizacao's thirteen plus origem,
     * id_autorizacao and status. foto travels in the body, so large text fits here where a query
     * string would not.
     */
    @FormUrlEncoded
    @POST("/fannys/api/autorizacao_retirada/edicao.php")
    Call<ResultReq> edicaoAutorizacao(
                                            @Field("origem") String origem,
                                            @Field("id_autorizacao") String id_autorizacao,
                                            @Field("status") String status,
                                            @Field("identificador") String identificador,
                                            @Field("ano") String ano,
                                            @Field("usuario_mobile") String usuario_mobile,
                                            @Field("matricula") String matricula,
                                            @Field("nome") String nome,
                                            @Field("cpf") String cpf,
                                            @Field("vigencia_ini") String vigencia_ini,
                                            @Field("vigencia_fim") String vigencia_fim,
                                            @Field("nome_anexo") String nome_anexo,
                                            @Field("foto") String foto,
                                            @Field("tipo") String tipo,
                                            @Field("telefone") String telefone,
                                            @Field("rg") String rg);

    /**
     * Thirteen form fields in a fixed order, all Strings; swapping two arguments compiles but
     * sends wrong values.
     */
    @FormUrlEncoded
    @POST("/fannys/api/autorizacao_retirada/inserir.php")
    Call<ResultReq> inserirAutorizacao(
            @Field("identificador") String identificador,
            @Field("ano") String ano,
            @Field("usuario_mobile") String usuario_mobile,
            @Field("matricula") String matricula,
            @Field("nome") String nome,
            @Field("cpf") String cpf,
            @Field("vigencia_ini") String vigencia_ini,
            @Field("vigencia_fim") String vigencia_fim,
            @Field("nome_anexo") String nome_anexo,
            @Field("foto") String foto,
            @Field("tipo") String tipo,
            @Field("telefone") String telefone,
            @Field("rg") String rg);

    /**
     * The only input is identificador, and a list of Parceiros is expected back.
     */
    @GET("/fannys/api/parceiros.php")
    Call<List<Parceiros>> getParceiros(@Query("identificador") String identificador);

    /**
     * Reads from a tarefas script but decodes the reply into the same Evento type as getAgenda.
     */
    @GET("/fannys/api/tarefas/tarefas_lista_disciplinas.php")
    Call<List<Evento>> getAgendaMaterias(@Query("identificador") String identificador,
                                         @Query("ano_letivo") String ano_letivo, @Query("matricula") String matricula, @Query("origem") String origem
                                         );

    /**
     * Form POST to the tarefas chat script with four body fields.
     */
    @FormUrlEncoded
    @POST("/fannys/api/tarefas/envia_mensagens_chat.php")
    Call<ResultReq> sendMsgTarefas(
            @Field("identificador") String identificador,
            @Field("matricula") String matricula,
            @Field("id_tarefa") String id_tarefa,
            @Field("msg") String msg);

    /**
     * Same script as sendMsgTarefas plus nome_anexo and dados_anexo_base64. Passing null for both
     * makes the body identical to sendMsgTarefas's.
     */
    @FormUrlEncoded
    @POST("/fannys/api/tarefas/envia_mensagens_chat.php")
    Call<ResultReq> sendMsgTarefas64(
            @Field("identificador") String identificador,
            @Field("matricula") String matricula,
            @Field("id_tarefa") String id_tarefa,
            @Field("msg") String msg,
            @Field("nome_anexo") String nome_anexo,
            @Field("dados_anexo_base64") String dados_anexo_base64);


    /**
     * Three query values return a list of ChatMsgTarefas.
     */
    @GET("/fannys/api/tarefas/lista_mensagens_chat.php")
    Call<List<ChatMsgTarefas>> getMsgTopicoTarefas(@Query("identificador") String identificador,
                                                   @Query("matricula") String matricula, @Query("id_tarefa") String id_tarefa);

    /**
     * The reply is decoded into the nested type CarteirinhaX, not Carteirinha itself.
     */
    @GET("/fannys/api/carteirinha.php")
    Call<Carteirinha.CarteirinhaX> getCarteirinha(@Query("identificador") String identificador,
                                         @Query("matricula") String matricula, @Query("ano_letivo") String ano_letivo);

    /**
     * Needs only identificador and ano_letivo.
     */
    @GET("/fannys/api/periodos.php")
    Call<List<Periodo>> getPeriodos(@Query("identificador") String identificador,
                                          @Query("ano_letivo") String ano_letivo);

    /**
     * The three opcoes calls share this path and the same first three fields. This one also sends
     * acao and nova_senha.
     */
    @FormUrlEncoded
    @POST("/fannys/api/opcoes/api_entrada.php")
    Call<Like> getNovoSenha(@Field("identificador") String identificador,
                                  @Field("cpf") String cpf, @Field("senha") String senha,
                                  @Field("acao") String acao,
                                  @Field("nova_senha") String nova_senha);

    /**
     * Same fields as getNovoSenha, with novo_email in place of nova_senha.
     */
    @FormUrlEncoded
    @POST("/fannys/api/opcoes/api_entrada.php")
    Call<Like> getNovoEmail(@Field("identificador") String identificador,
                            @Field("cpf") String cpf, @Field("senha") String senha,
                            @Field("acao") String acao,
                            @Field("novo_email") String novo_email);

    /**
     * Sends just the shared four fields, with no extra value.
     */
    @FormUrlEncoded
    @POST("/fannys/api/opcoes/api_entrada.php")
    Call<Like> getExcluirConta(@Field("identificador") String identificador,
                            @Field("cpf") String cpf, @Field("senha") String senha,
                            @Field("acao") String acao);

    /**
     * latitude and longitude are Strings, so the caller formats the numbers. matriculas is a
     * single string and goes out unchanged apart from URL encoding.
     */
    @GET("/fannys/api/transporte/transporte_iniciar.php")
    Call<TransporteUpdate> getTransporteInicia(
            @Query("identificador") String identificador,
            @Query("cpf") String cpf, @Query("matriculas") String matriculas, @Query("latitude") String latitude,
            @Query("longitude") String longitude);

    /**
     * Sends id_viagem and status without coordinates.
     */
    @GET("/fannys/api/transporte/transporte_atualizar.php")
    Call<TransporteUpdate> getTransporteUpdate(
            @Query("identificador") String identificador,
            @Query("id_viagem") String id_viagem, @Query("status") String status);

    /**
     * Same script as getTransporteUpdate plus latitude and longitude. A null latitude and
     * longitude make the request identical to getTransporteUpdate's.
     */
    @GET("/fannys/api/transporte/transporte_atualizar.php")
    Call<TransporteUpdate> getTransporteUpdateGPS(
            @Query("identificador") String identificador,
            @Query("id_viagem") String id_viagem, @Query("status") String status,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude);


}

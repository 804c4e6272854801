/*
 * Wraps the Taldenex REST interface for an Android client. Every public method builds a
 * RestInterface through RetrofitHelper and stores it in the shared webservice field. It then
 * starts one asynchronous call with the caller's arguments plus any fixed action strings, and
 * returns a LiveData that a Retrofit Callback fills later. Results arrive as DataWrapper objects,
 * holding the decoded body on a response or the Throwable on a failed call. A few methods add
 * logic before the call: getAgendaById maps letter codes, getCalendarAluno and getTransporteUpdate
 * pick between two endpoints, login and updateSenha URL-encode the password, and resetPass turns
 * an HTTP 400 into a ResultReq error.
 */
package taldenex.com.br.taldenex.repositorios;

import taldenex.com.br.taldenex.network.RestInterface;
import taldenex.com.br.taldenex.network.RetrofitHelper;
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
import taldenex.com.br.taldenex.util.DataWrapper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Repository over the Taldenex REST service. Every public method follows one pattern: create a
 * service with RetrofitHelper, enqueue one asynchronous call, and return a new MutableLiveData at
 * once. That LiveData holds null until the call finishes. It then receives exactly one
 * DataWrapper, with data from onResponse or with the Throwable from onFailure. Callers must
 * observe the returned object. Calling a method again starts a new request and returns a different
 * LiveData, so earlier observers see nothing from it.
 */
@dagger.Module
public class AlunoRepository {

    static AlunoRepository instance;
    /**
     * Overwritten at the start of every request method, so it holds the service built by the most
     * recent call. Each enqueued Call keeps its own link to the service that created it, so a
     * later overwrite of this field does not affect a request already in flight.
     */
    private RestInterface webservice;

    /**
     * Forwards escola, ano, periodo and matricula unchanged, in that order. getBoletim and
     * getFrequencias take the same four values in the same order, so one set of selections can
     * feed all three calls.
     */
    public LiveData<DataWrapper<List<Avaliacoes>>> getAvaliacoes(String escola, String ano, String periodo, String matricula) {
        // Declared final so the anonymous Callback below can capture it. The callback writes into
        // this object after the method has already returned it to the caller.
        final MutableLiveData<DataWrapper<List<Avaliacoes>>> data = new MutableLiveData<>();

            // Assigned before use, so the next line calls the service built for this request
            // rather than one left in the field by an earlier call.
            webservice = RetrofitHelper.createTaldenexService();
            // enqueue returns at once. The request runs off the calling thread, and Retrofit then
            // invokes exactly one of the two callbacks below.
            webservice.getAvaliacoes(escola, ano, periodo, matricula).enqueue(new Callback<List<Avaliacoes>>() {
                // Called for every HTTP reply, whatever its status. For a non-2xx status
                // Retrofit's body() is null, so the wrapper holds null data and no error. Only
                // resetPass in this class reads the status code.
                @Override
                public void onResponse(Call<List<Avaliacoes>> call, Response<List<Avaliacoes>> response) {
                    final DataWrapper<List<Avaliacoes>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    // setValue must run on the main thread, so this depends on the callback being
                    // delivered there, which is Retrofit's default on Android.
                    data.setValue(dataWrapper);
                }

                // Called when no usable HTTP response exists, for example no connectivity, a
                // timeout, a cancelled call or a body the converter could not parse. Only the
                // Throwable is stored.
                @Override
                public void onFailure(Call<List<Avaliacoes>> call, Throwable t) {
                    final DataWrapper<List<Avaliacoes>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * Same shape as getAvaliacoes with an extra idDisciplina argument, sent to the separate
     * getAvaliacao endpoint.
     */
    public LiveData<DataWrapper<List<Avaliacoes>>> getAvaliacao(String escola, String ano, String periodo, String matricula, String idDisciplina) {
        final MutableLiveData<DataWrapper<List<Avaliacoes>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // idDisciplina is the fifth argument, after the four values shared with getAvaliacoes. It
        // is forwarded as given, with no emptiness or format check here.
        webservice.getAvaliacao(escola, ano, periodo, matricula, idDisciplina).enqueue(new Callback<List<Avaliacoes>>() {
            @Override
            public void onResponse(Call<List<Avaliacoes>> call, Response<List<Avaliacoes>> response) {
                final DataWrapper<List<Avaliacoes>> dataWrapper = new DataWrapper<>();
                // The decoded type is still List<Avaliacoes>, not a single object, even though the
                // query is narrowed to one discipline.
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<Avaliacoes>> call, Throwable t) {
                final DataWrapper<List<Avaliacoes>> dataWrapper = new DataWrapper<>();
                // As in getAvaliacoes, only setError is called on this wrapper; setData is never
                // called on the failure path.
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The second argument here is ano, the school year (ano_letivo). All three values are
     * forwarded unchanged in this order.
     */
    public LiveData<DataWrapper<List<Boletos>>> getBoletos(String escola, String ano, String matricula) {
        final MutableLiveData<DataWrapper<List<Boletos>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // The escola, ano, matricula order used here is also used by listaFichaFinaceira,
        // getInformeRendimento, getRestricaoAcesso and getDocsPendentes. getCarterinha and
        // getAcontece put matricula before ano instead.
        webservice.getBoletos(escola, ano, matricula).enqueue(new Callback<List<Boletos>>() {
            @Override
            public void onResponse(Call<List<Boletos>> call, Response<List<Boletos>> response) {
                final DataWrapper<List<Boletos>> dataWrapper = new DataWrapper<>();
                // A null body here can come from a non-2xx reply. It is not converted into an
                // empty list, so observers must handle null data separately from an empty one.
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<Boletos>> call, Throwable t) {
                final DataWrapper<List<Boletos>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Same escola, ano and matricula triple as getBoletos, forwarded to listaFichaFinaceira. The
     * method name is kept identical to the RestInterface method it wraps.
     */
    public LiveData<DataWrapper<List<FichaFinanceira>>> listaFichaFinaceira(String escola, String ano, String matricula) {
        final MutableLiveData<DataWrapper<List<FichaFinanceira>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // Forwards to the RestInterface method of the same name with no fixed extra values, unlike
        // getAgenda or getAutorizacao, which insert constants.
        webservice.listaFichaFinaceira(escola, ano, matricula).enqueue(new Callback<List<FichaFinanceira>>() {
            @Override
            public void onResponse(Call<List<FichaFinanceira>> call, Response<List<FichaFinanceira>> response) {
                final DataWrapper<List<FichaFinanceira>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<FichaFinanceira>> call, Throwable t) {
                final DataWrapper<List<FichaFinanceira>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Fetches InformeRendimento entries for one year (ano, sent as ano_calendario), using the same
     * escola and matricula as getBoletos.
     */
    public LiveData<DataWrapper<List<InformeRendimento>>> getInformeRendimento(String escola, String ano, String matricula) {
        final MutableLiveData<DataWrapper<List<InformeRendimento>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // Nothing here checks ano against the years returned by getAnosInformeRendimento, so a
        // year outside that list is still sent as is.
        webservice.getInformeRendimento(escola, ano, matricula).enqueue(new Callback<List<InformeRendimento>>() {
            @Override
            public void onResponse(Call<List<InformeRendimento>> call, Response<List<InformeRendimento>> response) {
                final DataWrapper<List<InformeRendimento>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<InformeRendimento>> call, Throwable t) {
                final DataWrapper<List<InformeRendimento>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Returns the available years as a plain String[] rather than a list of model objects. Only
     * escola and matricula are needed, so this call can run before any year is chosen.
     */
    public LiveData<DataWrapper<String[]>> getAnosInformeRendimento(String escola, String matricula) {
        final MutableLiveData<DataWrapper<String[]>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getAnosInformeRendimento(escola, matricula).enqueue(new Callback<String[]>() {
            @Override
            public void onResponse(Call<String[]> call, Response<String[]> response) {
                final DataWrapper<String[]> dataWrapper = new DataWrapper<>();
                // The array is passed on as decoded, in whatever order the server sent it, since
                // nothing here sorts it. It is null on a non-2xx reply.
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

        @Override
        public void onFailure(Call<String[]> call, Throwable t) {
            final DataWrapper<String[]> dataWrapper = new DataWrapper<>();
            dataWrapper.setError(t);
            data.setValue(dataWrapper);
        }
    });
        return data;
}

    /**
     * Unlike the list methods around it, this yields one BoletimPack object. A null body therefore
     * leaves observers with no pack at all rather than an empty collection.
     */
    public LiveData<DataWrapper<BoletimPack>> getBoletim(String escola, String ano, String periodo, String matricula) {
        final MutableLiveData<DataWrapper<BoletimPack>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getBoletim(escola, ano, periodo, matricula).enqueue(new Callback<BoletimPack>() {
            @Override
            public void onResponse(Call<BoletimPack> call, Response<BoletimPack> response) {
                final DataWrapper<BoletimPack> dataWrapper = new DataWrapper<>();
                // response.body() is stored directly. Any structure inside BoletimPack is left to
                // its own class and is not inspected here.
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<BoletimPack> call, Throwable t) {
                final DataWrapper<BoletimPack> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The fixed value "consulta" is inserted as the fourth argument, ahead of tipo and
     * codDisciplina. Every argument is a String, so the order must match the
     * RestInterface.getAgenda declaration exactly. A swap still compiles and silently sends the
     * wrong values.
     */
    public LiveData<DataWrapper<List<Evento>>> getAgenda(String escola, String ano, String matricula, String tipo, String codDisciplina) {
        final MutableLiveData<DataWrapper<List<Evento>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            // tipo and codDisciplina are sent as given. Unlike getAgendaById, no letter-to-name
            // translation happens, so a "T" arrives at the server as "T".
            webservice.getAgenda(escola, ano, matricula, "consulta", tipo, codDisciplina).enqueue(new Callback<List<Evento>>() {
                @Override
                public void onResponse(Call<List<Evento>> call, Response<List<Evento>> response) {
                    final DataWrapper<List<Evento>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<Evento>> call, Throwable t) {
                    final DataWrapper<List<Evento>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * Takes the same escola, ano and matricula as getAgenda but calls getAgendaMaterias. No tipo
     * or discipline filter can be passed from here.
     */
    public LiveData<DataWrapper<List<Evento>>> getAgendaMaterias(String escola, String ano, String matricula) {
        final MutableLiveData<DataWrapper<List<Evento>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            // The literal "novas" is the fourth argument, the position where getAgenda sends
            // "consulta".
            webservice.getAgendaMaterias(escola, ano, matricula, "novas").enqueue(new Callback<List<Evento>>() {
                @Override
                public void onResponse(Call<List<Evento>> call, Response<List<Evento>> response) {
                    final DataWrapper<List<Evento>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<Evento>> call, Throwable t) {
                    final DataWrapper<List<Evento>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * The fixed value "0,1,3" is sent as one comma-separated string argument after cpf.
     * Callers cannot change it.
     */
    public LiveData<DataWrapper<List<Autorizacao>>> getAutorizacao(String escola, String ano, String origem, String cpf) {
        final MutableLiveData<DataWrapper<List<Autorizacao>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            // origem comes from the caller here, while edicaoAutorizacao always sends "app" in
            // that role.
            webservice.getAutorizacao(escola, ano, origem, cpf, "0,1,3").enqueue(new Callback<List<Autorizacao>>() {
                @Override
                public void onResponse(Call<List<Autorizacao>> call, Response<List<Autorizacao>> response) {
                    final DataWrapper<List<Autorizacao>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<Autorizacao>> call, Throwable t) {
                    final DataWrapper<List<Autorizacao>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * Targets a single item by idAutorizacao and returns one Autorizacao object, not a list.
     */
    public LiveData<DataWrapper<Autorizacao>> getAutorizacaoCancelar(String escola, String ano, String origem, String idAutorizacao, String status) {
        final MutableLiveData<DataWrapper<Autorizacao>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // status is the caller's value and is forwarded as is. edicaoAutorizacao, by contrast,
        // always sends "0" as its status.
        webservice.getAutorizacaoCancelar(escola, ano, origem, idAutorizacao, status).enqueue(new Callback<Autorizacao>() {
            @Override
            public void onResponse(Call<Autorizacao> call, Response<Autorizacao> response) {
                final DataWrapper<Autorizacao> dataWrapper = new DataWrapper<>();
                // A single Autorizacao is decoded, so a non-2xx reply gives null data rather than
                // an empty list.
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<Autorizacao> call, Throwable t) {
                final DataWrapper<Autorizacao> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Uses getAgenda2 with the fixed "consulta" value and no tipo or codDisciplina. It is distinct
     * from both getAgenda overloads.
     */
    public LiveData<DataWrapper<List<Evento>>> getAgendaPrincipal(String escola, String ano, String matricula) {
        final MutableLiveData<DataWrapper<List<Evento>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            // escola, ano and matricula keep getAgenda's order, so switching between the two calls
            // changes only the trailing values.
            webservice.getAgenda2(escola, ano, matricula, "consulta").enqueue(new Callback<List<Evento>>() {
                @Override
                public void onResponse(Call<List<Evento>> call, Response<List<Evento>> response) {
                    final DataWrapper<List<Evento>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<Evento>> call, Throwable t) {
                    final DataWrapper<List<Evento>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * Converts a one-letter tipo code into the name the service expects, then queries the agenda.
     * id and modo are forwarded as given.
     */
    public LiveData<DataWrapper<List<Evento>>> getAgendaById(String escola, String ano, String matricula, String tipo, String id, String modo) {
        final MutableLiveData<DataWrapper<List<Evento>>> data = new MutableLiveData<>();

            // The service is created before tipo is examined, so a null tipo throws
            // NullPointerException after this line and the method returns no LiveData.
            webservice = RetrofitHelper.createTaldenexService();
        // converte a letra do tipo para o nome esperado pelo serviço
        if (tipo.equalsIgnoreCase("T")) {
            // equalsIgnoreCase treats "t" and "T" the same, so both become "tarefa".
            tipo = "tarefa";
        }else if(tipo.equalsIgnoreCase("U")){
            // Likewise "u" or "U" becomes "comunicado". The branches are exclusive, so only the
            // first match applies.
            tipo = "comunicado";
        }else if(tipo.equalsIgnoreCase("O")){
            // Any other value, such as "X" or an already spelled-out "tarefa", skips all three
            // branches and is sent unchanged. Reassigning tipo changes only this method's local
            // copy, not the caller's variable.
            tipo = "ocorrencia";
        }
        // This is the seven-argument overload of getAgenda, not the six-argument one used by
        // getAgenda. Here tipo, id and modo sit where tipo and codDisciplina sit there.
        webservice.getAgenda(escola, ano, matricula, "consulta", tipo, id, modo).enqueue(new Callback<List<Evento>>() {
                @Override
                public void onResponse(Call<List<Evento>> call, Response<List<Evento>> response) {
                    final DataWrapper<List<Evento>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<Evento>> call, Throwable t) {
                    final DataWrapper<List<Evento>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * Picks one of two calendar endpoints based on the proxEvento string.
     */
    public LiveData<DataWrapper<List<Calendario>>> getCalendarAluno(String matricula, String mes, String ano, String escola, String proxEvento) {
        // escola is the fourth argument here and in both calendar calls, unlike most methods in
        // this class, where it comes first. Because every parameter is a String, a caller who
        // passes escola first still compiles.
        final MutableLiveData<DataWrapper<List<Calendario>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            // The match is exact and case-sensitive. Only "true" selects getCalendario2, which
            // also receives proxEvento. "TRUE", "false" or any other value uses getCalendario,
            // which does not send proxEvento at all. A null proxEvento throws NullPointerException
            // here.
            if (proxEvento.equals("true")){
                // On this branch proxEvento is always the literal "true", so that is the only
                // value getCalendario2 ever receives from here.
                webservice.getCalendario2(matricula, mes, ano, escola, proxEvento).enqueue(new Callback<List<Calendario>>() {
                    @Override
                    public void onResponse(Call<List<Calendario>> call, Response<List<Calendario>> response) {
                        final DataWrapper<List<Calendario>> dataWrapper = new DataWrapper<>();
                        dataWrapper.setData(response.body());
                        data.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<List<Calendario>> call, Throwable t) {
                        final DataWrapper<List<Calendario>> dataWrapper = new DataWrapper<>();
                        dataWrapper.setError(t);
                        data.setValue(dataWrapper);
                    }
                });
            }else{
                // matricula, mes, ano and escola keep the same order on both branches. Only the
                // presence of the fifth argument differs.
                webservice.getCalendario(matricula, mes, ano, escola).enqueue(new Callback<List<Calendario>>() {
                    @Override
                    public void onResponse(Call<List<Calendario>> call, Response<List<Calendario>> response) {
                        final DataWrapper<List<Calendario>> dataWrapper = new DataWrapper<>();
                        dataWrapper.setData(response.body());
                        data.setValue(dataWrapper);
                    }

                    @Override
                    public void onFailure(Call<List<Calendario>> call, Throwable t) {
                        final DataWrapper<List<Calendario>> dataWrapper = new DataWrapper<>();
                        dataWrapper.setError(t);
                        data.setValue(dataWrapper);
                    }
                });
            }
        return data;
    }

    /**
     * Returns Calendario items, the same element type as getCalendarAluno, from a separate
     * endpoint that takes no mes or ano.
     */
    public LiveData<DataWrapper<List<Calendario>>> getEventoAluno(String idCalendario, String matricula, String escola) {
        final MutableLiveData<DataWrapper<List<Calendario>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            // idCalendario leads, then matricula and escola. confirmaParticipacao uses the same
            // order and adds tipo at the end.
            webservice.getEventoAluno(idCalendario, matricula, escola).enqueue(new Callback<List<Calendario>>() {
                @Override
                public void onResponse(Call<List<Calendario>> call, Response<List<Calendario>> response) {
                    final DataWrapper<List<Calendario>> dataWrapper = new DataWrapper<>();
                    // Items decode as Calendario, the same model getCalendarAluno returns, so both
                    // results share one class.
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<Calendario>> call, Throwable t) {
                    final DataWrapper<List<Calendario>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * Sends a participation answer for one calendar item. tipo is the caller's string, forwarded
     * last with no mapping. The reply is a ResultReq, not updated Calendario data.
     */
    public LiveData<DataWrapper<ResultReq>> confirmaParticipacao(String idCalendario, String matricula, String escola, String tipo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.confirmaParticipacao(idCalendario, matricula, escola, tipo).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

                @Override
                public void onFailure (Call<ResultReq> call, Throwable t){
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The only argument is codigo. No escola, cpf or matricula is sent with this request.
     */
    public LiveData<DataWrapper<ResultReq>> validaCodigo(String codigo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // codigo is sent exactly as given. No trimming or case change happens here, so " AB12 "
        // reaches the server with its spaces.
        webservice.validaCodigo(codigo).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The second argument is the CPF (cdcpf). Keep this order when changing the RestInterface
     * declaration.
     */
    public LiveData<DataWrapper<ResultReq>> cadUser(String codigo, String cpf, String email, String versao) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // email and versao follow codigo and cpf. None of the four values is URL-encoded here,
        // unlike login's senha.
        webservice.cadUser(codigo, cpf, email, versao).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Sends opcao and obs after escola, idEvento and matricula. The reply is a ResultReq.
     */
    public LiveData<DataWrapper<ResultReq>> gravarResposta(String escola, String idEvento, String matricula, String opcao, String obs) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // opcao and obs come last. Both are forwarded without any check in this method, whether
        // empty or not.
        webservice.gravarResposta(escola, idEvento, matricula, opcao, obs).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Forwards thirteen String arguments in the order received. Because they share one type, a
     * reordering here or in RestInterface compiles without error and sends values to the wrong
     * fields. There is no idAutorizacao argument, unlike edicaoAutorizacao, which takes it first.
     */
    public LiveData<DataWrapper<ResultReq>> inserirAutorizacao(String escola, String ano, String cpf, String matricula, String nome, String cpfAutorizado, String vigenciaInicio, String vigenciaFim, String nomeAnexo, String foto, String tipo, String telefone, String rg) {
        // Builds no request object of its own. The thirteen parameters go straight into the
        // RestInterface call, so any new field needs a change here, in the caller and in the
        // interface declaration together.
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.inserirAutorizacao(escola, ano, cpf, matricula, nome, cpfAutorizado, vigenciaInicio, vigenciaFim, nomeAnexo, foto, tipo, telefone, rg).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                // Only a ResultReq comes back. The stored authorization itself is not returned by
                // this call.
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Differs from inserirAutorizacao in two ways. It takes an extra idAutorizacao first, and it
     * places the fixed values "app" (origem) before idAutorizacao and "0" (status) after it,
     * followed by the thirteen fields of inserirAutorizacao, for sixteen arguments in all.
     */
    public LiveData<DataWrapper<ResultReq>> edicaoAutorizacao(String idAutorizacao, String escola, String ano, String cpf, String matricula, String nome, String cpfAutorizado, String vigenciaInicio, String vigenciaFim, String nomeAnexo, String foto, String tipo, String telefone, String rg) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // The constants "app" and "0" are fixed, so callers of this method cannot choose origem or
        // status the way getAutorizacaoCancelar lets them.
        webservice.edicaoAutorizacao("app", idAutorizacao, "0", escola, ano, cpf, matricula, nome, cpfAutorizado, vigenciaInicio, vigenciaFim, nomeAnexo, foto, tipo, telefone, rg).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * novaSenha is the only value encoded before sending. The other arguments go out as given.
     */
    public LiveData<DataWrapper<ResultReq>> updateSenha(String novaSenha, String cpf, String escola, String email, String codigo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // UTF-8 is a charset every Java platform must support, so in practice the empty catch is
        // reached only when novaSenha is null.
        try {
            // Encodes novaSenha as UTF-8 form data. Spaces become '+' and reserved characters
            // become %XX, so "a b/c" becomes "a+b%2Fc". If encode throws, including on a null
            // novaSenha, the catch leaves the original value in place and that value is sent.
            novaSenha = URLEncoder.encode(novaSenha, "utf-8");
        }catch (Exception e){}

        // cpf, escola, email and codigo follow the encoded password, unencoded, in that order.
        // escola is third here, not first as in most methods.
        webservice.updateSenha(novaSenha, cpf, escola, email, codigo).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Only senha is encoded before sending. escola, cpf, versao, androidOS and modelo go out as
     * given.
     */
    public LiveData<DataWrapper<ResultReq>> login(String escola, String cpf, String senha, String versao, String androidOS, String modelo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // As in updateSenha, UTF-8 is always supported, so only a null senha reaches the empty
        // catch, and that null is then passed on to the service call.
        try {
            // Encodes senha as UTF-8 form data, so "k+1=" becomes "k%2B1%3D". If encode throws,
            // including on a null senha, the original senha is sent unchanged.
            senha = URLEncoder.encode(senha, "utf-8");
        }catch (Exception e){}
        // versao, androidOS and modelo follow senha. They are forwarded exactly as the caller
        // supplies them, and none is read or validated here.
        webservice.login(escola, cpf, senha, versao, androidOS, modelo).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The only method here that sends no arguments. The whole result is the ResultReq the server
     * returns.
     */
    public LiveData<DataWrapper<ResultReq>> checkVersion() {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.checkVersion().enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The push token is sent as given, without the URL encoding that login applies to its senha.
     */
    public LiveData<DataWrapper<ResultReq>> updateToken(String escola, String token, String cpf) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // The order is escola, token, cpf, with token between the two identifiers rather than at
        // the end.
        webservice.updateToken(escola, token, cpf).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Returns the Aluno list for escola and cpf.
     */
    public LiveData<DataWrapper<List<Aluno>>> getAlunos(String escola, String cpf) {
        final MutableLiveData<DataWrapper<List<Aluno>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // Observers see null data on a non-2xx reply and otherwise whatever list the server sends,
        // which may be empty.
        webservice.getAlunos(escola, cpf).enqueue(new Callback<List<Aluno>>() {
            @Override
            public void onResponse(Call<List<Aluno>> call, Response<List<Aluno>> response) {
                final DataWrapper<List<Aluno>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<Aluno>> call, Throwable t) {
                final DataWrapper<List<Aluno>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Sends five arguments to getTransporteInicia. Only escola, latitude and longitude are shared
     * with the GPS branch of getTransporteUpdate.
     */
    public LiveData<DataWrapper<TransporteUpdate>> getTransporteInicia(String escola, String cpf, String matriculas, String latitude, String longitude) {
        final MutableLiveData<DataWrapper<TransporteUpdate>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // matriculas is a single String, forwarded unchanged. This method does not split or join
        // it.
        webservice.getTransporteInicia(escola, cpf, matriculas, latitude, longitude).enqueue(new Callback<TransporteUpdate>() {
            @Override
            public void onResponse(Call<TransporteUpdate> call, Response<TransporteUpdate> response) {
                final DataWrapper<TransporteUpdate> dataWrapper = new DataWrapper<>();
                // The reply decodes to TransporteUpdate, the same type both branches of
                // getTransporteUpdate produce.
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<TransporteUpdate> call, Throwable t) {
                final DataWrapper<TransporteUpdate> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Calls the same RestInterface getFoto as getFoto below. The only difference is the fixed
     * second argument "logo" instead of "aluno".
     */
    public LiveData<DataWrapper<List<Aluno>>> getFotoEscola(String escola, String matricula) {
        final MutableLiveData<DataWrapper<List<Aluno>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // escola and matricula surround the constant. Swapping them would still compile, since all
        // three are Strings.
        webservice.getFoto(escola, "logo", matricula).enqueue(new Callback<List<Aluno>>() {
            @Override
            public void onResponse(Call<List<Aluno>> call, Response<List<Aluno>> response) {
                final DataWrapper<List<Aluno>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<Aluno>> call, Throwable t) {
                final DataWrapper<List<Aluno>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Chooses between two transport endpoints based on latitude.
     */
    public LiveData<DataWrapper<TransporteUpdate>> getTransporteUpdate(String escola, String idViagem, String status, String latitude, String longitude) {
        final MutableLiveData<DataWrapper<TransporteUpdate>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // Only the exact string "0" selects getTransporteUpdate, which takes escola, idViagem and
        // status alone, so latitude and longitude are not sent. Any other value uses
        // getTransporteUpdateGPS with all five arguments. A null latitude throws
        // NullPointerException here.
        if(latitude.equals("0")) {
            // longitude is dropped on this branch even when it is non-zero. For example, latitude
            // "0" with longitude "-46.6" still calls the endpoint that takes no coordinates.
            webservice.getTransporteUpdate(escola, idViagem, status).enqueue(new Callback<TransporteUpdate>() {
                @Override
                public void onResponse(Call<TransporteUpdate> call, Response<TransporteUpdate> response) {
                    final DataWrapper<TransporteUpdate> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<TransporteUpdate> call, Throwable t) {
                    final DataWrapper<TransporteUpdate> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        }else{
            // Every other latitude lands here, including "0.0" and an empty string. So latitude
            // "0.0" sends the GPS call with those coordinates rather than the plain status update.
            webservice.getTransporteUpdateGPS(escola, idViagem, status, latitude, longitude).enqueue(new Callback<TransporteUpdate>() {
                @Override
                public void onResponse(Call<TransporteUpdate> call, Response<TransporteUpdate> response) {
                    final DataWrapper<TransporteUpdate> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<TransporteUpdate> call, Throwable t) {
                    final DataWrapper<TransporteUpdate> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        }
        return data;
    }

    /**
     * Passes the fixed "aluno" where getFotoEscola passes "logo". Both decode a List<Aluno>.
     */
    public LiveData<DataWrapper<List<Aluno>>> getFoto(String escola, String matricula) {
        final MutableLiveData<DataWrapper<List<Aluno>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getFoto(escola, "aluno", matricula).enqueue(new Callback<List<Aluno>>() {
            @Override
            public void onResponse(Call<List<Aluno>> call, Response<List<Aluno>> response) {
                final DataWrapper<List<Aluno>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<Aluno>> call, Throwable t) {
                final DataWrapper<List<Aluno>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Lists Periodo entries for escola and ano.
     */
    public LiveData<DataWrapper<List<Periodo>>> getPeriodos(String escola, String ano) {
        final MutableLiveData<DataWrapper<List<Periodo>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // The request carries no matricula, so from this call's side the result depends only on
        // escola and ano.
        webservice.getPeriodos(escola, ano).enqueue(new Callback<List<Periodo>>() {
            @Override
            public void onResponse(Call<List<Periodo>> call, Response<List<Periodo>> response) {
                final DataWrapper<List<Periodo>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<Periodo>> call, Throwable t) {
                final DataWrapper<List<Periodo>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Decodes to a Map<String, String> rather than a model class. Keys and values are whatever the
     * server sends, and a null body leaves observers with no map.
     */
    public LiveData<DataWrapper<Map<String, String>>> getModulos(String escola, String cpf, String matricula, String ano) {
        final MutableLiveData<DataWrapper<Map<String, String>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // The order is escola, cpf, matricula, ano, with cpf before matricula, unlike
        // getNotificacoes, where cpf is also second but no ano follows.
        webservice.getModulos(escola, cpf, matricula, ano).enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                final DataWrapper<Map<String, String>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                final DataWrapper<Map<String, String>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * dataDiario is forwarded as a plain String. Nothing here parses or formats a date, so its
     * format must already match what the service expects.
     */
    public LiveData<DataWrapper<DiarioInfantil>> getDiarioInfantil(String escola, String matricula, String dataDiario) {
        final MutableLiveData<DataWrapper<DiarioInfantil>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // Returns one DiarioInfantil object rather than a list, so a non-2xx reply gives null
        // data.
        webservice.getDiarioInfantil(escola, matricula, dataDiario).enqueue(new Callback<DiarioInfantil>() {
            @Override
            public void onResponse(Call<DiarioInfantil> call, Response<DiarioInfantil> response) {
                final DataWrapper<DiarioInfantil> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<DiarioInfantil> call, Throwable t) {
                final DataWrapper<DiarioInfantil> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The order is escola, matricula, ano, unlike getBoletos' escola, ano, matricula. The
     * RestInterface method called is getCarteirinha, and the result is the nested type
     * Carteirinha.CarteirinhaX.
     */
    public LiveData<DataWrapper<Carteirinha.CarteirinhaX>> getCarterinha(String escola, String matricula, String ano) {
        final MutableLiveData<DataWrapper<Carteirinha.CarteirinhaX>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getCarteirinha(escola, matricula, ano).enqueue(new Callback<Carteirinha.CarteirinhaX>() {
            @Override
            public void onResponse(Call<Carteirinha.CarteirinhaX> call, Response<Carteirinha.CarteirinhaX> response) {
                final DataWrapper<Carteirinha.CarteirinhaX> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<Carteirinha.CarteirinhaX> call, Throwable t) {
                final DataWrapper<Carteirinha.CarteirinhaX> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Also uses escola, matricula, ano, matching getCarterinha rather than getBoletos. Swapping
     * ano and matricula would still compile.
     */
    public LiveData<DataWrapper<List<Acontece>>> getAcontece(String escola, String matricula, String ano) {
        final MutableLiveData<DataWrapper<List<Acontece>>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getAcontece(escola, matricula, ano).enqueue(new Callback<List<Acontece>>() {
            @Override
            public void onResponse(Call<List<Acontece>> call, Response<List<Acontece>> response) {
                final DataWrapper<List<Acontece>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<Acontece>> call, Throwable t) {
                final DataWrapper<List<Acontece>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The only argument is escola.
     */
    public LiveData<DataWrapper<List<AconteceReportar>>> getAconteceReportar(String escola) {
        final MutableLiveData<DataWrapper<List<AconteceReportar>>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // A single-argument call. The returned list depends only on escola as far as this method
        // sends.
        webservice.getAconteceReportar(escola).enqueue(new Callback<List<AconteceReportar>>() {
            @Override
            public void onResponse(Call<List<AconteceReportar>> call, Response<List<AconteceReportar>> response) {
                final DataWrapper<List<AconteceReportar>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<AconteceReportar>> call, Throwable t) {
                final DataWrapper<List<AconteceReportar>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The fixed action "curtir" goes first, ahead of idPostagem. escola, matricula and ano follow
     * in order.
     */
    public LiveData<DataWrapper<Like>> getLike(String idPostagem, String escola, String matricula, String ano) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // The constant goes first and idPostagem second. The three shared identifiers escola,
        // matricula, ano come last, in the same order getMensagem uses at its start.
        webservice.getLike("curtir", idPostagem, escola, matricula, ano  ).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                // The reply is a Like object. getMensagem, getMensagem2, getAlterarSenha,
                // getExcluirConta, getAlterarEmail, getPostMsg and getDelMsg reuse this type for
                // their replies.
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Sends the fixed values "reportar" and "postagem" between ano and the three values
     * idPostagem, idItem and texto.
     * getMensagem2 differs only in its endpoint and in sending "resposta" instead of "postagem".
     */
    public LiveData<DataWrapper<Like>> getMensagem(String escola, String matricula, String ano, String idPostagem, String idItem, String texto) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // idItem sits between the post id and texto. texto is sent as given, with no encoding in
        // this method.
        webservice.getMensagem(escola, matricula, ano, "reportar", "postagem", idPostagem, idItem, texto  ).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Reports a reply rather than a post. idResposta takes the position getMensagem gives to
     * idPostagem.
     */
    public LiveData<DataWrapper<Like>> getMensagem2(String escola, String matricula, String ano, String idResposta, String idItem, String texto) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // Besides the different RestInterface method, the only change from getMensagem is
        // "resposta" in place of "postagem".
        webservice.getMensagem2(escola, matricula, ano, "reportar", "resposta", idResposta, idItem, texto  ).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Calls getNovoSenha with the fixed value "senha" before novaSenha. getAlterarEmail has the
     * same shape with "email".
     */
    public LiveData<DataWrapper<Like>> getAlterarSenha(String escola, String cpf, String senha, String novaSenha) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // senha and novaSenha are sent as given, without the URL encoding that updateSenha applies
        // to its novaSenha.
        webservice.getNovoSenha(escola, cpf, senha, "senha",novaSenha ).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Sends the fixed action "excluir" after escola, cpf and senha. senha is not URL-encoded here,
     * unlike in login.
     */
    public LiveData<DataWrapper<Like>> getExcluirConta(String escola, String cpf, String senha) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // The reply is a Like. Nothing here clears stored credentials or state after the call;
        // that is left to whoever observes the result.
        webservice.getExcluirConta(escola, cpf, senha, "excluir").enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Calls getNovoEmail with the fixed value "email" before novoEmail.
     */
    public LiveData<DataWrapper<Like>> getAlterarEmail(String escola, String cpf, String senha, String novoEmail) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // novoEmail and senha go out unencoded. The fixed "email" sits in the position where
        // getAlterarSenha sends "senha".
        webservice.getNovoEmail(escola, cpf, senha, "email",novoEmail ).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * editar is a boxed Boolean, and the test below unboxes it, so null throws
     * NullPointerException after the service is built and no LiveData is returned. false adds a
     * comment with "comentar" and "adicionar"; true edits one with "comentar" and "editar".
     */
    public LiveData<DataWrapper<Like>> getPostMsg(Boolean editar, String idPostagem, String texto, String escola, String matricula, String ano, String idResposta) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // Each branch enqueues its own call with its own callback pair, so only one request is
        // sent whichever way the test goes.
        if(!editar) {
            // texto is sent before idPostagem, the reverse of the parameter order. idResposta is
            // ignored in this branch.
            webservice.getPostMsg("comentar", "adicionar", texto, idPostagem, escola, matricula, ano).enqueue(new Callback<Like>() {
                @Override
                public void onResponse(Call<Like> call, Response<Like> response) {
                    final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<Like> call, Throwable t) {
                    final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        }else{
            // The edit variant keeps texto before idPostagem and inserts idResposta between
            // idPostagem and escola. The full order is texto, idPostagem, idResposta, escola,
            // matricula, ano.
            webservice.getEditarMsg("comentar", "editar", texto, idPostagem, idResposta, escola, matricula, ano).enqueue(new Callback<Like>() {
                @Override
                public void onResponse(Call<Like> call, Response<Like> response) {
                    final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<Like> call, Throwable t) {
                    final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        }
        return data;
    }

    /**
     * After the fixed values "comentar" and "excluir", idResposta is sent before idPostagem, the
     * reverse of this method's parameter order. escola, matricula and ano follow.
     */
    public LiveData<DataWrapper<Like>> getDelMsg(String idPostagem, String idResposta, String escola, String matricula, String ano) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // idResposta may be empty when a whole post's comment is meant. This method forwards
        // whatever it gets without a check.
        webservice.getDelMsg("comentar", "excluir", idResposta, idPostagem, escola, matricula, ano).enqueue(new Callback<Like>() {
            @Override
            public void onResponse(Call<Like> call, Response<Like> response) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                // The reply is a Like, as in getPostMsg, so delete and add results share one type.
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<Like> call, Throwable t) {
                final DataWrapper<Like> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The only argument is escola.
     */
    public LiveData<DataWrapper<List<Parceiros>>> getParceiros(String escola) {
        final MutableLiveData<DataWrapper<List<Parceiros>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // Partner entries come back as a list. Nothing here filters or sorts them.
        webservice.getParceiros(escola).enqueue(new Callback<List<Parceiros>>() {
            @Override
            public void onResponse(Call<List<Parceiros>> call, Response<List<Parceiros>> response) {
                final DataWrapper<List<Parceiros>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<Parceiros>> call, Throwable t) {
                final DataWrapper<List<Parceiros>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Uses the same escola, ano, matricula order as getBoletos. The result is a list of
     * AcessoRestricao entries.
     */
    public LiveData<DataWrapper<List<AcessoRestricao>>> getRestricaoAcesso(String escola, String ano, String matricula) {
        final MutableLiveData<DataWrapper<List<AcessoRestricao>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            // A null body on a non-2xx reply is passed through as is, so observers cannot tell it
            // apart from a missing list by the data field alone.
            webservice.getRestricaoAcesso(escola, ano, matricula).enqueue(new Callback<List<AcessoRestricao>>() {
                @Override
                public void onResponse(Call<List<AcessoRestricao>> call, Response<List<AcessoRestricao>> response) {
                    final DataWrapper<List<AcessoRestricao>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<AcessoRestricao>> call, Throwable t) {
                    final DataWrapper<List<AcessoRestricao>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * Calls getNotificacoesNaoLidas with the fixed "1" appended after matricula. getNotificacoes
     * sends the same three values without it.
     */
    public LiveData<DataWrapper<List<NotifNaoLidas>>> getNotificacoesNaoLidas(String escola, String cpf, String matricula) {
        final MutableLiveData<DataWrapper<List<NotifNaoLidas>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getNotificacoesNaoLidas(escola, cpf, matricula, "1").enqueue(new Callback<List<NotifNaoLidas>>() {
                @Override
                public void onResponse(Call<List<NotifNaoLidas>> call, Response<List<NotifNaoLidas>> response) {
                    final DataWrapper<List<NotifNaoLidas>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<NotifNaoLidas>> call, Throwable t) {
                    final DataWrapper<List<NotifNaoLidas>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * cpf is passed before escola, the reverse of this method's parameters.
     */
    public LiveData<DataWrapper<ResultReq>> logout(String escola, String cpf) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // Only the order changes on the way out. No value is encoded or checked.
        webservice.logout(cpf, escola).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The only method here that inspects the HTTP status. cpf is sent before escola, the reverse
     * of this method's parameter order.
     */
    public LiveData<DataWrapper<ResultReq>> resetPass(String escola, String cpf){
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.resetPass(cpf, escola).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                // A 400 reply is turned into a normal data result: a fresh ResultReq whose erro
                // holds the server's text. Observers therefore read erro rather than the wrapper's
                // error field.
                if(response.code()==400) {
                    ResultReq resultReq = new ResultReq();

                    try {
                        // errorBody() is non-null for an unsuccessful reply, and its string() can
                        // be consumed only once. The prefix "Bad request: " is removed wherever it
                        // appears, so "Bad request: unknown cpf" becomes "unknown cpf"; text
                        // without the prefix passes through unchanged.
                        resultReq.setErro(response.errorBody().string().replace("Bad request: ",""));
                    } catch (IOException e) {
                        // If reading the body fails, erro is never set, yet the ResultReq built
                        // above is still published as data below.
                        e.printStackTrace();
                    }

                    final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(resultReq);
                    data.setValue(dataWrapper);
                }else{
                    // Every other status takes this path. A success gives the decoded body, while
                    // 404 or 500 gives null data and no error.
                    final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Calls the RestInterface method getDocPendentes, with the same escola, ano, matricula order
     * as getBoletos.
     */
    public LiveData<DataWrapper<List<DocPendentes>>> getDocsPendentes(String escola, String ano, String matricula) {
        final MutableLiveData<DataWrapper<List<DocPendentes>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getDocPendentes(escola, ano, matricula).enqueue(new Callback<List<DocPendentes>>() {
                @Override
                public void onResponse(Call<List<DocPendentes>> call, Response<List<DocPendentes>> response) {
                    final DataWrapper<List<DocPendentes>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<DocPendentes>> call, Throwable t) {
                    final DataWrapper<List<DocPendentes>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * Returns a ResultReq for escola and cpf.
     */
    public LiveData<DataWrapper<ResultReq>> contarAlunos(String escola, String cpf){
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // escola comes first and cpf second here. Contrast logout and resetPass, which send cpf
        // before escola.
        webservice.contarAlunos(escola, cpf).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Calls the RestInterface method contarAnosLetivos, yet decodes a List<AnoLetivo> rather than
     * a count.
     */
    public LiveData<DataWrapper<List<AnoLetivo>>> getAnosLetivos(String escola, String matricula){
        final MutableLiveData<DataWrapper<List<AnoLetivo>>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // Only escola and matricula are sent, so the years listed do not depend on any ano the
        // caller has chosen.
        webservice.contarAnosLetivos(escola, matricula).enqueue(new Callback<List<AnoLetivo>>() {
            @Override
            public void onResponse(Call<List<AnoLetivo>> call, Response<List<AnoLetivo>> response) {
                final DataWrapper<List<AnoLetivo>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<AnoLetivo>> call, Throwable t) {
                final DataWrapper<List<AnoLetivo>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Sends three values with no fixed flag. getNotificacoesNaoLidas sends the same three plus
     * "1".
     */
    public LiveData<DataWrapper<List<Notificacao>>> getNotificacoes(String escola, String cpf, String matricula) {
        final MutableLiveData<DataWrapper<List<Notificacao>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getNotificacoes(escola, cpf, matricula).enqueue(new Callback<List<Notificacao>>() {
                @Override
                public void onResponse(Call<List<Notificacao>> call, Response<List<Notificacao>> response) {
                    final DataWrapper<List<Notificacao>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<Notificacao>> call, Throwable t) {
                    final DataWrapper<List<Notificacao>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * Calls getMarcarLido with escola and idNotificacao and decodes a single Notificacao. The
     * other marking methods here decode a ResultReq instead.
     */
    public LiveData<DataWrapper<Notificacao>> getMarcarPush(String escola, String idNotificacao) {
        final MutableLiveData<DataWrapper<Notificacao>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getMarcarLido(escola, idNotificacao).enqueue(new Callback<Notificacao>() {
            @Override
            public void onResponse(Call<Notificacao> call, Response<Notificacao> response) {
                final DataWrapper<Notificacao> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }
            @Override
            public void onFailure(Call<Notificacao> call, Throwable t) {
                final DataWrapper<Notificacao> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * The only argument is escola.
     */
    public LiveData<DataWrapper<ResultReq>> contarSetores(String escola){
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // escola is the only input, so the count is the same for every student of that school as
        // far as this call sends.
        webservice.contarSetores(escola).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Calls the apagarPush endpoint with escola and idPush.
     */
    public LiveData<DataWrapper<ResultReq>> deletePush(String escola, String idPush) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // idPush follows escola. The reply is a plain ResultReq, so the notification list is not
        // refreshed by this call.
        webservice.apagarPush(escola, idPush).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * id is sent first, before escola and matricula, although it is this method's last parameter.
     * agendaItemMarcarLido has the same order.
     */
    public LiveData<DataWrapper<ResultReq>> agendaTarefaItemMarcarLido(String escola, String matricula, String id) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.marcarItemTarefaLido(id, escola, matricula).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Uses the same id, escola, matricula wire order as agendaTarefaItemMarcarLido, but calls
     * marcarItemAgendaLido.
     */
    public LiveData<DataWrapper<ResultReq>> agendaItemMarcarLido(String escola, String matricula, String id) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // id is still the last parameter of this method and the first argument sent. Keep both
        // orders in step when editing.
        webservice.marcarItemAgendaLido(id, escola, matricula).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Same leading order as agendaItemMarcarLido, with modo appended last.
     */
    public LiveData<DataWrapper<ResultReq>> agendaItemOcorrenciaLido(String escola, String matricula, String id, String modo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // modo is forwarded unchanged. getAgendaById also forwards a modo, with no mapping in
        // either place.
        webservice.marcarItemOcorrenciaLido(id, escola, matricula, modo).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Sends only escola and matricula. No item id is sent.
     */
    public LiveData<DataWrapper<ResultReq>> agendaLida(String escola, String matricula) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // Unlike the item-level methods above, nothing identifies a single entry, so the request
        // covers all of this student's agenda as far as the arguments go.
        webservice.marcarAgendaLida(escola, matricula).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Counterpart of agendaLida with the same two arguments, calling marcarOcorrenciaLida.
     */
    public LiveData<DataWrapper<ResultReq>> ocorrenciaLida(String escola, String matricula) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.marcarOcorrenciaLida(escola, matricula).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Takes the same four values in the same order as getAvaliacoes and getBoletim.
     */
    public LiveData<DataWrapper<List<Frequencia>>> getFrequencias(String escola, String ano, String periodo, String matricula) {
        final MutableLiveData<DataWrapper<List<Frequencia>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getFrequencias(escola, ano, periodo, matricula).enqueue(new Callback<List<Frequencia>>() {
                @Override
                public void onResponse(Call<List<Frequencia>> call, Response<List<Frequencia>> response) {
                    final DataWrapper<List<Frequencia>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<Frequencia>> call, Throwable t) {
                    final DataWrapper<List<Frequencia>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    public LiveData<DataWrapper<List<Setor>>> getSetores(String escola, String matricula) {
        final MutableLiveData<DataWrapper<List<Setor>>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // Only escola and matricula are sent. getTopicos, getTopicoHistorico, criarTopico and
        // sendMsg each take an idsetor String.
        webservice.getSetores(escola, matricula).enqueue(new Callback<List<Setor>>() {
            @Override
            public void onResponse(Call<List<Setor>> call, Response<List<Setor>> response) {
                final DataWrapper<List<Setor>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<Setor>> call, Throwable t) {
                final DataWrapper<List<Setor>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * cpf comes first and escola last here. getTopicoHistorico takes idsetor before cpf, so the
     * two four-String lists differ in their first two positions, and a swap compiles without
     * complaint.
     */
    public LiveData<DataWrapper<List<Topico>>> getTopicos(String cpf, String idsetor, String matricula, String escola) {
        final MutableLiveData<DataWrapper<List<Topico>>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getTopicos(cpf, idsetor, matricula, escola).enqueue(new Callback<List<Topico>>() {
            @Override
            public void onResponse(Call<List<Topico>> call, Response<List<Topico>> response) {
                final DataWrapper<List<Topico>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<Topico>> call, Throwable t) {
                final DataWrapper<List<Topico>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Same four values as getTopicos, with idsetor and cpf in swapped positions. Both decode a
     * List<Topico>.
     */
    public LiveData<DataWrapper<List<Topico>>> getTopicoHistorico(String idsetor, String cpf, String matricula, String escola) {
        final MutableLiveData<DataWrapper<List<Topico>>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getTopicoHistorico(idsetor, cpf, matricula, escola).enqueue(new Callback<List<Topico>>() {
            @Override
            public void onResponse(Call<List<Topico>> call, Response<List<Topico>> response) {
                final DataWrapper<List<Topico>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<Topico>> call, Throwable t) {
                final DataWrapper<List<Topico>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * titulo and texto lead and escola comes last, the reverse of most methods here, where escola
     * is first.
     */
    public LiveData<DataWrapper<ResultReq>> criarTopico(String titulo, String texto, String cpf, String matricula, String idsetor, String escola) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.criarTopico(titulo, texto, cpf, matricula, idsetor, escola).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * escola comes first, then idtopico. getMsgTopico takes idtopico first.
     */
    public LiveData<DataWrapper<ResultReq>> arquivarTopico(String escola, String idtopico) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.arquivarTopico(escola, idtopico).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Decodes one ForumChat object for the topic, while getMsgTopicoTarefas returns a list of
     * ChatMsgTarefas.
     */
    public LiveData<DataWrapper<ForumChat>> getMsgTopico(String idtopico, String escola, String cpf, String matricula) {
        final MutableLiveData<DataWrapper<ForumChat>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getMsgTopico(idtopico, escola, cpf, matricula).enqueue(new Callback<ForumChat>() {
            @Override
            public void onResponse(Call<ForumChat> call, Response<ForumChat> response) {
                final DataWrapper<ForumChat> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ForumChat> call, Throwable t) {
                final DataWrapper<ForumChat> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Sends nine Strings in one call. temanexo, nomeanexo and base64anexo carry the attachment
     * inline with the message, so the attachment's whole content is part of this single request.
     */
    public LiveData<DataWrapper<ResultReq>> sendMsg(String escola, String idtopico, String texto, String cpf, String matricula, String idsetor, String temanexo, String nomeanexo, String base64anexo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // escola leads and idsetor follows matricula. criarTopico has escola last, so the two
        // calls cannot be built from the same argument order.
        webservice.sendMsg(escola, idtopico, texto, cpf, matricula, idsetor, temanexo, nomeanexo, base64anexo).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Returns a list of ChatMsgTarefas for one idtarefa. The order is escola, matricula, idtarefa.
     */
    public LiveData<DataWrapper<List<ChatMsgTarefas>>> getMsgTopicoTarefas(String escola, String matricula, String idtarefa) {
        final MutableLiveData<DataWrapper<List<ChatMsgTarefas>>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getMsgTopicoTarefas(escola, matricula, idtarefa).enqueue(new Callback<List<ChatMsgTarefas>>() {
            @Override
            public void onResponse(Call<List<ChatMsgTarefas>> call, Response<List<ChatMsgTarefas>> response) {
                final DataWrapper<List<ChatMsgTarefas>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<List<ChatMsgTarefas>> call, Throwable t) {
                final DataWrapper<List<ChatMsgTarefas>> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    public LiveData<DataWrapper<ResultReq>> sendMsgTarefas(String escola, String matricula, String idtarefa, String msg) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // Has no attachment fields. The attachment-carrying variant is sendMsgTarefas64 below.
        webservice.sendMsgTarefas(escola, matricula, idtarefa, msg).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

    /**
     * Extends sendMsgTarefas with nomeanexo and base64anexo at the end. Unlike sendMsg there is no
     * temanexo flag, so choosing this method is what marks the message as having an attachment.
     */
    public LiveData<DataWrapper<ResultReq>> sendMsgTarefas64(String escola, String matricula, String idtarefa, String msg, String nomeanexo, String base64anexo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // All six values go out in the order received. The same escola, matricula, idtarefa, msg
        // prefix as sendMsgTarefas keeps the two calls aligned.
        webservice.sendMsgTarefas64(escola, matricula, idtarefa, msg, nomeanexo, base64anexo).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

            @Override
            public void onFailure(Call<ResultReq> call, Throwable t) {
                final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                dataWrapper.setError(t);
                data.setValue(dataWrapper);
            }
        });
        return data;
    }

}

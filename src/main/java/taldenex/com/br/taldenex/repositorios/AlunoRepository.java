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
     * Replaced by a fresh service on every method call. The callbacks never read this field, so
     * replacing it does not affect requests that are already enqueued.
     */
    private RestInterface webservice;

    /**
     * Fetches the Avaliacoes list for one periodo. Retrofit calls onResponse for every HTTP reply,
     * including 4xx and 5xx. For those replies body() is null, so observers receive a wrapper with
     * null data and no error. Only transport or conversion failures reach onFailure. The same
     * holds for every method below except resetPass.
     */
    public LiveData<DataWrapper<List<Avaliacoes>>> getAvaliacoes(String nome, String usuario, String token, String periodo) {
        final MutableLiveData<DataWrapper<List<Avaliacoes>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getAvaliacoes(nome, usuario, token, periodo).enqueue(new Callback<List<Avaliacoes>>() {
                @Override
                public void onResponse(Call<List<Avaliacoes>> call, Response<List<Avaliacoes>> response) {
                    final DataWrapper<List<Avaliacoes>> dataWrapper = new DataWrapper<>();
                    dataWrapper.setData(response.body());
                    // setValue, not postValue, is correct here because Retrofit on Android
                    // delivers enqueue callbacks on the main thread, and setValue must be called
                    // there.
                    data.setValue(dataWrapper);
                }

                @Override
                public void onFailure(Call<List<Avaliacoes>> call, Throwable t) {
                    final DataWrapper<List<Avaliacoes>> dataWrapper = new DataWrapper<>();
                    // Only the error is set on this wrapper and setData is not called. Observers
                    // can therefore tell a failed call from an empty result by checking the error
                    // first.
                    dataWrapper.setError(t);
                    data.setValue(dataWrapper);
                }
            });
        return data;
    }

    /**
     * Same shape as getAvaliacoes with an extra tipo argument, sent to the separate getAvaliacao
     * endpoint.
     */
    public LiveData<DataWrapper<List<Avaliacoes>>> getAvaliacao(String nome, String usuario, String token, String periodo, String tipo) {
        final MutableLiveData<DataWrapper<List<Avaliacoes>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getAvaliacao(nome, usuario, token, periodo, tipo).enqueue(new Callback<List<Avaliacoes>>() {
            @Override
            public void onResponse(Call<List<Avaliacoes>> call, Response<List<Avaliacoes>> response) {
                final DataWrapper<List<Avaliacoes>> dataWrapper = new DataWrapper<>();
                dataWrapper.setData(response.body());
                data.setValue(dataWrapper);
            }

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
     * The second argument here is senha, not a token. All three values are forwarded unchanged in
     * this order.
     */
    public LiveData<DataWrapper<List<Boletos>>> getBoletos(String usuario, String senha, String periodo) {
        final MutableLiveData<DataWrapper<List<Boletos>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getBoletos(usuario, senha, periodo).enqueue(new Callback<List<Boletos>>() {
            @Override
            public void onResponse(Call<List<Boletos>> call, Response<List<Boletos>> response) {
                final DataWrapper<List<Boletos>> dataWrapper = new DataWrapper<>();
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
     * Same usuario, senha and periodo triple as getBoletos, forwarded to listaFichaFinaceira. The
     * method name is kept identical to the RestInterface method it wraps.
     */
    public LiveData<DataWrapper<List<FichaFinanceira>>> listaFichaFinaceira(String usuario, String senha, String periodo) {
        final MutableLiveData<DataWrapper<List<FichaFinanceira>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.listaFichaFinaceira(usuario, senha, periodo).enqueue(new Callback<List<FichaFinanceira>>() {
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
     * Fetches InformeRendimento entries for one periodo, using the same usuario and senha pair as
     * getBoletos.
     */
    public LiveData<DataWrapper<List<InformeRendimento>>> getInformeRendimento(String usuario, String senha, String periodo) {
        final MutableLiveData<DataWrapper<List<InformeRendimento>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getInformeRendimento(usuario, senha, periodo).enqueue(new Callback<List<InformeRendimento>>() {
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
     * The body is converted straight into a String array, with no wrapping object. On a non-2xx
     * reply the array is null, not empty.
     */
    public LiveData<DataWrapper<String[]>> getAnosInformeRendimento(String usuario, String senha) {
        final MutableLiveData<DataWrapper<String[]>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getAnosInformeRendimento(usuario, senha).enqueue(new Callback<String[]>() {
            @Override
            public void onResponse(Call<String[]> call, Response<String[]> response) {
                final DataWrapper<String[]> dataWrapper = new DataWrapper<>();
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
     * Unlike most calls here, this returns a single BoletimPack object rather than a list.
     */
    public LiveData<DataWrapper<BoletimPack>> getBoletim(String nome, String usuario, String token, String periodo) {
        final MutableLiveData<DataWrapper<BoletimPack>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getBoletim(nome, usuario, token, periodo).enqueue(new Callback<BoletimPack>() {
            @Override
            public void onResponse(Call<BoletimPack> call, Response<BoletimPack> response) {
                final DataWrapper<BoletimPack> dataWrapper = new DataWrapper<>();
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
     * The fixed value "consulta" is inserted as the fourth argument, ahead of periodo and tipo.
     * Every argument is a String, so the order must match the RestInterface.getAgenda declaration
     * exactly. A swap still compiles and silently sends the wrong values.
     */
    public LiveData<DataWrapper<List<Evento>>> getAgenda(String nome, String usuario, String token, String periodo, String tipo) {
        final MutableLiveData<DataWrapper<List<Evento>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getAgenda(nome, usuario, token, "consulta", periodo, tipo).enqueue(new Callback<List<Evento>>() {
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
     * Sends the fixed value "novas" after the three identity arguments. Callers cannot change it.
     */
    public LiveData<DataWrapper<List<Evento>>> getAgendaMaterias(String nome, String usuario, String token) {
        final MutableLiveData<DataWrapper<List<Evento>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getAgendaMaterias(nome, usuario, token, "novas").enqueue(new Callback<List<Evento>>() {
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
     * The fixed value "0,1,3" is sent as one comma-separated string argument after periodo.
     * Callers cannot change it.
     */
    public LiveData<DataWrapper<List<Autorizacao>>> getAutorizacao(String nome, String usuario, String token, String periodo) {
        final MutableLiveData<DataWrapper<List<Autorizacao>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getAutorizacao(nome, usuario, token, periodo, "0,1,3").enqueue(new Callback<List<Autorizacao>>() {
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
     * Targets a single item by codigo and returns one Autorizacao object, not a list.
     */
    public LiveData<DataWrapper<Autorizacao>> getAutorizacaoCancelar(String nome, String usuario, String token, String codigo, String periodo) {
        final MutableLiveData<DataWrapper<Autorizacao>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getAutorizacaoCancelar(nome, usuario, token, codigo, periodo).enqueue(new Callback<Autorizacao>() {
            @Override
            public void onResponse(Call<Autorizacao> call, Response<Autorizacao> response) {
                final DataWrapper<Autorizacao> dataWrapper = new DataWrapper<>();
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
     * Uses getAgenda2 with the fixed "consulta" value and no periodo or tipo. It is distinct from
     * both getAgenda overloads.
     */
    public LiveData<DataWrapper<List<Evento>>> getAgendaPrincipal(String nome, String usuario, String token) {
        final MutableLiveData<DataWrapper<List<Evento>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getAgenda2(nome, usuario, token, "consulta").enqueue(new Callback<List<Evento>>() {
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
     * tipo2 and tipo3 are forwarded as given.
     */
    public LiveData<DataWrapper<List<Evento>>> getAgendaById(String nome, String usuario, String token, String tipo, String tipo2, String tipo3) {
        final MutableLiveData<DataWrapper<List<Evento>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
        // converte a letra do tipo para o nome esperado pelo serviço
        if (tipo.equalsIgnoreCase("T")) {
            tipo = "tarefa";
        }else if(tipo.equalsIgnoreCase("U")){
            tipo = "comunicado";
        }else if(tipo.equalsIgnoreCase("O")){
            tipo = "ocorrencia";
        }
        // This is the seven-argument overload of getAgenda, not the six-argument one used by
        // getAgenda. Here tipo, tipo2 and tipo3 sit where periodo and tipo sit there.
        webservice.getAgenda(nome, usuario, token, "consulta", tipo, tipo2, tipo3).enqueue(new Callback<List<Evento>>() {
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
     * Picks one of two calendar endpoints based on the tipo string.
     */
    public LiveData<DataWrapper<List<Calendario>>> getCalendarAluno(String nome, String usuario, String token, String periodo, String tipo) {
        final MutableLiveData<DataWrapper<List<Calendario>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            // The match is exact and case-sensitive. Only "true" selects getCalendario2, which
            // also receives tipo. "TRUE", "false" or any other value uses getCalendario, which
            // does not send tipo at all. A null tipo throws NullPointerException here.
            if (tipo.equals("true")){
                webservice.getCalendario2(nome, usuario, token, periodo, tipo).enqueue(new Callback<List<Calendario>>() {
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
                webservice.getCalendario(nome, usuario, token, periodo).enqueue(new Callback<List<Calendario>>() {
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
     * endpoint that takes no periodo.
     */
    public LiveData<DataWrapper<List<Calendario>>> getEventoAluno(String nome, String usuario, String token) {
        final MutableLiveData<DataWrapper<List<Calendario>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getEventoAluno(nome, usuario, token).enqueue(new Callback<List<Calendario>>() {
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
        return data;
    }

    /**
     * tipo is forwarded unchanged as the fourth argument. The result is a ResultReq rather than
     * domain data.
     */
    public LiveData<DataWrapper<ResultReq>> confirmaParticipacao(String nome, String usuario, String token, String tipo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.confirmaParticipacao(nome, usuario, token, tipo).enqueue(new Callback<ResultReq>() {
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
     * The only argument is tipo. No nome, usuario or token is sent with this request.
     */
    public LiveData<DataWrapper<ResultReq>> validaCodigo(String tipo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.validaCodigo(tipo).enqueue(new Callback<ResultReq>() {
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
     * The second argument is senha, not usuario. Keep this order when changing the RestInterface
     * declaration.
     */
    public LiveData<DataWrapper<ResultReq>> cadUser(String nome, String senha, String token, String tipo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.cadUser(nome, senha, token, tipo).enqueue(new Callback<ResultReq>() {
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
     * Sends codigo and degage after the identity triple. The reply is a ResultReq.
     */
    public LiveData<DataWrapper<ResultReq>> gravarResposta(String nome, String usuario, String token, String codigo, String degage) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.gravarResposta(nome, usuario, token, codigo, degage).enqueue(new Callback<ResultReq>() {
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
     * fields. There is no sex argument, unlike edicaoAutorizacao.
     */
    public LiveData<DataWrapper<ResultReq>> inserirAutorizacao(String nome, String usuario, String token, String periodo, String tipo, String aluno, String degage, String apto, String sim, String seg, String ter, String qua, String qui) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.inserirAutorizacao(nome, usuario, token, periodo, tipo, aluno, degage, apto, sim, seg, ter, qua, qui).enqueue(new Callback<ResultReq>() {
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
     * Differs from inserirAutorizacao in two ways. It adds sex at the end, and it places the fixed
     * values "app" before nome and "0" after it, for sixteen arguments in all.
     */
    public LiveData<DataWrapper<ResultReq>> edicaoAutorizacao(String nome, String usuario, String token, String periodo, String tipo, String aluno, String degage, String apto, String sim, String seg, String ter, String qua, String qui, String sex) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.edicaoAutorizacao("app", nome, "0", usuario, token, periodo, tipo, aluno, degage, apto, sim, seg, ter, qua, qui, sex).enqueue(new Callback<ResultReq>() {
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
     * nome is the only value encoded before sending. The other arguments go out as given.
     */
    public LiveData<DataWrapper<ResultReq>> updateSenha(String nome, String usuario, String token, String periodo, String tipo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        try {
            // Encodes nome as UTF-8 form data. Spaces become '+' and reserved characters become
            // %XX, so "a b/c" becomes "a+b%2Fc". If encode throws, including on a null nome, the
            // catch leaves the original value in place and that value is sent.
            nome = URLEncoder.encode(nome, "utf-8");
        }catch (Exception e){}

        webservice.updateSenha(nome, usuario, token, periodo, tipo).enqueue(new Callback<ResultReq>() {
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
     * Only token is encoded before sending. nome, usuario, periodo, tipo and dataRecursoString go
     * out as given.
     */
    public LiveData<DataWrapper<ResultReq>> login(String nome, String usuario, String token, String periodo, String tipo, String dataRecursoString) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        try {
            // Encodes token as UTF-8 form data, so "k+1=" becomes "k%2B1%3D". If encode throws,
            // including on a null token, the original token is sent unchanged.
            token = URLEncoder.encode(token, "utf-8");
        }catch (Exception e){}
        webservice.login(nome, usuario, token, periodo, tipo, dataRecursoString).enqueue(new Callback<ResultReq>() {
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
     * Takes no arguments. The reply is a ResultReq, with null data on any non-2xx status.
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
     * tokenFinal is sent without the URL encoding that login applies to its token.
     */
    public LiveData<DataWrapper<ResultReq>> updateToken(String nome, String usuario, String tokenFinal) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.updateToken(nome, usuario, tokenFinal).enqueue(new Callback<ResultReq>() {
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
     * Returns the Aluno list for nome and usuario. No token is sent.
     */
    public LiveData<DataWrapper<List<Aluno>>> getAlunos(String nome, String usuario) {
        final MutableLiveData<DataWrapper<List<Aluno>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getAlunos(nome, usuario).enqueue(new Callback<List<Aluno>>() {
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
     * Same five arguments as the GPS branch of getTransporteUpdate, sent to getTransporteInicia.
     */
    public LiveData<DataWrapper<TransporteUpdate>> getTransporteInicia(String nome, String usuario, String token, String periodo, String dataRecursoString) {
        final MutableLiveData<DataWrapper<TransporteUpdate>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getTransporteInicia(nome, usuario, token, periodo, dataRecursoString).enqueue(new Callback<TransporteUpdate>() {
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
        return data;
    }

    /**
     * Shares the getFoto endpoint with getFoto. The two differ only in the fixed second argument,
     * "logo" here and "aluno" there, and both return a List of Aluno.
     */
    public LiveData<DataWrapper<List<Aluno>>> getFotoEscola(String nome, String usuario) {
        final MutableLiveData<DataWrapper<List<Aluno>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getFoto(nome, "logo", usuario).enqueue(new Callback<List<Aluno>>() {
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
     * Chooses between two transport endpoints based on periodo.
     */
    public LiveData<DataWrapper<TransporteUpdate>> getTransporteUpdate(String nome, String usuario, String token, String periodo, String dataRecursoString) {
        final MutableLiveData<DataWrapper<TransporteUpdate>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        // Only the exact string "0" selects getTransporteUpdate, which takes nome, usuario and
        // token alone, so periodo and dataRecursoString are not sent. Any other value uses
        // getTransporteUpdateGPS with all five arguments. A null periodo throws
        // NullPointerException here.
        if(periodo.equals("0")) {
            webservice.getTransporteUpdate(nome, usuario, token).enqueue(new Callback<TransporteUpdate>() {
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
            webservice.getTransporteUpdateGPS(nome, usuario, token, periodo, dataRecursoString).enqueue(new Callback<TransporteUpdate>() {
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
     * Same endpoint as getFotoEscola with the fixed value "aluno" in second position.
     */
    public LiveData<DataWrapper<List<Aluno>>> getFoto(String nome, String usuario) {
        final MutableLiveData<DataWrapper<List<Aluno>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getFoto(nome, "aluno", usuario).enqueue(new Callback<List<Aluno>>() {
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
     * Lists Periodo entries for nome and usuario, with no token.
     */
    public LiveData<DataWrapper<List<Periodo>>> getPeriodos(String nome, String usuario) {
        final MutableLiveData<DataWrapper<List<Periodo>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getPeriodos(nome, usuario).enqueue(new Callback<List<Periodo>>() {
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
     * The body is converted into a String-to-String map. On a non-2xx reply observers receive null
     * rather than an empty map.
     */
    public LiveData<DataWrapper<Map<String, String>>> getModulos(String nome, String usuario, String token, String periodo) {
        final MutableLiveData<DataWrapper<Map<String, String>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getModulos(nome, usuario, token, periodo).enqueue(new Callback<Map<String, String>>() {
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
     * Returns a single DiarioInfantil object, not a list.
     */
    public LiveData<DataWrapper<DiarioInfantil>> getDiarioInfantil(String nome, String usuario, String token) {
        final MutableLiveData<DataWrapper<DiarioInfantil>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getDiarioInfantil(nome, usuario, token).enqueue(new Callback<DiarioInfantil>() {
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
     * Returns the nested Carteirinha.CarteirinhaX type directly, not the outer Carteirinha. The
     * endpoint name is spelled getCarteirinha while this method is getCarterinha.
     */
    public LiveData<DataWrapper<Carteirinha.CarteirinhaX>> getCarterinha(String nome, String usuario, String token) {
        final MutableLiveData<DataWrapper<Carteirinha.CarteirinhaX>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getCarteirinha(nome, usuario, token).enqueue(new Callback<Carteirinha.CarteirinhaX>() {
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
     * Fetches the Acontece list for the identity triple.
     */
    public LiveData<DataWrapper<List<Acontece>>> getAcontece(String nome, String usuario, String token) {
        final MutableLiveData<DataWrapper<List<Acontece>>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getAcontece(nome, usuario, token).enqueue(new Callback<List<Acontece>>() {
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
     * The only argument is nome.
     */
    public LiveData<DataWrapper<List<AconteceReportar>>> getAconteceReportar(String nome) {
        final MutableLiveData<DataWrapper<List<AconteceReportar>>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getAconteceReportar(nome).enqueue(new Callback<List<AconteceReportar>>() {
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
     * The fixed action "curtir" goes first, ahead of nome. tipo1, tipo2 and tipo3 follow in order.
     */
    public LiveData<DataWrapper<Like>> getLike(String nome, String tipo1, String tipo2, String tipo3) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getLike("curtir", nome, tipo1, tipo2, tipo3  ).enqueue(new Callback<Like>() {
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
     * Sends the fixed values "reportar" and "postagem" between token and the three tipo values.
     * getMensagem2 differs only in its endpoint and in sending "resposta" instead of "postagem".
     */
    public LiveData<DataWrapper<Like>> getMensagem(String nome, String usuario, String token, String tipo1, String tipo2, String tipo3) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getMensagem(nome, usuario, token, "reportar", "postagem", tipo1, tipo2, tipo3  ).enqueue(new Callback<Like>() {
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
     * Counterpart of getMensagem that sends "resposta" as the fifth argument, on the getMensagem2
     * endpoint.
     */
    public LiveData<DataWrapper<Like>> getMensagem2(String nome, String usuario, String token, String tipo1, String tipo2, String tipo3) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getMensagem2(nome, usuario, token, "reportar", "resposta", tipo1, tipo2, tipo3  ).enqueue(new Callback<Like>() {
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
     * Calls getNovoSenha with the fixed value "senha" before tipo3. getAlterarEmail has the same
     * shape with "email".
     */
    public LiveData<DataWrapper<Like>> getAlterarSenha(String nome, String usuario, String token, String tipo3) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getNovoSenha(nome, usuario, token, "senha",tipo3 ).enqueue(new Callback<Like>() {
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
     * Sends the fixed value "excluir" after the identity triple. Callers supply no other data.
     */
    public LiveData<DataWrapper<Like>> getExcluirConta(String nome, String usuario, String token) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getExcluirConta(nome, usuario, token, "excluir").enqueue(new Callback<Like>() {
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
     * Calls getNovoEmail with the fixed value "email" before tipo3.
     */
    public LiveData<DataWrapper<Like>> getAlterarEmail(String nome, String usuario, String token, String tipo3) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getNovoEmail(nome, usuario, token, "email",tipo3 ).enqueue(new Callback<Like>() {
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
     * editar selects between the add and edit comment endpoints. Both send the fixed value
     * "comentar" first.
     */
    public LiveData<DataWrapper<Like>> getPostMsg(Boolean editar, String tipo1, String tipo2, String tipo3, String tipo4, String tipo5, String tipo6) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        // editar is a Boolean object, so a null value throws NullPointerException when it is
        // unboxed.
        if(!editar) {
            // tipo2 is sent before tipo1, the reverse of the parameter order. tipo6 is ignored in
            // this branch.
            webservice.getPostMsg("comentar", "adicionar", tipo2, tipo1, tipo3, tipo4, tipo5).enqueue(new Callback<Like>() {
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
            // The edit variant keeps tipo2 before tipo1 and inserts tipo6 between tipo1 and tipo3.
            // The full order is tipo2, tipo1, tipo6, tipo3, tipo4, tipo5.
            webservice.getEditarMsg("comentar", "editar", tipo2, tipo1, tipo6, tipo3, tipo4, tipo5).enqueue(new Callback<Like>() {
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
     * After the fixed values "comentar" and "excluir", usuario is sent before nome, the reverse of
     * this method's parameter order. token, tipo4 and tipo5 follow.
     */
    public LiveData<DataWrapper<Like>> getDelMsg(String nome, String usuario, String token, String tipo4, String tipo5) {
        final MutableLiveData<DataWrapper<Like>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getDelMsg("comentar", "excluir", usuario, nome, token, tipo4, tipo5).enqueue(new Callback<Like>() {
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
     * The only argument is nome.
     */
    public LiveData<DataWrapper<List<Parceiros>>> getParceiros(String nome) {
        final MutableLiveData<DataWrapper<List<Parceiros>>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.getParceiros(nome).enqueue(new Callback<List<Parceiros>>() {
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
     * Returns the AcessoRestricao list for the identity triple.
     */
    public LiveData<DataWrapper<List<AcessoRestricao>>> getRestricaoAcesso(String nome, String usuario, String token) {
        final MutableLiveData<DataWrapper<List<AcessoRestricao>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getRestricaoAcesso(nome, usuario, token).enqueue(new Callback<List<AcessoRestricao>>() {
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
     * Sends the fixed value "1" as the fourth argument. Callers cannot change it.
     */
    public LiveData<DataWrapper<List<NotifNaoLidas>>> getNotificacoesNaoLidas(String nome, String usuario, String token) {
        final MutableLiveData<DataWrapper<List<NotifNaoLidas>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getNotificacoesNaoLidas(nome, usuario, token, "1").enqueue(new Callback<List<NotifNaoLidas>>() {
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
     * usuario is passed before nome, the reverse of this method's parameters.
     */
    public LiveData<DataWrapper<ResultReq>> logout(String nome, String usuario) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.logout(usuario, nome).enqueue(new Callback<ResultReq>() {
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
     * The only method here that inspects the HTTP status. userId is sent before username, the
     * reverse of this method's parameter order.
     */
    public LiveData<DataWrapper<ResultReq>> resetPass(String username, String userId){
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.resetPass(userId, username).enqueue(new Callback<ResultReq>() {
            @Override
            public void onResponse(Call<ResultReq> call, Response<ResultReq> response) {
                // Only status 400 is handled specially. Its message is read from errorBody because
                // body() is null for non-2xx replies. Every other status, successful or not, goes
                // to the else branch.
                if(response.code()==400) {
                    ResultReq resultReq = new ResultReq();

                    try {
                        // String.replace removes every occurrence of "Bad request: ", so "Bad
                        // request: X" becomes "X". string() reads and closes errorBody, so it can
                        // be read only once. If reading fails, the ResultReq is still delivered,
                        // with no error text set.
                        resultReq.setErro(response.errorBody().string().replace("Bad request: ",""));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    final DataWrapper<ResultReq> dataWrapper = new DataWrapper<>();
                    // The 400 message travels as data, not through setError. Observers must
                    // therefore check the ResultReq for an error rather than rely on the wrapper's
                    // error.
                    dataWrapper.setData(resultReq);
                    data.setValue(dataWrapper);
                }else{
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
     * Fetches the DocPendentes list through getDocPendentes, whose name uses the singular form.
     */
    public LiveData<DataWrapper<List<DocPendentes>>> getDocsPendentes(String nome, String usuario, String token) {
        final MutableLiveData<DataWrapper<List<DocPendentes>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getDocPendentes(nome, usuario, token).enqueue(new Callback<List<DocPendentes>>() {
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
     * Returns a ResultReq for nome and usuario. No token is sent.
     */
    public LiveData<DataWrapper<ResultReq>> contarAlunos(String nome, String usuario){
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.contarAlunos(nome, usuario).enqueue(new Callback<ResultReq>() {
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
     * Calls the contarAnosLetivos endpoint and returns a List of AnoLetivo. The method and
     * endpoint names differ.
     */
    public LiveData<DataWrapper<List<AnoLetivo>>> getAnosLetivos(String nome, String usuario){
        final MutableLiveData<DataWrapper<List<AnoLetivo>>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.contarAnosLetivos(nome, usuario).enqueue(new Callback<List<AnoLetivo>>() {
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
     * Returns the Notificacao list. getNotificacoesNaoLidas uses a different endpoint and element
     * type.
     */
    public LiveData<DataWrapper<List<Notificacao>>> getNotificacoes(String nome, String usuario, String token) {
        final MutableLiveData<DataWrapper<List<Notificacao>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getNotificacoes(nome, usuario, token).enqueue(new Callback<List<Notificacao>>() {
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
     * Calls getMarcarLido and returns a single Notificacao, not a ResultReq.
     */
    public LiveData<DataWrapper<Notificacao>> getMarcarPush(String nome, String usuario) {
        final MutableLiveData<DataWrapper<Notificacao>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.getMarcarLido(nome, usuario).enqueue(new Callback<Notificacao>() {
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
     * The only argument is nome.
     */
    public LiveData<DataWrapper<ResultReq>> contarSetores(String nome){
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.contarSetores(nome).enqueue(new Callback<ResultReq>() {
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
     * Calls the apagarPush endpoint with nome and usuario.
     */
    public LiveData<DataWrapper<ResultReq>> deletePush(String nome, String usuario) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
        webservice.apagarPush(nome, usuario).enqueue(new Callback<ResultReq>() {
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
     * tipo is sent first, before nome and usuario, the reverse of this method's parameter order.
     * agendaItemMarcarLido has the same order.
     */
    public LiveData<DataWrapper<ResultReq>> agendaTarefaItemMarcarLido(String nome, String usuario, String tipo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.marcarItemTarefaLido(tipo, nome, usuario).enqueue(new Callback<ResultReq>() {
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
     * Same argument order as agendaTarefaItemMarcarLido, sent to marcarItemAgendaLido.
     */
    public LiveData<DataWrapper<ResultReq>> agendaItemMarcarLido(String nome, String usuario, String tipo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.marcarItemAgendaLido(tipo, nome, usuario).enqueue(new Callback<ResultReq>() {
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
     * Same leading order as agendaItemMarcarLido, with codigo appended last.
     */
    public LiveData<DataWrapper<ResultReq>> agendaItemOcorrenciaLido(String nome, String usuario, String tipo, String codigo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.marcarItemOcorrenciaLido(tipo, nome, usuario, codigo).enqueue(new Callback<ResultReq>() {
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
     * Sends only nome and usuario. No token or item id is sent.
     */
    public LiveData<DataWrapper<ResultReq>> agendaLida(String nome, String usuario) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.marcarAgendaLida(nome, usuario).enqueue(new Callback<ResultReq>() {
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
     * Same two arguments as agendaLida, sent to marcarOcorrenciaLida.
     */
    public LiveData<DataWrapper<ResultReq>> ocorrenciaLida(String nome, String usuario) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();

        webservice = RetrofitHelper.createTaldenexService();
        webservice.marcarOcorrenciaLida(nome, usuario).enqueue(new Callback<ResultReq>() {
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
     * Fetches the Frequencia list for one periodo.
     */
    public LiveData<DataWrapper<List<Frequencia>>> getFrequencias(String nome, String usuario, String token, String periodo) {
        final MutableLiveData<DataWrapper<List<Frequencia>>> data = new MutableLiveData<>();

            webservice = RetrofitHelper.createTaldenexService();
            webservice.getFrequencias(nome, usuario, token, periodo).enqueue(new Callback<List<Frequencia>>() {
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

    public LiveData<DataWrapper<ResultReq>> sendMsg(String escola, String idtopico, String texto, String cpf, String matricula, String idsetor, String temanexo, String nomeanexo, String base64anexo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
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

    public LiveData<DataWrapper<ResultReq>> sendMsgTarefas64(String escola, String matricula, String idtarefa, String msg, String nomeanexo, String base64anexo) {
        final MutableLiveData<DataWrapper<ResultReq>> data = new MutableLiveData<>();
        webservice = RetrofitHelper.createTaldenexService();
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

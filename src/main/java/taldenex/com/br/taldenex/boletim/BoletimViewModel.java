/*
 * Holds the LiveData for the period list and the report card, fetched from an AlunoRepository, and
 * builds the adapters that show them. Each ret method replaces its LiveData, so it must run before
 * the matching getter is observed; until then the getter returns null.
 */
package taldenex.com.br.taldenex.boletim;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.object.Boletim;
import taldenex.com.br.taldenex.object.Boletins;
import taldenex.com.br.taldenex.object.Periodo;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;

import android.content.Context;
import android.widget.SimpleAdapter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BoletimViewModel extends ViewModel {

    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();
    private LiveData<DataWrapper<List<Periodo>>> periodos;
    private LiveData<DataWrapper<Boletins>> boletim;

    public void recPeriodos(String escola, String ano) {
        periodos = alunorepo.getPeriodos(escola, ano);
    }

    public LiveData<DataWrapper<List<Periodo>>> getPeriodos() {
        return periodos;
    }

    @SuppressWarnings("unchecked")
    public void recBoletim(String escola, String ano, String periodo, String matricula) {
        // Casting through LiveData<?> lets the repository result be treated as
        // LiveData<DataWrapper<Boletins>>; the payload type is not checked here, only when an
        // observer uses the data.
        boletim = (LiveData<DataWrapper<Boletins>>) (LiveData<?>) alunorepo.getBoletim(escola, ano, periodo, matricula);
    }

    public LiveData<DataWrapper<Boletins>> getBoletim() {
        return boletim;
    }

    public BoletimListaAdapter createBoletimAdapter(Context contexto, List<Boletim> lista) {
        return new BoletimListaAdapter(contexto, lista);
    }

    public SimpleAdapter createListaBoletimDetalheAdapter(Context contexto, Boletim boletim) {
        // A null details list becomes an empty one, so the SimpleAdapter shows no rows.
        List<Map<String, String>> detalhes = boletim.getDetalhes() != null ? boletim.getDetalhes() : new ArrayList<>();
        // Keys pair with ids by position: "nome_aval" fills nota_titulo and "nota_aval" fills
        // nota_valor.
        return new SimpleAdapter(contexto, detalhes, R.layout.avaliacao_item,
                new String[]{"nome_aval", "nota_aval"}, new int[]{R.id.nota_titulo, R.id.nota_valor});
    }
}

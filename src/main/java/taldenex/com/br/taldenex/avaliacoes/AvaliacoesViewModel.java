/*
 * Fetches evaluation lists through AlunoRepository, either for a whole period or for one
 * discipline, and builds the list adapter that displays them. Each init method stores a new
 * LiveData that its getter returns afterwards, and null before. The adapter lets ArrayAdapter
 * inflate avaliacoes_lista_item, then overwrites materia_lbl with the discipline and tints it with
 * the user colour from preferences.
 */
package taldenex.com.br.taldenex.avaliacoes;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.object.Avaliacoes;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.Preferences;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class AvaliacoesViewModel extends ViewModel {

    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();
    private LiveData<DataWrapper<List<Avaliacoes>>> avaliacoes;
    private LiveData<DataWrapper<List<Avaliacoes>>> avaliacao;

    public void init(String escola, String ano, String periodo, String matricula) {
        avaliacoes = alunorepo.getAvaliacoes(escola, ano, periodo, matricula);
    }

    public LiveData<DataWrapper<List<Avaliacoes>>> getAvaliacoes() {
        return avaliacoes;
    }

    public void initAvaliacao(String escola, String ano, String periodo, String matricula, String idDisciplina) {
        avaliacao = alunorepo.getAvaliacao(escola, ano, periodo, matricula, idDisciplina);
    }

    public LiveData<DataWrapper<List<Avaliacoes>>> getAvaliacao() {
        return avaliacao;
    }

    public ArrayAdapter<Avaliacoes> createListaAvaliacoesAdapter(final Context contexto, List<Avaliacoes> lista) {
        return new ArrayAdapter<Avaliacoes>(contexto, R.layout.avaliacoes_lista_item, R.id.materia_lbl, lista) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // ArrayAdapter first fills materia_lbl with the item's toString(), and the next
                // lines replace that text.
                View row = super.getView(position, convertView, parent);
                TextView materia = row.findViewById(R.id.materia_lbl);
                materia.setText(getItem(position).getDisciplina());
                // The stored colour is read without '#', so "1A2B3C" becomes "#1A2B3C". A value
                // Color.parseColor cannot read makes it throw. Preferences are read again for
                // every row.
                materia.setTextColor(Color.parseColor("#" + Preferences.getUserColor(contexto)));
                return row;
            }
        };
    }
}

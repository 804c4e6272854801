/*
 * Shows income statement entries for a year picked from a spinner. Creating the view fetches the
 * available years; once they arrive the spinner is filled, and each selection calls selecionaAno,
 * which fetches that year's entries and shows them as description and value rows through
 * FinancasViewModel's shared adapter.
 */
package taldenex.com.br.taldenex.financas;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.InformeRendimento;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InformeRendimentoFragment extends BaseFragment {
    private FinancasViewModel viewModel;
    private ListView listaView;
    private Spinner spAnos;
    private TextView semInfoTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_informe_rendimento, container, false);
        configureMenuBack();
        viewModel = new ViewModelProvider(this).get(FinancasViewModel.class);
        listaView = viewScreen.findViewById(R.id.lista);
        spAnos = viewScreen.findViewById(R.id.spAnos);
        semInfoTxt = viewScreen.findViewById(R.id.semInfoTxt);

        showProgress();
        viewModel.retAnosInforme(Preferences.getEscola(getActivity()), Preferences.getMatricula(getActivity()));
        viewModel.getAnosInforme().observe(this, dadosDataWrapper -> {
            hideProgress();
            if (dadosDataWrapper.getError() == null) {
                // A null year list becomes an empty array, which leaves the spinner empty and
                // shows the no-info text.
                final String[] anos = dadosDataWrapper.getData() != null ? dadosDataWrapper.getData() : new String[0];
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, anos);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spAnos.setAdapter(adapter);
                semInfoTxt.setVisibility(anos.length == 0 ? View.VISIBLE : View.GONE);
                // Setting a non-empty adapter makes the spinner select position 0 and report it,
                // so the first year loads without a tap.
                spAnos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // Each selection shows progress again; the observer in selecionaAno hides
                        // it when that year's result arrives.
                        showProgress();
                        // anos is the same array the adapter shows, so the position indexes the
                        // chosen year.
                        selecionaAno(anos[position]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
            } else {
                ErrorHandler.showError(getActivity(), dadosDataWrapper.getError());
            }
        });

        return viewScreen;
    }

    /**
     * Replaces the income statement LiveData for the given year and observes the new one with this
     * fragment as owner; a year chosen later gets its own LiveData and observer.
     */
    final void selecionaAno(String ano) {
        viewModel.retInformeRendimento(Preferences.getEscola(getActivity()), ano, Preferences.getMatricula(getActivity()));
        viewModel.getInformeRendimento().observe(this, dadosDataWrapper -> {
            hideProgress();
            if (dadosDataWrapper.getError() == null) {
                List<Map<String, String>> linhas = new ArrayList<>();
                if (dadosDataWrapper.getData() != null) {
                    for (InformeRendimento i : dadosDataWrapper.getData()) {
                        // Only description and value are given, so the date and status columns
                        // show empty.
                        linhas.add(viewModel.linha(i.descricao, null, i.valor, null));
                    }
                }
                listaView.setAdapter(viewModel.createListaAdapter(getActivity(), linhas));
                // When a year has no entries the list is emptied and the no-info text is shown.
                semInfoTxt.setVisibility(linhas.size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                ErrorHandler.showError(getActivity(), dadosDataWrapper.getError());
            }
        });
    }
}

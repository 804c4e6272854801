/*
 * Lists the student's financial record entries for the school year, each shown as description, due
 * date, value and status. It requests the list through FinancasViewModel, turns every entry into a
 * row map with linha, and shows the rows or the no-info text; an error goes to ErrorHandler.
 */
package taldenex.com.br.taldenex.financas;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.FichaFinanceira;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class FichaFinanceiraFragment extends BaseFragment {
    private FinancasViewModel viewModel;
    private ListView listaView;
    private TextView semInfoTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_lista, container, false);
        configureMenuBack();
        TextView lbl = viewScreen.findViewById(R.id.toolbarLbl);
        lbl.setText("Ficha financeira");
        viewModel = new ViewModelProvider(this).get(FinancasViewModel.class);
        listaView = viewScreen.findViewById(R.id.lista);
        semInfoTxt = viewScreen.findViewById(R.id.semInfoTxt);

        // Current year by default, overridden by a non-empty school year from the preferences.
        String anoLetivo = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        if (!Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoLetivo = Preferences.getAnoLetivo(getActivity());
        }

        showProgress();
        // This request installs the LiveData that getFichaFinanceira returns, so it must come
        // before observe.
        viewModel.retFichaFinanceira(Preferences.getEscola(getActivity()), anoLetivo, Preferences.getMatricula(getActivity()));
        viewModel.getFichaFinanceira().observe(this, dadosDataWrapper -> {
            hideProgress();
            if (dadosDataWrapper.getError() == null) {
                List<Map<String, String>> linhas = new ArrayList<>();
                // Null data leaves the row list empty, so an empty adapter is set and the no-info
                // text appears.
                if (dadosDataWrapper.getData() != null) {
                    for (FichaFinanceira f : dadosDataWrapper.getData()) {
                        linhas.add(viewModel.linha(f.descricao, f.vencimento, f.valor, f.situacao));
                    }
                }
                listaView.setAdapter(viewModel.createListaAdapter(getActivity(), linhas));
                // Visibility is set both ways, so a later non-empty result hides the text again.
                semInfoTxt.setVisibility(linhas.size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                ErrorHandler.showError(getActivity(), dadosDataWrapper.getError());
            }
        });

        return viewScreen;
    }
}

/*
 * Shows the evaluations of one discipline for a period, both passed as the arguments
 * "idDisciplina" and "periodo". It requests them through AvaliacoesViewModel for the school and
 * enrolment stored in preferences. The first returned entry goes to AvaliacaoAdapter and names the
 * toolbar. An empty result reveals the no-information text, and an error goes to ErrorHandler.
 */
package taldenex.com.br.taldenex.avaliacoes;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.Calendar;

public class DetalheAvaliacaoFragment extends BaseFragment {
    private AvaliacoesViewModel viewModel;
    private ListView listaView;
    private TextView semInfoTxt;
    private TextView toolbarLbl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_lista, container, false);
        configureMenuBack();
        viewModel = new ViewModelProvider(this).get(AvaliacoesViewModel.class);

        listaView = viewScreen.findViewById(R.id.lista);
        semInfoTxt = viewScreen.findViewById(R.id.semInfoTxt);
        toolbarLbl = viewScreen.findViewById(R.id.toolbarLbl);
        toolbarLbl.setText("Avaliações");

        Bundle bundle = getArguments();
        String idDisciplina = (String) bundle.getSerializable("idDisciplina");
        String periodo = (String) bundle.getSerializable("periodo");

        // A stored school year takes priority. If the preference is empty, the device's current
        // calendar year is used.
        String anoLetivo = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        if (!Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoLetivo = Preferences.getAnoLetivo(getActivity());
        }

        // Progress appears before the request and is hidden on the first result, whether it is an
        // error or not.
        showProgress();
        viewModel.initAvaliacao(Preferences.getEscola(getActivity()), anoLetivo, periodo,
                Preferences.getMatricula(getActivity()), idDisciplina);
        // initAvaliacao must run first, since getAvaliacao is null until then. The fragment is the
        // lifecycle owner, so updates stop when it is destroyed.
        viewModel.getAvaliacao().observe(this, dadosDataWrapper -> {
            hideProgress();
            if (dadosDataWrapper.getError() == null) {
                if (dadosDataWrapper.getData() != null && dadosDataWrapper.getData().size() > 0) {
                    toolbarLbl.setText(dadosDataWrapper.getData().get(0).getDisciplina());
                    // Only the first element is used; any others in the list are not shown.
                    listaView.setAdapter(new AvaliacaoAdapter(getActivity(), dadosDataWrapper.getData().get(0)));
                } else {
                    semInfoTxt.setVisibility(View.VISIBLE);
                }
            } else {
                ErrorHandler.showError(getActivity(), dadosDataWrapper.getError());
            }
        });

        return viewScreen;
    }
}

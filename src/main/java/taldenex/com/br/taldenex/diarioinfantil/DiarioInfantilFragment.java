/*
 * Shows today's child-diary items as title and description rows. It stamps the toolbar with
 * today's date, asks PrincipalViewModel for that day's diary, and then fills the list, shows the
 * no-info text or reports an error.
 */
package taldenex.com.br.taldenex.diarioinfantil;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DiarioInfantilFragment extends BaseFragment {
    private PrincipalViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_lista, container, false);
        configureMenu();
        viewModel = new ViewModelProvider(this).get(PrincipalViewModel.class);

        final ListView listaView = viewScreen.findViewById(R.id.lista);
        final TextView semInfoTxt = viewScreen.findViewById(R.id.semInfoTxt);
        // One Date is used for both the title and the request, so the shown day matches the
        // fetched day.
        Date hoje = Calendar.getInstance().getTime();
        TextView lbl = viewScreen.findViewById(R.id.toolbarLbl);
        lbl.setText("Diário Infantil - " + new SimpleDateFormat("dd/MM/yyyy").format(hoje));

        showProgress();
        viewModel.retDiarioInfantil(Preferences.getEscola(getActivity()), Preferences.getMatricula(getActivity()),
                new SimpleDateFormat("yyyy-MM-dd").format(hoje));
        viewModel.getInfantil().observe(this, dadosDataWrapper -> {
            // Progress is hidden before the branch, so it clears in every outcome.
            hideProgress();
            if (dadosDataWrapper.getError() == null) {
                // Null data, null itens and an empty itens list all fall through to the no-info
                // text.
                if (dadosDataWrapper.getData() != null && dadosDataWrapper.getData().itens != null
                        && dadosDataWrapper.getData().itens.size() > 0) {
                    // The "titulo" and "descricao" values of each item map fill the two text views
                    // of the avaliacao_item row layout.
                    listaView.setAdapter(new SimpleAdapter(getActivity(), dadosDataWrapper.getData().itens,
                            R.layout.avaliacao_item, new String[]{"titulo", "descricao"},
                            new int[]{R.id.nota_titulo, R.id.nota_valor}));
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

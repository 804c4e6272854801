/*
 * Lists the student's bank slips for the school year and opens a slip's link in an external viewer
 * when it is tapped. Arguments may name one slip to scroll to, and may carry a fromPushScreen flag
 * that changes the toolbar's back action. Rows are built with FinancasViewModel.linha and shown
 * through its shared list adapter.
 */
package taldenex.com.br.taldenex.financas;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Boletos;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BoletosFragment extends BaseFragment {
    private FinancasViewModel viewModel;
    private ListView listaView;
    private TextView semInfoTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_lista, container, false);
        configureMenuBack();
        TextView lbl = viewScreen.findViewById(R.id.toolbarLbl);
        lbl.setText("Boletos");
        viewModel = new ViewModelProvider(this).get(FinancasViewModel.class);
        listaView = viewScreen.findViewById(R.id.lista);
        semInfoTxt = viewScreen.findViewById(R.id.semInfoTxt);

        Bundle bundle = getArguments();
        // Id of the slip to bring into view; null when the fragment has no arguments.
        final String idBoleto = bundle != null ? (String) bundle.getSerializable("boleto") : null;
        // Any non-null fromPushScreen value makes the toolbar's navigation button replace the
        // container's content with a new FinancasFragment.
        if (bundle != null && bundle.getSerializable("fromPushScreen") != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout)
                            .replace(R.id.storefront_map, new FinancasFragment()).commit();
                }
            });
        }

        // The current year is the default, overridden by a non-empty school year from the
        // preferences.
        String anoLetivo = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        if (!Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoLetivo = Preferences.getAnoLetivo(getActivity());
        }

        showProgress();
        viewModel.retBoletos(Preferences.getEscola(getActivity()), anoLetivo, Preferences.getMatricula(getActivity()));
        viewModel.getBoletos().observe(this, dadosDataWrapper -> {
            hideProgress();
            if (dadosDataWrapper.getError() == null) {
                // Null data is treated as an empty list, which shows the no-info text.
                final List<Boletos> boletos = dadosDataWrapper.getData() != null ? dadosDataWrapper.getData() : new ArrayList<>();
                List<Map<String, String>> linhas = new ArrayList<>();
                for (Boletos b : boletos) {
                    linhas.add(viewModel.linha(b.descricao, b.vencimento, b.valor, b.situacao));
                }
                listaView.setAdapter(viewModel.createListaAdapter(getActivity(), linhas));
                semInfoTxt.setVisibility(boletos.size() == 0 ? View.VISIBLE : View.GONE);

                // Every match calls setSelection, so with duplicate ids the last one wins; with no
                // match or a null idBoleto nothing is selected.
                for (int i = 0; i < boletos.size(); i++) {
                    if (boletos.get(i).id != null && boletos.get(i).id.equals(idBoleto)) {
                        listaView.setSelection(i);
                    }
                }

                // Rows were added in list order, so the clicked position indexes the same slip in
                // the captured boletos list.
                listaView.setOnItemClickListener((parent, view, position, id) -> {
                    // A slip without a link ignores the tap; otherwise ACTION_VIEW hands the link
                    // URI to whatever app handles it.
                    if (boletos.get(position).link != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(boletos.get(position).link)));
                    }
                });
            } else {
                ErrorHandler.showError(getActivity(), dadosDataWrapper.getError());
            }
        });

        return viewScreen;
    }
}

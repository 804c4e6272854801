/*
 * Finance menu screen listing the finance sections the user may open. Tapping one opens its screen
 * by hiding this fragment and adding the new one to the same container, on the back stack, so Back
 * returns here.
 */
package taldenex.com.br.taldenex.financas;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

public class FinancasFragment extends BaseFragment {
    private FinancasViewModel viewModel;
    private ListView listaView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_lista, container, false);
        configureMenu();
        TextView lbl = viewScreen.findViewById(R.id.toolbarLbl);
        lbl.setText("Finanças");
        viewModel = new ViewModelProvider(this).get(FinancasViewModel.class);

        listaView = viewScreen.findViewById(R.id.lista);
        // The adapter holds only the sections allowed by the access checks, so the list may be
        // empty.
        listaView.setAdapter(viewModel.createFinancasListaAdapter(getActivity()));
        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is made by the row label, which must match the strings
                // FinancasViewModel adds; any other label opens the financial record screen.
                String item = (String) parent.getAdapter().getItem(position);
                Fragment fragment;
                if (item.equals("Boletos")) {
                    fragment = new BoletosFragment();
                } else if (item.equals("Informe de rendimentos")) {
                    fragment = new InformeRendimentoFragment();
                } else {
                    fragment = new FichaFinanceiraFragment();
                }
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                // Hiding keeps this menu alive under the new screen instead of destroying it.
                ft.hide(FinancasFragment.this);
                ft.addToBackStack("xyz");
                ft.add(R.id.storefront_map, fragment);
                ft.commit();
            }
        });

        return viewScreen;
    }
}

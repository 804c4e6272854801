/*
 * Menu for the school-performance section. A fixed list from AproveitamentoViewModel sends each
 * tapped label to the report card, assessments or attendance screen, stacked on top of this one.
 * When the arguments mark it as opened from a push, it stores the report card id in Globals and
 * opens the report card at once.
 */
package taldenex.com.br.taldenex.frequencia;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.avaliacoes.AvaliacoesFragment;
import taldenex.com.br.taldenex.boletim.BoletimMateriasFragment;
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

public class AproveitamentoFragment extends BaseFragment {
    private AproveitamentoViewModel viewModel;
    private ListView listaView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_lista, container, false);
        configureMenu();
        TextView lbl = viewScreen.findViewById(R.id.toolbarLbl);
        lbl.setText("Aproveitamento Escolar");
        viewModel = new ViewModelProvider(this).get(AproveitamentoViewModel.class);

        listaView = viewScreen.findViewById(R.id.lista);
        // The adapter's items are the labels that abrir matches, read back through getItem as
        // Strings.
        listaView.setAdapter(viewModel.createAproveitamentoListaAdapter(getActivity()));
        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                abrir((String) parent.getAdapter().getItem(position));
            }
        });

        Bundle bundle = getArguments();
        // Putting "true" first keeps a missing fromPushScreen value from failing.
        // Globals.idBoletim is set before abrir runs, so it is in place when the report card
        // screen is created.
        if (bundle != null && "true".equals(bundle.getSerializable("fromPushScreen"))) {
            Globals.getInstance().idBoletim = (String) bundle.getSerializable("idBoletim");
            abrir("Boletim");
        }

        return viewScreen;
    }

    private void abrir(String item) {
        Fragment fragment;
        // Matching ignores case. Any label other than Boletim or Avaliações, including an unknown
        // one, opens FrequenciaFragment.
        if (item.equalsIgnoreCase("Boletim")) {
            fragment = new BoletimMateriasFragment();
        } else if (item.equalsIgnoreCase("Avaliações")) {
            fragment = new AvaliacoesFragment();
        } else {
            fragment = new FrequenciaFragment();
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
        // Hides this menu and records the step on the back stack, so back removes the new screen
        // and shows the menu again.
        ft.hide(AproveitamentoFragment.this);
        ft.addToBackStack("xyz");
        ft.add(R.id.storefront_map, fragment);
        ft.commit();
    }
}

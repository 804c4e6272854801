/*
 * Lists the school's sectors and opens the chosen one. onCreateView requests the sectors for the
 * stored school and enrollment and fills the list with SetoresAdapter when they arrive. A tap adds
 * the next screen on top of this one and records the step on the back stack. The first row may
 * instead lead to the authorization screen, depending on a flag in Globals.
 */
package taldenex.com.br.taldenex.forum;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.autorizacao.AutorizacaoFragment;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Setor;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

public class SetoresFragment extends BaseFragment {

    private ForumViewModel viewModel;
    private ListView listaView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewScreen = inflater.inflate(R.layout.fragment_setores, container, false);

        configureMenu();

        viewModel = new ViewModelProvider(this).get(ForumViewModel.class);

        listaView = viewScreen.findViewById(R.id.lista);

        // Row 0 is the pickup authorization entry when the modules have AR; the other rows open the sector's topics
        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment link;
                // Which sector a row maps to is left to SetoresAdapter.getItem, which receives the
                // same position the click reports.
                if (Globals.getInstance().temAutorizacaoBool && position == 0) {
                    link = new AutorizacaoFragment();
                } else {
                    Setor setor = ((SetoresAdapter) parent.getAdapter()).getItem(position);
                    Bundle call = new Bundle();
                    // Id and name travel in the arguments of the new TopicosFragment as
                    // Serializable values.
                    call.putSerializable("idsetor", setor.getId());
                    call.putSerializable("setorNome", setor.getNome());
                    link = new TopicosFragment();
                    link.setArguments(call);
                }

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                // Hiding instead of replacing keeps this fragment and its loaded list alive.
                // Popping the entry shows it again without a new request.
                ft.hide(SetoresFragment.this);
                ft.addToBackStack("xyz");
                ft.add(R.id.storefront_map, link);
                ft.commit();
            }
        });

        showProgress();

        // The request starts before observing because getSetores returns the LiveData that
        // retSetores has just stored.
        viewModel.retSetores(Preferences.getEscola(getActivity()), Preferences.getMatricula(getActivity()));

        viewModel.getSetores().observe(this, dataWrapper -> {
            if (dataWrapper.getError() == null) {
                listaView.setAdapter(new SetoresAdapter(getActivity(), dataWrapper.getData()));
            } else {
                ErrorHandler.showError(getActivity(), dataWrapper.getError());
            }
            // The progress is hidden on success and on error alike.
            hideProgress();
        });

        return viewScreen;
    }
}

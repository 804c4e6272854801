/*
 * Shows the details of one report-card subject. onCreateView reads a Boletim from the fragment
 * arguments and fills the list through the view model's adapter. It also sets the toolbar title,
 * the grade label and the absences label from that same object. What the back arrow does depends
 * on whether a "principal" argument was passed. The grade label's colour comes from cor_nota, and
 * a non-empty dispensa_periodo replaces both its text and its colour.
 */
package taldenex.com.br.taldenex.boletim;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Boletim;
import taldenex.com.br.taldenex.util.Preferences;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

public class DetalheMateriaFragment extends BaseFragment {

    private ListView listaView;
    private BoletimViewModel viewModel;
    private TextView toolbarLbl;
    private Boletim boletim;
    private TextView notalbl;
    private TextView faltasLbl;
    private String idDisciplina;

    /**
     * Set to true only when the arguments carry a "principal" entry, at the same point the back
     * arrow is given its replace-based behaviour.
     */
    private boolean fromPrincipal = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen            =  inflater.inflate(R.layout.fragment_detalhe_materia, container, false);

        listaView             = (ListView)             viewScreen.findViewById(R.id.lista);
        toolbarLbl            = (TextView)             viewScreen.findViewById(R.id.toolbarLbl);
        notalbl               = (TextView)             viewScreen.findViewById(R.id.notalbl);
        faltasLbl             = (TextView)             viewScreen.findViewById(R.id.faltasLbl);

        viewModel             = new ViewModelProvider(this).get(BoletimViewModel.class);

        Bundle bundle         = getArguments();
        // The bundle and "boletim" are dereferenced without null checks, so callers must always
        // supply a Boletim under this key.
        boletim               = (Boletim)       bundle.getSerializable("boletim");

        toolbar               = (Toolbar)      viewScreen.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The stored user colour has no leading '#', so it is added here; Color.parseColor throws
        // IllegalArgumentException if the result is not a valid colour.
        toolbar.setBackgroundColor(Color.parseColor("#"+ Preferences.getUserColor(getActivity())));

        // Only the presence of "principal" matters; its value is never read.
        if (bundle.getSerializable("principal") != null){
            fromPrincipal = true;
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opened from the main screen, the back arrow swaps a fresh subject list into
                    // R.id.storefront_map instead of relying on the back stack.
                    BoletimMateriasFragment fragmentBoletim = new BoletimMateriasFragment();
                    ((AppCompatActivity) getActivity())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout)
                        .replace(R.id.storefront_map, fragmentBoletim)
                        .commit();

                }
            });
        } else {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fm = getFragmentManager();
                    // Pops this fragment if it was added to the back stack; otherwise it falls
                    // back to the activity's own back handling.
                    if ( fm.getBackStackEntryCount() > 0){
                        fm.popBackStack();
                    }
                    else{
                        getActivity().onBackPressed();
                    }
                }
            });
        }
        listaView.setAdapter(viewModel.createListaBoletimDetalheAdapter(getActivity(), boletim));
        toolbarLbl.setText(boletim.getDisciplina());
        notalbl.setText(boletim.getNota());
        // cor_nota is applied only when non-null and must be a parseColor string such as
        // "#FF0000".
        if (boletim.getCor_nota() != null){
            notalbl.setTextColor(Color.parseColor(boletim.getCor_nota()));
        }
        notalbl.setText(boletim.getNota());
        if (boletim.getCor_nota() != null){
            notalbl.setTextColor(Color.parseColor(boletim.getCor_nota()));
        }

        faltasLbl.setText(boletim.getFaltas());

                    // This runs after the grade was set, so a non-empty exemption overrides it:
                    // the exemption text and cor_dispensa_periodo replace the grade text and
                    // colour, and that colour must then be parseable.
                    if ( (boletim.getDispensa_periodo() != null)  && ( ! boletim.getDispensa_periodo().equalsIgnoreCase("") ) ){
            notalbl.setTextColor(Color.parseColor(boletim.getCor_dispensa_periodo()));
            notalbl.setText(boletim.getDispensa_periodo());
        }

        return  viewScreen;
    }
}

/*
 * Builds the privacy menu screen. The toolbar is tinted with the user's stored color, and its
 * navigation icon opens the drawer of the host PrincipalActivity. The list shows two rows, drawn
 * by PrivacidadeAdapter with text taken from PrivacidadeViewModel by position. Tapping row 0 opens
 * TermosUsoFragment and row 1 opens PrivacidadeDetalheFragment. Each tap swaps the fragment into
 * the storefront_map container through a back-stack transaction. getView reads viewModel, which is
 * assigned before onCreateView returns the root view.
 */
package taldenex.com.br.taldenex.privacidade;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.util.Preferences;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

public class PrivacidadeFragment extends Fragment {

    private ListView listaView;
    private PrivacidadeViewModel viewModel;

    public PrivacidadeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_privacidade, container, false);

        Toolbar toolbar = root.findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_icone_menu);

        // Preferences stores the color as bare hex with no '#' (default ff335b), so the '#' is
        // prepended here. Without it, Color.parseColor throws IllegalArgumentException.
        toolbar.setBackgroundColor(Color.parseColor("#" + Preferences.getUserColor(this.getActivity())));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be PrincipalActivity. Under any other
                // host it throws ClassCastException.
                PrincipalActivity activity = (PrincipalActivity) getActivity();
                activity.openDrawer();
            }
        });

        listaView = root.findViewById(R.id.lista);

        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the adapter's two rows, in the order that viewModel.setItensList
                // returns their titles. No other position can occur while getCount returns 2.
                if (position == 0) {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    TermosUsoFragment termosUsoFragment = new TermosUsoFragment();
                    // Hiding this fragment and adding the transaction to the back stack lets a
                    // back press reverse the replace and show this menu again. TermosUsoFragment's
                    // toolbar relies on this by calling popBackStack.
                    ft.hide(PrivacidadeFragment.this);
                    ft.addToBackStack("xyz");
                    ft.replace(R.id.storefront_map, termosUsoFragment);
                    ft.commit();
                } else if (position == 1) {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Only the detail row gets the fade-in/fade-out animations. The terms-of-use
                    // transition runs without them.
                    ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                    PrivacidadeDetalheFragment privacidadeDetalheFragment = new PrivacidadeDetalheFragment();
                    ft.hide(PrivacidadeFragment.this);
                    ft.addToBackStack("xyz");
                    ft.replace(R.id.storefront_map, privacidadeDetalheFragment);
                    ft.commit();
                }
            }
        });

        PrivacidadeAdapter adapter = new PrivacidadeAdapter(getActivity());
        listaView.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(PrivacidadeViewModel.class);

        return root;
    }

    //Create PrivacidadeAdapter, responsible for inflating the rows of the menu
    public class PrivacidadeAdapter extends BaseAdapter{

        private Context ctx;

        public PrivacidadeAdapter(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            // The two rows correspond to the two branches of the item click listener. Changing
            // this count means updating that listener and the view model titles too.
            return 2;
        }

        @Override
        public String getItem(int position) {
            // Rows don't read their content through getItem or getItemId. getView gets each title
            // straight from the view model by position.
            return "";
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as it is. Only the title text is reset, so every field of
            // the row must be set here on each call.
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacidade_item, parent, false);
            }

            TextView txtMenu = convertView.findViewById(R.id.menu_titulo);
            txtMenu.setText(viewModel.setItensList(position));
            return convertView;
        }
    }
}

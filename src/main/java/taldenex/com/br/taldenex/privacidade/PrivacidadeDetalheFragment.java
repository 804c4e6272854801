/*
 * Fragment for the privacy-policy detail screen: it inflates its layout into the viewScreen field
 * inherited from BaseFragment, wires the back menu, and returns that view.
 */
package taldenex.com.br.taldenex.privacidade;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PrivacidadeDetalheFragment extends BaseFragment {

    public PrivacidadeDetalheFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        viewScreen = inflater.inflate(R.layout.fragment_privacidade_detalhe, container, false);

        configureMenuBack();

        return viewScreen;
    }
}

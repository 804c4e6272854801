/*
 * Shows the student ID card: name, registration, course, validity and photo. It requests the card
 * through PrincipalViewModel with school, registration and school year, then fills the labels from
 * the observed result or shows an error.
 */
package taldenex.com.br.taldenex.carteirinha;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Carteirinha;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class CarteirinhaFragment extends BaseFragment {
    private PrincipalViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_carteirinha, container, false);
        configureMenu();
        viewModel = new ViewModelProvider(this).get(PrincipalViewModel.class);

        final ImageView fotoImg = viewScreen.findViewById(R.id.foto_img);
        final TextView escolaLbl = viewScreen.findViewById(R.id.escola_lbl);
        final TextView nomeLbl = viewScreen.findViewById(R.id.nome_lbl);
        final TextView matriculaLbl = viewScreen.findViewById(R.id.matricula_lbl);
        final TextView cursoLbl = viewScreen.findViewById(R.id.curso_lbl);
        final TextView validadeLbl = viewScreen.findViewById(R.id.validade_lbl);
        final TextView semInfoTxt = viewScreen.findViewById(R.id.semInfoTxt);

        // The current calendar year is the default, replaced by the school year from the
        // preferences when that is non-empty.
        String anoLetivo = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        if (!Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoLetivo = Preferences.getAnoLetivo(getActivity());
        }

        showProgress();
        // The request installs the LiveData that getCarteirinha returns, so it has to run before
        // the observe call.
        viewModel.retCarteirinha(Preferences.getEscola(getActivity()), Preferences.getMatricula(getActivity()), anoLetivo);
        viewModel.getCarteirinha().observe(this, dadosDataWrapper -> {
            // The progress indicator is hidden first, so it goes away on success, on missing data
            // and on error.
            hideProgress();
            if (dadosDataWrapper.getError() == null) {
                Carteirinha.CarteirinhaX carteirinha = dadosDataWrapper.getData();
                // With no card data only semInfoTxt is shown, and every label keeps its layout
                // text.
                if (carteirinha == null) {
                    semInfoTxt.setVisibility(View.VISIBLE);
                    return;
                }
                // The school name comes from the stored preferences, not from the card response.
                escolaLbl.setText(Preferences.getNomeEscola(getActivity()));
                nomeLbl.setText(carteirinha.nome);
                matriculaLbl.setText(carteirinha.matricula);
                cursoLbl.setText(carteirinha.curso);
                validadeLbl.setText(carteirinha.validade);
                // The photo is loaded only for a non-empty URL; Picasso fetches it asynchronously
                // into fotoImg, and otherwise the image keeps its layout content.
                if (!TextUtils.isEmpty(carteirinha.foto)) {
                    Picasso.with(getActivity()).load(carteirinha.foto).into(fotoImg);
                }
            } else {
                ErrorHandler.showError(getActivity(), dadosDataWrapper.getError());
            }
        });

        return viewScreen;
    }
}

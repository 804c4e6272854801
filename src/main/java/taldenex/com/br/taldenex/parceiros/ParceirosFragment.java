/*
 * Shows the partners screen. It requests partner data for the stored school through
 * PrincipalViewModel and adds one image view per banner address taken from the first returned
 * record. Errors go to ErrorHandler, and the progress indicator is hidden as soon as any result
 * arrives, success or not.
 */
package taldenex.com.br.taldenex.parceiros;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.Picasso;

public class ParceirosFragment extends BaseFragment {
    private PrincipalViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_parceiros, container, false);
        configureMenu();
        // Scoped with ViewModelProvider(this) to this fragment rather than to the activity, so it
        // is not shared with other fragments of the same activity.
        viewModel = new ViewModelProvider(this).get(PrincipalViewModel.class);
        final LinearLayout bannersLinear = viewScreen.findViewById(R.id.bannersLinear);

        showProgress();
        viewModel.retParceiros(Preferences.getEscola(getActivity()));
        viewModel.getParceiros().observe(this, dadosDataWrapper -> {
            hideProgress();
            if (dadosDataWrapper.getError() == null) {
                // Only the first record is used. Null data, an empty list or a null banner list
                // leaves the container empty and shows no message.
                if (dadosDataWrapper.getData() != null && dadosDataWrapper.getData().size() > 0
                        && dadosDataWrapper.getData().get(0).banners != null) {
                    for (String banner : dadosDataWrapper.getData().get(0).banners) {
                        // Each banner gets a fresh ImageView with adjustViewBounds set, so its
                        // height follows the image's aspect ratio once Picasso loads it. Views are
                        // added in list order.
                        ImageView img = new ImageView(getActivity());
                        img.setAdjustViewBounds(true);
                        bannersLinear.addView(img);
                        Picasso.with(getActivity()).load(banner).into(img);
                    }
                }
            } else {
                ErrorHandler.showError(getActivity(), dadosDataWrapper.getError());
            }
        });

        return viewScreen;
    }
}

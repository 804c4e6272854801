/*
 * Registration entry screen where the user types a school identifier and continues to the
 * personal-data step once the server accepts it. The add button checks that the field is not
 * empty, asks AuthViewModel to validate the code, and, on a positive answer, opens the
 * personal-data screen with the code and school name as arguments. The toolbar menu and the
 * hardware back key both go through back(). The terms and privacy buttons show those screens over
 * this one, in the same container, and record each switch on the back stack so back returns here.
 */
package taldenex.com.br.taldenex.auth;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.privacidade.PrivacidadeDetalheFragment;
import taldenex.com.br.taldenex.privacidade.TermosUsoFragment;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

public class CadastroFragment extends BaseFragment {

    private AuthViewModel viewModel;
    private EditText codigoEdt;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        viewScreen       = inflater.inflate(R.layout.fragment_cadastro, container, false);
        toolbar          = viewScreen.findViewById(R.id.toolbar);
        // Any menu item, whatever its id, goes back; the listener returns false even though the
        // click was acted on.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                back();
                return false;
            }
        });
        // On the back key, any global progress indicator is dismissed first so it does not stay on
        // screen after leaving; returning true consumes the event so the default back handling
        // does not also run.
        viewScreen.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                    final Globals globals = Globals.getInstance();
                    if (null != globals.progress)
                        hideProgress();

                    back();
                    return true;
                } else {
                    return false;
                }
            }
        });
        toolbar.inflateMenu(R.menu.cadastro);
        // The provider is scoped to this fragment, so the view model and its result stream belong
        // to this screen.
        viewModel = new ViewModelProvider(this).get(AuthViewModel.class);

        codigoEdt       = viewScreen.findViewById(R.id.codigoEdt);


        Button termos = viewScreen.findViewById(R.id.termos);
        termos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                TermosUsoFragment termos = new TermosUsoFragment();

                fragmentTransaction.hide(CadastroFragment.this);
                // The "xyz" back stack entry lets back() pop this transaction and show this
                // fragment again.
                fragmentTransaction.addToBackStack("xyz");
                fragmentTransaction.replace(R.id.storefront_map, termos);
                fragmentTransaction.commit();
            }
        });

        Button politica = viewScreen.findViewById(R.id.politica);
        politica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);

                PrivacidadeDetalheFragment fragment = new PrivacidadeDetalheFragment();

                fragmentTransaction.hide(CadastroFragment.this);
                fragmentTransaction.addToBackStack("xyz");
                fragmentTransaction.replace(R.id.storefront_map, fragment);
                fragmentTransaction.commit();
            }
        });
        Button adicionarBtn = viewScreen.findViewById(R.id.adicionarbtn);

        adicionarBtn.setOnClickListener(
                (v) -> {
                    if (!validar())
                        return;

                    // The validation request is started before observing; the result arrives
                    // through getResultadoProc() rather than as a return value.
                    viewModel.validaCodigo(codigoEdt.getText().toString());
                    showProgress();
                    // The observer uses this fragment as its lifecycle owner, so results are
                    // delivered only while the fragment is at least started. The progress
                    // indicator is hidden on every result, success or error.
                    viewModel.getResultadoProc().observe(CadastroFragment.this, (DataWrapper<IdentificadorResponse>wrapper) -> {
                                hideProgress();
                                if (wrapper.getError() == null) {
                                    // A null message is treated as success, and only a non-null
                                    // message that is not "true" is rejected, ignoring case. For
                                    // example, "TRUE" proceeds, while "false" or "0" shows the
                                    // invalid-identifier toast.
                                    if (((null != wrapper.getData().getMessage()) &&
                                            (! wrapper.getData().getMessage().equalsIgnoreCase("true"))))
                                        UtilHelper.showToast("Identificador inválido ou produto não habilitado", getActivity());
                                    else {

                                        Bundle bundle = new Bundle();
                                        // The code is read again from the field at response time
                                        // and passed with the server-provided name under the keys
                                        // the next screen reads.
                                        bundle.putSerializable("codigoEscola", codigoEdt.getText().toString());
                                        bundle.putSerializable("nomeEscola", wrapper.getData().getNome());

                                        FragmentManager fragmentManager = getFragmentManager();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);

                                        CadastroDadosPessoaisFragment fragment = new CadastroDadosPessoaisFragment();
                                        fragment.setArguments(bundle);

                                        fragmentTransaction.hide(CadastroFragment.this);
                                        fragmentTransaction.addToBackStack("xyz");
                                        // Here add is used instead of replace, so this fragment
                                        // stays in the container, hidden, beneath the
                                        // personal-data screen.
                                        fragmentTransaction.add(R.id.storefront_map, fragment);
                                        fragmentTransaction.commit();
                                    }
                                }
                                else
                                    ErrorHandler.showError(getActivity(), wrapper.getError());
                            }
                    );
                }
        );
        return viewScreen;
    }

    /**
     * Only an exactly empty string is rejected. Input made only of spaces passes, as does any
     * other text; the real check is the server validation.
     */
    private boolean validar() {
        String           err = null;
        boolean         valid = true;

        if (codigoEdt.getText().toString().equals("")) {
            valid = false;
            err   = "Digite um identificador válido";
       }

        if (!valid)
           UtilHelper.showToast(err, getActivity());

        return valid;
    }

    /**
     * Pops the top back stack entry when one exists, such as returning from the terms screen.
     * Otherwise it hands back handling to the activity, which may close it.
     */
    private void back(){
        FragmentManager fm = getFragmentManager();
        if ( fm.getBackStackEntryCount() > 0 )
            fm.popBackStack();
        else
            getActivity().onBackPressed();
    }
}

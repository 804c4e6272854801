/*
 * Takes a school code and name as the arguments "codigoEscola" and "nomeEscola", collects a CPF
 * and an e-mail, and sends them with a fixed version string through AuthViewModel.cadUser. The
 * result leads to one of four outcomes. Errors go to ErrorHandler. A success opens a dialog whose
 * OK pops the back stack through "xyz". A server msg is shown as a toast. Anything else gets a
 * generic failure toast.
 */
package taldenex.com.br.taldenex.auth;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.ResultReq;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

public class CadastroDadosPessoaisFragment extends BaseFragment {

    private AuthViewModel viewModel;
    private EditText cpfEdt;
    private EditText emailEdt;
    private String codigoEscola;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_cadastro_dados_pessoais, container, false);
        toolbar = viewScreen.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.cadastro);
        // Every menu item goes back, whatever it is. Returning false leaves the click unconsumed.
        toolbar.setOnMenuItemClickListener((MenuItem item) -> {
            voltar();
            return false;
        });
        setBackEvent();

        viewModel = new ViewModelProvider(this).get(AuthViewModel.class);

        Bundle extras = getArguments();
        codigoEscola = (String) extras.getSerializable("codigoEscola");
        TextView nomeEscolaTxt = viewScreen.findViewById(R.id.nomeEscolaTxt);
        nomeEscolaTxt.setText((String) extras.getSerializable("nomeEscola"));

        cpfEdt = viewScreen.findViewById(R.id.cpfEdt);
        emailEdt = viewScreen.findViewById(R.id.emailEdt);

        Button cadastrarBtn = viewScreen.findViewById(R.id.cadastrarBtn);
        cadastrarBtn.setOnClickListener((v) -> {
            // Validation runs before the request, so a failed check shows no progress and sends
            // nothing.
            if (!validar())
                return;

            viewModel.cadUser(codigoEscola, cpfEdt.getText().toString(), emailEdt.getText().toString(), "Versão 3.29");
            showProgress();
            // getResultadoCadastro is null until cadUser runs, so this observe must follow it.
            // Each tap creates its own LiveData, and this observer handles only that request's
            // result.
            viewModel.getResultadoCadastro().observe(CadastroDadosPessoaisFragment.this, (DataWrapper<ResultReq> wrapper) -> {
                hideProgress();
                if (wrapper.getError() != null) {
                    ErrorHandler.showError(getActivity(), wrapper.getError());
                } else if (wrapper.getData() != null && (wrapper.getData().getMessage() == null || wrapper.getData().getMessage().equalsIgnoreCase("true"))) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setMessage("Cadastro realizado! A senha de acesso foi enviada para o e-mail " + emailEdt.getText().toString())
                            .setPositiveButton(android.R.string.ok, (d, which) -> {
                                d.dismiss();
                                // POP_BACK_STACK_INCLUSIVE pops the entry named "xyz" as well,
                                // closing everything added from that transaction on.
                                getFragmentManager().popBackStack("xyz", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            })
                            .create();
                    // The dialog cannot be cancelled, so OK, which performs the pop, is the only
                    // way out.
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (wrapper.getData() != null && wrapper.getData().msg != null && wrapper.getData().msg.length() > 0) {
                    UtilHelper.showToast(wrapper.getData().msg, getActivity());
                } else {
                    UtilHelper.showToast("Não foi possível realizar o cadastro, verifique os dados", getActivity());
                }
            });
        });
        return viewScreen;
    }

    /**
     * Both checks always run. When both fields are empty, the e-mail message overwrites the CPF
     * one, so a single toast shows. Only emptiness is tested, not format.
     */
    final boolean validar() {
        String msg = null;
        boolean valid = true;

        if (cpfEdt.getText().toString().equals("")) {
            msg = "Digite um CPF válido";
            valid = false;
        }

        if (emailEdt.getText().toString().equals("")) {
            msg = "Digite um e-mail válido";
            valid = false;
        }

        if (!valid)
            UtilHelper.showToast(msg, getActivity());

        return valid;
    }
}

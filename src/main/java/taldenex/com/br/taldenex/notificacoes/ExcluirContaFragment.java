/*
 * Deletes the user's account after a confirmation dialog. The typed password, the stored school
 * and the CPF go to PrincipalViewModel.retExcluirConta, and the reply decides between signing out
 * and asking for the password again. On success the session is cleared, AcessoActivity starts and
 * the current activity finishes.
 */
package taldenex.com.br.taldenex.notificacoes;

import taldenex.com.br.taldenex.AcessoActivity;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

public class ExcluirContaFragment extends BaseFragment {

	public EditText senhaTxt;
	private PrincipalViewModel viewModel;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		viewScreen = inflater.inflate(R.layout.fragment_excluirconta, container, false);

		configureMenuBack();

		senhaTxt = viewScreen.findViewById(R.id.senhaTxt);

		Button excluirBtn = viewScreen.findViewById(R.id.excluirBtn);
		excluirBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Taldenex");
				builder.setMessage("Deseja realmente excluir sua conta?");
				builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						excluir();
					}
				});
				builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

		// Created after the click listener is set but before any click can run, so excluir always
		// finds it in place.
		viewModel = new ViewModelProvider(this).get(PrincipalViewModel.class);

		return viewScreen;
	}

	private void excluir() {
		showProgress();
		// The password is sent exactly as typed, and an empty box is sent as well.
		viewModel.retExcluirConta(Preferences.getEscola(getActivity()), Preferences.getCPF(getActivity()), senhaTxt.getText().toString());
		viewModel.getDelMg().observe(this, msg -> {
			hideProgress();
			// Success is judged by the word "sucesso" in the reply message. A null payload, a null
			// message or any other text gives the invalid-password toast.
			if (msg.getData() != null && msg.getData().msg != null && msg.getData().msg.contains("sucesso")) {
				UtilHelper.showToastLong("Conta excluída com sucesso", getActivity());
				// The session is cleared before the login screen starts, so it opens signed out.
				Preferences.clearSession(getActivity());
				Intent intent = new Intent(getActivity(), AcessoActivity.class);
				startActivity(intent);
				getActivity().finish();
			} else {
				UtilHelper.showToastLong("Senha inválida, tente novamente", getActivity());
			}
		});
	}
}

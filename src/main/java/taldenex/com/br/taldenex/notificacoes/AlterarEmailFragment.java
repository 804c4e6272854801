/*
 * Lets the signed-in user change their e-mail address. It shows the stored address and checks the
 * new one locally. It then sends school, CPF, current password and new e-mail through
 * PrincipalViewModel and reacts to the LiveData reply from getPostMg. On a reply containing
 * "sucesso", the new address is written to Preferences and to the host activity's menu header. The
 * screen then closes by popping the back stack or, if that is empty, through the activity's back
 * handling.
 */
package taldenex.com.br.taldenex.notificacoes;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlterarEmailFragment extends BaseFragment {

	/**
	 * Current password; it is sent exactly as typed with no local check, so a wrong password is
	 * only detected through the server reply.
	 */
	public EditText senhaTxt;
	public EditText novoEmailTxt;
	public EditText confNovoEmailTxt;
	private PrincipalViewModel viewModel;

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // --->> Alimenta viewScreen
        viewScreen = inflater.inflate(R.layout.fragment_altemail, container, false);

		TextView emailAtual = (TextView) viewScreen.findViewById(R.id.emailAtual);
		emailAtual.setText(Preferences.getEmail(getActivity()));

		senhaTxt = viewScreen.findViewById(R.id.senhaTxt);
		// The new and confirmation e-mail fields are bound to the view ids novasenhaTxt and
		// confnovasenhaTxt of fragment_altemail.
		novoEmailTxt = viewScreen.findViewById(R.id.novasenhaTxt);
		confNovoEmailTxt = viewScreen.findViewById(R.id.confnovasenhaTxt);

		Button altBtn = viewScreen.findViewById(R.id.altBtn);
		altBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				try {
					// getCurrentFocus() returns null when no view has focus, so hiding the
					// keyboard is wrapped and any exception is ignored rather than aborting the
					// click.
					InputMethodManager inputMethodManager = (InputMethodManager) AlterarEmailFragment.this.getActivity
							().getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(AlterarEmailFragment.this.getActivity().getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) { }

				if (novoEmailTxt.getText().toString().length() == 0) {
					UtilHelper.showToastLong("'Novo e-mail' não pode ser vazio", getActivity());
				} else if (!isEmailValid(novoEmailTxt.getText().toString())) {
					UtilHelper.showToastLong("'Novo e-mail' inválido", getActivity());
				} else if (!novoEmailTxt.getText().toString().equals(confNovoEmailTxt.getText().toString())) {
					UtilHelper.showToastLong("'Novo e-mail' e 'Confirmação novo e-mail' estão diferentes", getActivity());
				} else {

					showProgress();

					viewModel.retAlterarEmail(Preferences.getEscola(getActivity()), Preferences.getCPF(getActivity()), senhaTxt.getText()
							.toString(), novoEmailTxt.getText().toString());
					viewModel.getPostMg().observe(getViewLifecycleOwner(), msg -> {
						// Success is judged only by the reply text containing "sucesso"; a null
						// data object or null message falls to the error branch, which reports it
						// as an invalid password.
						if (msg.getData() != null && msg.getData().msg != null && msg.getData().msg.contains("sucesso")) {
							// The activity is cast to PrincipalActivity, so this fragment must be
							// hosted there; the header gets "Matrícula: " plus the stored
							// matrícula on one line and the new e-mail on the next.
							Preferences.writeConfig(getActivity(), "email", novoEmailTxt.getText()
									.toString());
							((PrincipalActivity) AlterarEmailFragment.this.getActivity()).menu_email
									.setText("Matrícula: " + Preferences.getMatricula(AlterarEmailFragment.this.getActivity()) + "\n" +
											novoEmailTxt.getText().toString());

							UtilHelper.showToastLong("Alteração realizada com sucesso", getActivity());
							FragmentManager fragmentManager = getFragmentManager();
							if (fragmentManager.getBackStackEntryCount() > 0) {
								fragmentManager.popBackStack();
							} else {
								getActivity().onBackPressed();
							}
						} else {
							UtilHelper.showToastLong("Senha inválida, tente novamente", getActivity());
						}
						hideProgress();
					});

					viewModel.getPostMg().observe(getViewLifecycleOwner(), response -> {
						hideProgress();
					});
				}
			}
		});

		toolbar = (Toolbar) viewScreen.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_back);
		toolbar.setBackgroundColor(Color.parseColor("#" + Preferences.getUserColor(getActivity())));

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					InputMethodManager inputMethodManager = (InputMethodManager) AlterarEmailFragment.this.getActivity
							().getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(AlterarEmailFragment.this.getActivity().getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
				FragmentManager fragmentManager = AlterarEmailFragment.this.getFragmentManager();
				if (fragmentManager.getBackStackEntryCount() > 0) {
					fragmentManager.popBackStack();
				} else {
					AlterarEmailFragment.this.getActivity().onBackPressed();
				}
			}
		});

		// Created last, but only used from the button click, which cannot fire before this method
		// has returned.
		viewModel = new ViewModelProvider(this).get(PrincipalViewModel.class);

        return viewScreen;
    }

	public static boolean isEmailValid(String email) {
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides any keyboard still open when the screen comes back to the foreground; a missing
		// focus view throws, and the exception is ignored.
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService
					(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager
					.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

}

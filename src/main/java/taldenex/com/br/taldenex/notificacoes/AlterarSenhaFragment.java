/*
 * Lets the user change their password. As the new password is typed, validateChar scores it
 * against four rules and paints four step bars red or green. The button submits only when all four
 * rules pass and the confirmation matches. Submission sends school, CPF, current and new password
 * through PrincipalViewModel and observes getPostMg. A reply containing "sucesso" closes the
 * screen via the back stack or the activity's back handling; anything else is shown as an invalid
 * password.
 */
package taldenex.com.br.taldenex.notificacoes;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

public class AlterarSenhaFragment extends BaseFragment {

	public EditText senhaTxt;
	public EditText novasenhaTxt;
	public EditText confnovasenhaTxt;
	/**
	 * Four strength bars that turn green from left to right as validateChar's score rises from 1
	 * to 4.
	 */
	private View passo1View;
	private View passo2View;
	private View passo3View;
	private View passo4View;
	private PrincipalViewModel viewModel;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// --->> Alimenta viewScreen
		viewScreen = inflater.inflate(R.layout.fragment_altsenha, container, false);

		passo1View = viewScreen.findViewById(R.id.passo1View);
		passo2View = viewScreen.findViewById(R.id.passo2View);
		passo3View = viewScreen.findViewById(R.id.passo3View);
		passo4View = viewScreen.findViewById(R.id.passo4View);

		senhaTxt = viewScreen.findViewById(R.id.senhaTxt);
		novasenhaTxt = viewScreen.findViewById(R.id.novasenhaTxt);
		confnovasenhaTxt = viewScreen.findViewById(R.id.confnovasenhaTxt);

		// Re-scores the text on every keystroke so the bars follow it live; the boolean result is
		// ignored here.
		novasenhaTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				validateChar(novasenhaTxt);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		Button altBtn = viewScreen.findViewById(R.id.altBtn);
		altBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				try {
					InputMethodManager inputMethodManager = (InputMethodManager) AlterarSenhaFragment.this.getActivity
							().getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(AlterarSenhaFragment.this.getActivity().getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) { }

				// validateChar also repaints the bars, so the click refreshes them before
				// deciding; an empty password scores 0 and is rejected by this first check.
				if (!validateChar(novasenhaTxt)) {
					UtilHelper.showToastLong("'Nova senha' inválida", getActivity());
				} else if (novasenhaTxt.getText().toString().length() == 0) {
					UtilHelper.showToastLong("'Nova senha' não pode ser vazia", getActivity());
				} else if (!novasenhaTxt.getText().toString().equals(confnovasenhaTxt.getText().toString())) {
					UtilHelper.showToastLong("'Nova senha' e 'Confirmação nova senha' estão diferentes", getActivity());
				} else {

					showProgress();

					viewModel.retAlterarSenha(Preferences.getEscola(getActivity()), Preferences.getCPF(getActivity()), senhaTxt.getText()
							.toString(), novasenhaTxt.getText().toString());
					viewModel.getPostMg().observe(getViewLifecycleOwner(), msg -> {
						// Same success rule as the e-mail screen: only a reply message containing
						// "sucesso" counts; null data or message is reported as an invalid
						// password.
						if (msg.getData() != null && msg.getData().msg != null && msg.getData().msg.contains("sucesso")) {
							UtilHelper.showToastLong("Alteração realizada com sucesso", getActivity());
							// On success the screen closes the same way as the toolbar back icon,
							// returning to the screen that pushed it, if a back-stack entry
							// exists.
							FragmentManager fragmentManager = AlterarSenhaFragment.this.getFragmentManager();
							if (fragmentManager.getBackStackEntryCount() > 0) {
								fragmentManager.popBackStack();
							} else {
								AlterarSenhaFragment.this.getActivity().onBackPressed();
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
					InputMethodManager inputMethodManager = (InputMethodManager) AlterarSenhaFragment.this.getActivity
							().getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(AlterarSenhaFragment.this.getActivity().getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
				FragmentManager fragmentManager = AlterarSenhaFragment.this.getFragmentManager();
				if (fragmentManager.getBackStackEntryCount() > 0) {
					fragmentManager.popBackStack();
				} else {
					AlterarSenhaFragment.this.getActivity().onBackPressed();
				}
			}
		});

		// Created last, but only read from the button click, which cannot run before onCreateView
		// returns.
		viewModel = new ViewModelProvider(this).get(PrincipalViewModel.class);

		return viewScreen;
	}

	// Scores the password (uppercase, lowercase, digit, length >= 8), colours the four step bars and returns true only when all four are met
	private boolean validateChar(EditText editText) {

		String password = editText.getText().toString();
		// upCount first records only whether any uppercase letter exists (0 or 1) and afterwards
		// becomes the total score; numCount and lowCount are presence flags, not counts.
		int upCount = 0, lowCount = 0,
				numCount = 0;
		for (int i = 0; i < password.length(); i++) {
			char ch = password.charAt(i);

			// The else-if chain puts each character in at most one class, and symbols or spaces
			// count toward none of them.
			if (Character.isDigit(ch)) {
				numCount = 1;
			} else if (Character.isUpperCase(ch)) {
				upCount = 1;
			} else if (Character.isLowerCase(ch)) {
				lowCount = 1;
			}
		}

		if (numCount != 0)
			upCount++;
		if (lowCount != 0)
			upCount++;
		// A length of 8 or more adds a point. Example: "abc12345" has no uppercase (0), a digit
		// (1), a lowercase letter (2) and length 8 (3), so three bars turn green and the result is
		// false; "Abc12345" reaches 4.
		if (!(password.length() < 8))
			upCount++;



		// Score 0 (empty text, or fewer than 8 characters with no letters or digits) leaves every
		// bar red; each higher score greens one more bar from the left.
		if (upCount == 0) {

			passo1View.setBackgroundColor(Color.parseColor("#DE6D61"));
			passo2View.setBackgroundColor(Color.parseColor("#DE6D61"));
			passo3View.setBackgroundColor(Color.parseColor("#DE6D61"));
			passo4View.setBackgroundColor(Color.parseColor("#DE6D61"));

		} else if (upCount == 1) {

			passo1View.setBackgroundColor(Color.parseColor("#4CAF50"));
			passo2View.setBackgroundColor(Color.parseColor("#DE6D61"));
			passo3View.setBackgroundColor(Color.parseColor("#DE6D61"));
			passo4View.setBackgroundColor(Color.parseColor("#DE6D61"));

		}
		// Scores 2 to 4 use separate ifs rather than else-if, but the score matches only one
		// value, so exactly one colour pattern is applied.
		if (upCount == 2) {

			passo1View.setBackgroundColor(Color.parseColor("#4CAF50"));
			passo2View.setBackgroundColor(Color.parseColor("#4CAF50"));
			passo3View.setBackgroundColor(Color.parseColor("#DE6D61"));
			passo4View.setBackgroundColor(Color.parseColor("#DE6D61"));
		}
		if (upCount == 3) {
			passo1View.setBackgroundColor(Color.parseColor("#4CAF50"));
			passo2View.setBackgroundColor(Color.parseColor("#4CAF50"));
			passo3View.setBackgroundColor(Color.parseColor("#4CAF50"));
			passo4View.setBackgroundColor(Color.parseColor("#DE6D61"));

		}

		if (upCount == 4) {
			passo1View.setBackgroundColor(Color.parseColor("#4CAF50"));
			passo2View.setBackgroundColor(Color.parseColor("#4CAF50"));
			passo3View.setBackgroundColor(Color.parseColor("#4CAF50"));
			passo4View.setBackgroundColor(Color.parseColor("#4CAF50"));

		}

		// Only a full score of 4 lets the submit button proceed.
		return upCount == 4;
	}
}

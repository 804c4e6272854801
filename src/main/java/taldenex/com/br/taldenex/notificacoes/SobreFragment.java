/*
 * Shows an about screen with the app's label and version name, read from the PackageManager entry
 * for the running package when the view is created.
 */
package taldenex.com.br.taldenex.notificacoes;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SobreFragment extends BaseFragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		viewScreen = inflater.inflate(R.layout.fragment_sobre, container, false);

		configureMenuBack();

		TextView nomeLbl = viewScreen.findViewById(R.id.nomeLbl);
		TextView versaoLbl = viewScreen.findViewById(R.id.versaoLbl);
		// The lookup uses this app's own package name. If it throws NameNotFoundException, the
		// stack trace is printed, both labels keep their layout text, and the view is still
		// returned.
		try {
			PackageManager pm = getContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
			nomeLbl.setText(packageInfo.applicationInfo.loadLabel(pm));
			// With versionName "1.2" the label reads "Versão 1.2".
			versaoLbl.setText("Versão " + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return viewScreen;
	}
}

/*
 * Builds the settings menu. It tints the lock, e-mail and about icons and wires four rows to open
 * the password, e-mail, delete-account and about screens. Each row runs the same transaction: it
 * hides this fragment, adds the new one into the storefront_map container and pushes it on the
 * back stack. When a child screen backs out, as the password and e-mail screens do by popping the
 * back stack, this menu is shown again with its state intact.
 */
package taldenex.com.br.taldenex.notificacoes;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.util.ImageHelper;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class ConfigFragment extends BaseFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // --->> Alimenta viewScreen
        viewScreen = inflater.inflate(R.layout.fragment_config, container, false);

		configureMenu();

		// Each icon drawable passes through ImageHelper.changeColor before becoming its ImageView
		// background; the delete-account row gets no icon here.
		Drawable senha = ContextCompat.getDrawable(getContext(), R.drawable.lock);
		senha = ImageHelper.changeColor(senha, getContext());
		ImageView iv1 = viewScreen.findViewById(R.id.icon1);
		iv1.setBackground(senha);

		Drawable email = ContextCompat.getDrawable(getContext(), R.drawable.email);
		email = ImageHelper.changeColor(email, getContext());
		ImageView iv2 = viewScreen.findViewById(R.id.icon2);
		iv2.setBackground(email);

		Drawable sobre = ContextCompat.getDrawable(getContext(), R.drawable.sobrexx);
		sobre = ImageHelper.changeColor(sobre, getContext());
		ImageView iv3 = viewScreen.findViewById(R.id.icon55);
		iv3.setBackground(sobre);

		LinearLayout senhaLinear = viewScreen.findViewById(R.id.senhaLinear);
		senhaLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The custom animations are set before hide and add so they apply to both. Hiding
				// instead of replacing keeps this fragment and its view alive, and the back-stack
				// entry lets one pop undo both the hide and the add. All four rows use the same
				// entry name.
				FragmentTransaction tr = getFragmentManager().beginTransaction();
				tr.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
				Fragment d = new AlterarSenhaFragment();
				tr.hide(ConfigFragment.this);
				tr.addToBackStack("xyz");
				tr.add(R.id.storefront_map, d);

				tr.commit();
			}
		});

		LinearLayout emailLinear = viewScreen.findViewById(R.id.emailLinear);
		emailLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction tr = getFragmentManager().beginTransaction();
				tr.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
				Fragment d = new AlterarEmailFragment();
				tr.hide(ConfigFragment.this);
				tr.addToBackStack("xyz");
				tr.add(R.id.storefront_map, d);

				tr.commit();
			}
		});

		LinearLayout excluirLinear = viewScreen.findViewById(R.id.excluirLinear);
		excluirLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction tr = getFragmentManager().beginTransaction();
				tr.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
				Fragment d = new ExcluirContaFragment();
				tr.hide(ConfigFragment.this);
				tr.addToBackStack("xyz");
				tr.add(R.id.storefront_map, d);

				tr.commit();
			}
		});

		LinearLayout sobreLinear = viewScreen.findViewById(R.id.sobreLinear);
		sobreLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction tr = getFragmentManager().beginTransaction();
				tr.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
				Fragment d = new SobreFragment();
				tr.hide(ConfigFragment.this);
				tr.addToBackStack("xyz");
				tr.add(R.id.storefront_map, d);

				tr.commit();
			}
		});

        return viewScreen;
    }

}

/*
 * Gives fragments hosted by PrincipalActivity a shared toolbar setup, back navigation and one
 * loading dialog. A subclass first inflates its layout into viewScreen. It then calls
 * configureMenu, which sets a drawer icon and a back-key handler, or configureMenuBack, which sets
 * a back arrow. Back navigation pops the fragment back stack when it has entries and otherwise
 * hands the press to the activity. The progress dialog lives in the Globals singleton, so
 * showProgress, hideProgress and destroyProgress from any fragment all act on that one dialog.
 */
package taldenex.com.br.taldenex.fragment;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.util.Preferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class BaseFragment extends Fragment {

    /**
     * Set in onAttach. It stays null when the host context cannot be cast to PrincipalActivity,
     * because the cast failure is caught and ignored.
     */
    public PrincipalActivity mActivity;
    protected View viewScreen;
    protected Toolbar toolbar;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            // Defini a Activity na inicialização

            try {
                this.mActivity = (PrincipalActivity) context;
            } catch (Exception ignored) {}
        }
    }

    /**
     * Sets the menu icon that opens the drawer, then installs the back-key handler. Call it only
     * after viewScreen has been inflated, since setBackEvent registers its listener on that view.
     */
    protected void configureMenu(){

        if(viewScreen != null){

            toolbar = viewScreen.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_icone_menu);
            // The stored user color is given without a leading '#', which is added here; for
            // example "1E88E5" becomes "#1E88E5" for Color.parseColor.
            toolbar.setBackgroundColor(Color.parseColor("#" + Preferences.getUserColor(getActivity())));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PrincipalActivity) getActivity()).openDrawer();
                }
            });

        }

        setBackEvent();
    }

    /**
     * Same toolbar styling as configureMenu, but the back arrow runs voltar. No back-key listener
     * is installed here.
     */
    protected void configureMenuBack(){

        if(viewScreen != null){

            toolbar = viewScreen.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setBackgroundColor(Color.parseColor("#" + Preferences.getUserColor(getActivity())));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voltar();
                }
            });

        }

    }

    /**
     * Pops the top fragment when the back stack has entries; with an empty stack the activity
     * handles the back press, which may close it.
     */
    public void voltar() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            getActivity().onBackPressed();
        }
    }

    protected void setBackEvent(){

        viewScreen.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up is handled, so one press goes back once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Globals global = Globals.getInstance();
                    if (global.progress != null) {
                        // hideProgress drops the shared dialog from Globals, so a later
                        // showProgress builds one for the current activity.
                        hideProgress();
                    }
                    FragmentManager fm = getFragmentManager();
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack();
                    } else {
                        getActivity().onBackPressed();
                    }

                    // Returning true consumes the back key so the activity does not also handle
                    // it. Every other key or action returns false and continues through normal
                    // dispatch.
                    return true;

                }else{
                    return false;
                }
            }
        });
    }

    /**
     * Reuses the dialog in Globals if one exists, otherwise builds one on the current activity. It
     * then sets a spinner with a fixed message, which cannot be cancelled by touching outside it.
     * Any exception while configuring or showing it is swallowed.
     */
    public void showProgress() {
        Globals global = Globals.getInstance();
        if(global.progress == null)
            global.progress = new ProgressDialog(getActivity());
        try{
            global.progress.setMessage("Aguarde...");
            global.progress.setIndeterminate(true);
            global.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            global.progress.setCanceledOnTouchOutside(false);
            global.progress.setProgress(0);
            global.progress.show();
        }catch (Exception e){

        }

    }

    /**
     * Closes the shared dialog and clears the Globals reference so the next showProgress creates a
     * new one. Calling it with no dialog does nothing, so repeated calls are harmless.
     */
    public void hideProgress(){
        Globals global = Globals.getInstance();
        if(global.progress != null){
            global.progress.hide();
            global.progress.dismiss();
            global.progress = null;
        }
    }

    /**
     * Same as hideProgress but dismisses without calling hide first.
     */
    public void destroyProgress(){
        Globals global = Globals.getInstance();
        if(global.progress != null){
            global.progress.dismiss();
            global.progress = null;
        }
    }

}

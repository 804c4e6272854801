/*
 * Sends a password reset request for the typed identifier and CPF and reacts to the outcome. The
 * send button hides the keyboard and runs validar(). It then either shows the "already sent"
 * dialog while a previous send still blocks, or calls resetPass on the view model and observes
 * getResetSenhaResultado(). The static flag podeRestarPassBool and the static Timer are shared by
 * every instance of the screen, so a block set here still applies when the screen is reopened. The
 * toolbar menu, the back key and each dialog's OK button all leave through the same
 * back-stack-or-activity logic.
 */
package taldenex.com.br.taldenex.auth;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.ResultReq;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Password reset screen. It sends the identifier and CPF fields through the view model. After a
 * confirmed send, it blocks new requests for 60 seconds.
 */
public class SenhaRedefinirFragment extends BaseFragment {

    AuthViewModel viewModel;
    EditText cpfTxt;
    EditText identificadorTxt;

    /**
     * Static, so the block set after a successful send applies to every new instance of this
     * screen until the timer task sets it back to true. It starts as true, so the first request
     * goes through.
     */
    public static Boolean podeRestarPassBool = true;
    /**
     * Held statically so that the task's own run() can reach the Timer and cancel it once it has
     * fired.
     */
    public static Timer myTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_senha_redefinir, container, false);

        toolbar = viewScreen.findViewById(R.id.toolbar);

        // Any toolbar menu item leaves the screen. Returning false does not mark the click as
        // handled.
        toolbar.setOnMenuItemClickListener((MenuItem item) -> {
            back();

            return false;
        });

        // The back key first hides an active progress indicator, then leaves the screen. Returning
        // true consumes the key, and any other key passes through.
        viewScreen.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Globals global = Globals.getInstance();
                if(global.progress!=null){
                    hideProgress();
                }
                back();

                return true;
            } else {
                return false;
            }
        });

        toolbar.inflateMenu(R.menu.cadastro);

        // Scoped to this fragment, so the view model lives as long as the fragment does.
        viewModel = new ViewModelProvider(this).get(AuthViewModel.class);

        identificadorTxt = viewScreen.findViewById(R.id.identificadorTxt);

        cpfTxt = viewScreen.findViewById(R.id.emailtxt);

        Button enviarBtn = viewScreen.findViewById(R.id.enviarBtn);
        enviarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing the keyboard needs the focused view's window token. With nothing
                // focused, this step is skipped.
                View view = getActivity().getCurrentFocus();
                if(view!=null){
                    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                if(!validar()){
                    return;
                }

                // While sending is blocked, no request is made. The user sees the same sent-email
                // message and leaves the screen on OK, and setCancelable(false) leaves OK as the
                // only way out.
                if(podeRestarPassBool != true){
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setMessage("Enviamos para o seu e-mail um link de redefinição de senha")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    FragmentManager fragmentManager = getFragmentManager();
                                    if (fragmentManager.getBackStackEntryCount() > 0) { //Checks if there is a backstack entry, and pops it.
                                        fragmentManager.popBackStack();
                                    }else{ //otherwise falls back to the activity's back handling.
                                        getActivity().onBackPressed();
                                    }
                                }
                            })
                            .create();

                    dialog.setCancelable(false);
                    dialog.show();

                    return;
                }

                // The request is started before the progress indicator is shown and the observer
                // is attached. The observer then receives whatever result the view model
                // publishes.
                viewModel.resetPass(identificadorTxt.getText().toString(), cpfTxt.getText().toString());
                showProgress();

                viewModel.getResetSenhaResultado().observe(SenhaRedefinirFragment.this, (DataWrapper<ResultReq> wrapper) -> {

                    hideProgress();

                    // There are three outcomes: a success message in the data, a server error
                    // carried in the data, or an error on the wrapper itself.
                    if(wrapper.getError() == null){
                        // The match is a substring match that includes the trailing space, so any
                        // msg containing "E-mail enviado " anywhere counts as sent. Any other msg,
                        // or a null one, goes to the error toast.
                        if(wrapper.getData().getMsg() != null && wrapper.getData().getMsg().contains("E-mail enviado ")){

                            // The TimerTask runs on the Timer's background thread after 60000 ms
                            // (60 s). It reopens sending and cancels the Timer so that its thread
                            // ends.
                            myTimer = new Timer();
                            myTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    podeRestarPassBool = true;
                                    myTimer.cancel();
                                    Log.v("XXX","AGORA PODE ENVIAR");
                                }
                            }, 60000);

                            // The flag is cleared right after scheduling. The task cannot run
                            // before this line, because of the 60 s delay.
                            podeRestarPassBool = false;

                            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                    .setMessage("A redefinição da senha foi enviada para o email "+wrapper.getData().email_formatado.toString())
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            FragmentManager fragmentManager = getFragmentManager();
                                            if (fragmentManager.getBackStackEntryCount() > 0) { //Checks if there is a backstack entry, and pops it.
                                                fragmentManager.popBackStack();
                                            }else{ //otherwise falls back to the activity's back handling.
                                                getActivity().onBackPressed();
                                            }
                                        }
                                    })
                                    .create();

                            dialog.setCancelable(false);
                            dialog.show();
                        }else {
                            // getErro() is parsed as JSON text whose "erro" field is the message
                            // shown. Unparsable text or a missing key shows the exception's
                            // message instead.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        JSONObject jObject  = new JSONObject(wrapper.getData() .getErro());
                                        UtilHelper.showToast(jObject.getString("erro"), getActivity());
                                    }catch (Exception exception){
                                        UtilHelper.showToast(exception.getMessage(), getActivity());
                                    }}
                            });
                        }
                    }else{
                        // A wrapper error shows a fixed message, and getData() is not read on this
                        // path.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    UtilHelper.showToast("E-mail não enviado, por favor entre em contato com a escola", getActivity());
                                }catch (Exception exception){
                                    UtilHelper.showToast(exception.getMessage(), getActivity());
                                }}
                        });


                    }

                });

            }
        });

        return viewScreen;
    }

    /**
     * Returns true only when both fields are non-empty, so text made only of spaces still passes.
     * On failure it shows a single toast with the last message set.
     */
    final boolean validar(){
        boolean passbool = true;
        String msg = null;

        if(identificadorTxt.getText().toString().equals("")){
            msg = "Digite um identificador válido";
            passbool = false;
        }

        // when both fields are empty, the CPF message is the one shown
        if(cpfTxt.getText().toString().equals("")){
            msg = "Digite um CPF válido";
            passbool = false;
        }

        if(!passbool){
            UtilHelper.showToast(msg, getActivity());
        }

        return passbool;
    }

    /**
     * Pops the top back stack entry when one exists. Otherwise it hands the back action to the
     * activity.
     */
    private void back(){
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) { //Checks if there is a backstack entry, and pops it.
            fragmentManager.popBackStack();
        }else{ //otherwise falls back to the activity's back handling.
            getActivity().onBackPressed();
        }
    }

}

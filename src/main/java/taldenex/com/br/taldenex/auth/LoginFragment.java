/*
 * Builds the login screen, prefilled from stored preferences with dropdown suggestions of
 * previously used identifiers and logins, and sends sign-in through AuthViewModel. After the view
 * is created it posts checkVersions, which compares the server's ANDRmin and ANDRatu with the
 * installed versionName. A higher ANDRmin locks login behind a non-cancelable update dialog;
 * otherwise the update flags are written and logar replays the stored credentials by clicking the
 * login button. A successful login result stores the account data and hands control to
 * AcessoActivity.configurarAno. Ten taps on the version label flip developer mode, which
 * getVersion reads to choose the server base URL.
 */
package taldenex.com.br.taldenex.auth;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.AcessoActivity;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.network.RetrofitHelper;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.myinnos.inappupdate.InAppUpdate;

import java.util.List;

public class LoginFragment extends BaseFragment {

    private Button logarBtn;
    AutoCompleteTextView identificadorTxt;
    AutoCompleteTextView loginTxt;
    EditText senhaTxt;
    private TextView versaoTxt;
    private TextView politicaTxt;
    /**
     * Counts taps on versaoTxt; it goes back to 0 once it reaches 10, so every tenth tap toggles
     * developer mode.
     */
    private Integer totalTapDev = 0;
    AuthViewModel viewModel;
    /**
     * Server version numbers with the dots removed, e.g. "3.30" becomes 330; both stay 0 until
     * checkVersions parses a response.
     */
    private int ANDRatu, ANDRmin;
    /**
     * Set to true only by showUpdateObrigatorio and never cleared here, so after a mandatory
     * update is detected, the login button and logar only show the update dialog again.
     */
    Boolean novaAtualizacaoObrigatoria = false;
    /**
     * localVersion is the installed versionName with dots removed; needUpdateVersion is the
     * ANDRatu value last recorded in preferences, used to raise needUpdate only once per new
     * version.
     */
    private Integer localVersion, needUpdateVersion;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_login, container, false);
        viewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        identificadorTxt = viewScreen.findViewById(R.id.identificadorTxt);

        // Suggestions from earlier successful logins; when no list is stored, no adapter is set
        // and the field offers no dropdown.
        List<String> identificadores = Preferences.getEscolaList(getActivity());
        if (identificadores != null) {
            String[] arrayIdentificadores = identificadores.toArray(new String[0]);
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, arrayIdentificadores);
            identificadorTxt.setAdapter(adapter);
        }

        versaoTxt = viewScreen.findViewById(R.id.versaoTxt);
        // Runs here so RetrofitHelper.SERVER is set for the current mode before the posted
        // checkVersions makes its request.
        getVersion();

        // Ten taps on the version label toggle developer mode
        versaoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalTapDev++;
                String modoDev = Preferences.getModoDev(getActivity());

                // After the tenth tap the mode is flipped and getVersion runs again, so the label
                // and server URL follow the new mode straight away.
                if (totalTapDev == 10) {

                    // Any stored value other than "true" counts as off, so the else branch turns
                    // the mode on.
                    if (modoDev.equals("true")) {
                        Preferences.writeConfig(getActivity(), "modo_dev", "false");
                        Toast.makeText(getContext(), "Modo DEV *DESATIVADO*", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Modo DEV Ativado", Toast.LENGTH_LONG).show();
                        Preferences.writeConfig(getActivity(), "modo_dev", "true");
                    }

                    totalTapDev = 0;
                    getVersion();
                }

            }
        });

        politicaTxt = viewScreen.findViewById(R.id.politicaTxt);

        // Returning false leaves the touch unconsumed, so the view's normal handling continues
        // after the browser intent is started.
        politicaTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String link = "https://school-portal.example/politica_privacidade.php";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(i);
                return false;
            }
        });

        // Opens the suggestion list on touch, so a saved identifier can be picked without typing;
        // loginTxt below does the same for logins.
        identificadorTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                identificadorTxt.showDropDown();
                identificadorTxt.requestFocus();
                return false;
            }
        });


        loginTxt = viewScreen.findViewById(R.id.loginTxt);
        List<String> cpfList = Preferences.getCPfList(getActivity());

        if (cpfList != null) {
            String[] arrayCpfs = cpfList.toArray(new String[0]);
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, arrayCpfs);
            loginTxt.setAdapter(adapter);
        }

        loginTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                loginTxt.showDropDown();
                loginTxt.requestFocus();
                return false;
            }
        });

        senhaTxt = viewScreen.findViewById(R.id.senhaTxt);
        // Prefills from the values written under "idescola" and "cpf" by the last successful
        // login.
        identificadorTxt.setText(Preferences.getEscola(getActivity()));
        loginTxt.setText(Preferences.getCPF(getActivity()));


        logarBtn = (Button) viewScreen.findViewById(R.id.logarBtn);

        logarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mandatory-update check comes before validation, so an outdated install never
                // sends a login request.
                if (novaAtualizacaoObrigatoria) {
                    showUpdateObrigatorio();
                    return;
                }

                if (!validar())
                    return;

                // Device details are sent with the credentials and the fixed version text in the
                // login call.
                String androidOS = UtilHelper.getAndroidVersion();
                String model = UtilHelper.getDeviceName();
                try {
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }catch (Exception error) {

                }
                viewModel.login(identificadorTxt.getText().toString(), loginTxt.getText().toString(), senhaTxt.getText().toString(), "Versão 3.29", androidOS, model);
                showProgress();

                // The result arrives through the observer; the progress indicator is hidden first
                // so it closes on every outcome, error or not.
                viewModel.getLoginResultado().observe(LoginFragment.this, wrapResultData -> {
                    hideProgress();

                    if (wrapResultData.getError() == null) {
                        // Success needs data whose message is null or "true" in any case, e.g.
                        // "TRUE" passes, while "false" falls to the last branch, which shows the
                        // server's msg or a generic invalid-credentials toast.
                        if (wrapResultData.getData() != null && (wrapResultData.getData().getMessage() == null || wrapResultData.getData().getMessage().equalsIgnoreCase("true"))) {
                            Preferences.addCpfList(getActivity(), loginTxt.getText().toString());
                            Preferences.addEscolaList(getActivity(), identificadorTxt.getText().toString());
                            Preferences.writeConfig(getActivity(), "idescola", identificadorTxt.getText().toString());
                            Preferences.writeConfig(getActivity(), "cpf", loginTxt.getText().toString());
                            Preferences.writeConfig(getActivity(), "senha", senhaTxt.getText().toString());
                            // The color is stored without its leading '#', e.g. "#1A2B3C" becomes
                            // "1A2B3C".
                            Preferences.writeConfig(getActivity(), "color", wrapResultData.getData().getColor().replace("#", ""));
                            Preferences.writeConfig(getActivity(), "nome", wrapResultData.getData().getNomereg());
                            Preferences.writeConfig(getActivity(), "email", wrapResultData.getData().getEmail());
                            Preferences.writeConfig(getActivity(), "matricula", wrapResultData.getData().getReg());
                            Preferences.writeConfig(getActivity(), "nomeescola", wrapResultData.getData().getNomeescola());

                            // Posting to the main looper runs the Crashlytics keys and the switch
                            // to configurarAno after this observer callback has returned.
                            Handler mainHandler = new Handler(Looper.getMainLooper());

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AcessoActivity acessoActivity = ((AcessoActivity) getActivity());
                                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                    crashlytics.setCustomKey("idescola", identificadorTxt.getText().toString());
                                    crashlytics.setCustomKey("cpf", loginTxt.getText().toString());
                                    crashlytics.setCustomKey("matricula", wrapResultData.getData().getReg());
                                    crashlytics.setCustomKey("versao_app", "Versão 3.29");
                                    acessoActivity.configurarAno();
                                }
                            });


                        } else if (wrapResultData.getData() == null) {
                            UtilHelper.showToast("Identificador inválido! Verifique com a escola", getActivity());

                        } else {
                            if (wrapResultData.getData().msg != null && wrapResultData.getData().msg.length() > 0) {
                                UtilHelper.showToast(wrapResultData.getData().msg, getActivity());
                            } else {
                                UtilHelper.showToast("Usuário ou senha inválidos", getActivity());
                            }
                        }

                    } else {
                        ErrorHandler.showError(getActivity(), wrapResultData.getError());
                    }

                });
            }
        });

        // Registration hides this fragment and adds CadastroFragment to the storefront_map
        // container on the back stack, so Back shows the login again; the forgot-password button
        // below uses the same pattern.
        Button cadastroBtn = (Button) viewScreen.findViewById(R.id.cadastrar);
        cadastroBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                Fragment cadastro = new CadastroFragment();
                fragmentTransaction.hide(LoginFragment.this);
                fragmentTransaction.addToBackStack("xyz");
                fragmentTransaction.add(R.id.storefront_map, cadastro);
                fragmentTransaction.commit();
            }
        });

        Button esqueciSenhaBtn = (Button) viewScreen.findViewById(R.id.senhaBtn);

        esqueciSenhaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While SenhaRedefinirFragment.podeRestarPassBool is false, the button only shows
                // a dialog saying the reset link was already emailed, and no fragment is opened.
                if (!SenhaRedefinirFragment.podeRestarPassBool) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                            .setMessage("Enviamos para o seu e-mail um link de redefinição de senha")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                    return;
                }

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                Fragment esqueci_senha = new SenhaRedefinirFragment();
                fragmentTransaction.hide(LoginFragment.this);
                fragmentTransaction.addToBackStack("xyz");
                fragmentTransaction.add(R.id.storefront_map, esqueci_senha);
                fragmentTransaction.commit();
            }
        });

        // haveStoragePermission also starts the missing permission request, so this toast appears
        // while the system prompt is pending.
        if (!haveStoragePermission()) {
            Toast.makeText(getContext(), "Você precisa aceitar todas permissões para poder fazer o download do arquivo", Toast.LENGTH_LONG).show();
        }

        // Notification posting needs a runtime permission only from API 33 (Tiramisu), so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (getContext().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.POST_NOTIFICATIONS }, 34234);
            }
        }

        // Posting defers the version check until onCreateView has returned its view.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                checkVersions();
            }
        });

        return viewScreen;
    }

    private void checkVersions() {
        try {
            viewModel.checkVersions();
            showProgress();

            // Versions are handled in this observer; auto-login starts from here, not from
            // onCreateView.
            viewModel.getLoginResultado().observe(LoginFragment.this, wrapResultData -> {
                hideProgress();

                // Only a response carrying ANDRmin triggers version gating. Example: ANDRmin
                // "3.30" gives 330, versionName "3.29" gives 329, and 330 > 329 shows the
                // mandatory update dialog.
                if (wrapResultData != null && wrapResultData.getData() != null && wrapResultData.getData().ANDRmin != null) {
                    try {
                        ANDRmin = Integer.parseInt(wrapResultData.getData().ANDRmin.replace(".", ""));
                        ANDRatu = Integer.parseInt(wrapResultData.getData().ANDRatu.replace(".", ""));

                        PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                        localVersion = Integer.parseInt(packageInfo.versionName.replace(".", ""));

                        if (ANDRmin > localVersion) {
                            showUpdateObrigatorio();
                        } else {
                            needUpdateVersion = Preferences.getNeedUpdateVersion(getActivity());

                            // A newer optional version sets needUpdateAbout to true each time, but
                            // needUpdate is true only the first time this ANDRatu is seen; on
                            // later checks the stored needUpdateVersion matches and needUpdate
                            // becomes false.
                            if (ANDRatu > localVersion) {
                                if (needUpdateVersion == ANDRatu) {
                                    Preferences.writeConfig(getActivity(), "needUpdate", "false");
                                } else {
                                    Preferences.writeConfig(getActivity(), "needUpdate", "true");
                                    Preferences.writeIntegerConfig(getActivity(), "needUpdateVersion", ANDRatu);
                                }

                                Preferences.writeConfig(getActivity(), "needUpdateAbout", "true");

                                // With a newer optional version, auto-login runs only if
                                // credentials are stored; the up-to-date branch calls logar
                                // directly, which returns early itself when nothing is stored.
                                if (Preferences.temDados(getActivity())) {
                                    logar();
                                }

                            } else {
                                Preferences.writeConfig(getActivity(), "needUpdateAbout", "false");
                                Preferences.writeConfig(getActivity(), "needUpdate", "false");
                                logar();
                            }
                        }
                        // Returning here skips the error handling below once versions were
                        // processed.
                        return;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Reached when the response has no ANDRmin or the package lookup threw.
                if (wrapResultData.getError() != null) {
                    ErrorHandler.showError(getActivity(), wrapResultData.getError());
                }

            });

        } catch (Exception e) {
            // If starting the check throws, version gating is skipped and stored credentials are
            // used to log in at once.
            if (Preferences.temDados(getActivity())) {
                logar();
            }
        }
    }


    /**
     * Auto-login: copies the stored credentials into the fields, resets the session, rewrites the
     * update flags and then clicks the login button, so it follows the same validation and result
     * path as a manual login.
     */
    private void logar() {
        if (novaAtualizacaoObrigatoria) {
            showUpdateObrigatorio();
            return;
        }

        if (!Preferences.temDados(getActivity()))
            return;

        showProgress();

        // Fields are filled before clearSession, so the credentials survive in the views for the
        // login click at the end.
        identificadorTxt.setText(Preferences.getEscola(getActivity()));
        loginTxt.setText(Preferences.getCPF(getActivity()));
        senhaTxt.setText(Preferences.getSenha(getActivity()));
        // needReview and needReviewVezes are read first and written back after clearSession, so
        // these two values carry over the reset.
        String needReview = Preferences.getNeedReview(getActivity());
        int needReviewVezes = Preferences.getNeedReviewVezes(getActivity());
        Preferences.clearSession(getActivity());
        Preferences.writeConfig(getActivity(), "needReview", needReview);
        Preferences.writeIntegerConfig(getActivity(), "needReviewVezes", needReviewVezes);

        // Rewrites the update flags after the session reset from the versions parsed in
        // checkVersions; unlike there, needUpdateVersion is written in both branches.
        if (ANDRatu > localVersion) {
            if (needUpdateVersion == ANDRatu) {
                Preferences.writeConfig(getActivity(), "needUpdate", "false");
                Preferences.writeIntegerConfig(getActivity(), "needUpdateVersion", ANDRatu);
            } else {
                Preferences.writeConfig(getActivity(), "needUpdate", "true");
                Preferences.writeIntegerConfig(getActivity(), "needUpdateVersion", ANDRatu);
            }
            Preferences.writeConfig(getActivity(), "needUpdateAbout", "true");

        } else {
            Preferences.writeConfig(getActivity(), "needUpdateAbout", "false");
            Preferences.writeConfig(getActivity(), "needUpdate", "false");
        }
        logarBtn.callOnClick();
    }

    /**
     * The flag is set before the dialog is shown, so any later login attempt reopens this dialog.
     * Because it cannot be cancelled, the only way out is Atualizar, which starts an immediate
     * in-app update with the appUpdateManager held by Globals.
     */
    final void showUpdateObrigatorio() {
        novaAtualizacaoObrigatoria = true;

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Nova versão disponível")
                .setMessage("É necessario atualizar a aplicação Portal Escolar para poder continuar utilizando.")
                .setPositiveButton("Atualizar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        InAppUpdate.setImmediateUpdate(Globals.getInstance().appUpdateManager, getActivity());
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows the installed versionName and sets the global RetrofitHelper.SERVER from the
     * developer-mode preference; it runs when the view is created and after each toggle.
     */
    public void getVersion() {
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String versao = packageInfo.versionName;


            String modoDev = Preferences.getModoDev(getActivity());

            if (modoDev.equals("true")) {
                RetrofitHelper.SERVER = "https://homolog.app.school-portal.example/";
                versaoTxt.setText("Versão " + versao + "\nMODO DEV");
                // This toast also appears every time the screen opens while developer mode is on,
                // not only when it is switched.
                Toast.makeText(getContext(), "Modo DEV Ativado", Toast.LENGTH_LONG).show();
            } else {
                RetrofitHelper.SERVER = "https://app.school-portal.example/";
                versaoTxt.setText("Versão " + versao);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void updateCall() {

    }

    /**
     * Returns true without any check from API 30 (R). Below that it checks read access, then write
     * access, asking for the first one missing and returning false, so one call requests at most
     * one permission.
     */
    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //STORAGE PERMISSION
            return true;
        } else {
            if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error", "You have permission");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1532);
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission error", "You have permission");
                    return true;
                } else {

                    Log.e("Permission error", "You have asked for permission");
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1333);
                    return false;
                }
            } else { //you dont need to worry about these stuff below api level 23
                // Below API 23 permissions are granted at install time, so no runtime check is
                // made.
                Log.e("Permission error", "You already have the permission");
                return true;
            }
        }
    }

    /**
     * All three fields are checked, but only one toast is shown, holding the message of the last
     * empty field; e.g. empty identifier and empty password show only the password message.
     */
    final boolean validar() {

        String msg = "";
        boolean valid = true;

        if(identificadorTxt.getText().toString().equals("")) {
            msg = "Digite um identificador válido";
            valid = false;
        }

        if(loginTxt.getText().toString().equals("")) {
            msg = "Digite um lógin válido";
            valid = false;
        }

        if(senhaTxt.getText().toString().equals("")) {
            msg = "Digite uma senha válida";
            valid = false;
        }

        if(!valid){
            UtilHelper.showToast(msg, getActivity());
        }

        return valid;
    }

}

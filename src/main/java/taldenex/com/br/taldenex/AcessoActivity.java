/*
 * Shows the login screen and decides, once school years arrive, which year to store before opening
 * the main screen. onCreate loads LoginFragment into the layout, colors the status bar and puts an
 * update manager into the Globals singleton, which onResume reuses to offer a flexible in-app
 * update. configurarAno asks PrincipalViewModel for the school years of the stored school and
 * enrollment, then observes the reply. It writes the first year into Preferences as a default,
 * overrides it with the entry flagged as current, and then opens PrincipalActivity.
 */
package taldenex.com.br.taldenex;

import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.auth.LoginFragment;
import taldenex.com.br.taldenex.object.AnoLetivo;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.myinnos.inappupdate.InAppUpdate;

import java.util.List;

public class AcessoActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * These five arrays come from the view model and are read in parallel by index, so position i
     * in each describes the same school year.
     */
    private String[] anosletPesquisa;
    private String[] anoslet;
    private String[] anosdescricao;
    private String[] anoscorrent;
    private String[] anovigente;

    private PrincipalViewModel princViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acesso);

        progressBar = findViewById(R.id.progressBar);

        // Blanks the displayed year, so none from an earlier run remains before configurarAno
        // writes a new one.
        Preferences.writeConfig(this, "anoexibe", "");

        progressBar.setVisibility(View.GONE);

        LoginFragment news = new LoginFragment();

        // Replaces whatever is in the storefront_map container with the login fragment, fading
        // between them.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout)
                .replace(R.id.storefront_map, news).commit();

        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(Color.parseColor("#0093dd"));

        // Kept in Globals rather than a field so onResume can reach it; Android runs onCreate
        // before onResume, so it is set in time.
        Globals.getInstance().appUpdateManager = AppUpdateManagerFactory.create(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every return to the foreground, so a pending flexible update is offered again
        // each time.
        InAppUpdate.setFlexibleUpdateOnResume(Globals.getInstance().appUpdateManager, this);
    }

    public void configurarAno(){

        try {

            // Scoped to this activity, so later calls get the same view model instance back.
            princViewModel = new ViewModelProvider(this).get(PrincipalViewModel.class);

            princViewModel.recAnosLetivos(Preferences.getEscola(this), Preferences.getMatricula(this));
            princViewModel.getTotalAnos().observe(AcessoActivity.this, new Observer<DataWrapper<List<AnoLetivo>>>() {
                @Override
                public void onChanged(@Nullable DataWrapper<List<AnoLetivo>> wrapper) {

                    // With an error or null data nothing happens and the user stays on this
                    // screen.
                    if (wrapper.getError() == null) {

                        if (wrapper.getData() != null) {

                            anosletPesquisa = princViewModel.getArrayAnos();
                            anoslet = princViewModel.getArrayMostra();
                            anosdescricao = princViewModel.getArrayDescricao();
                            anoscorrent = princViewModel.getArrayAnoCorrent();
                            anovigente = princViewModel.getArrayAnoVigente();

                            try {
                                // Valores iniciais a partir do primeiro item da lista
                                Preferences.writeConfig(AcessoActivity.this, "anoletivo", anosletPesquisa[0]);
                                Preferences.writeConfig(AcessoActivity.this, "anoexibe", anoslet[0]);
                                Preferences.writeConfig(AcessoActivity.this, "anodescricao", anosdescricao[0]);

                            } catch (Exception e){
                                // A failed default write is only recorded as Crashlytics keys,
                                // with placeholder text for a null or empty array, and the code
                                // then goes on to the loop.
                                FirebaseCrashlytics.getInstance().setCustomKey("anoletivo_erro", anosletPesquisa == null || anosletPesquisa.length == 0 ? "nulo1" : anosletPesquisa[0]);
                                FirebaseCrashlytics.getInstance().setCustomKey("anoexibe_erro", anoslet == null || anoslet.length == 0 ? "nulo2" : anoslet[0]);
                                if (anosdescricao == null || anosdescricao.length == 0) {
                                    FirebaseCrashlytics.getInstance().setCustomKey("anoletivo_erro4", "nulo3");
                                } else {
                                    FirebaseCrashlytics.getInstance().setCustomKey("anoletivo_erro4", anosdescricao[0]);
                                }

                            }

                            // i is declared outside the loop so the check after it can tell a
                            // break from a full pass. With flags ["0","1","0"] the loop breaks at
                            // i=1 and stores index 1. With ["0","0"] it ends with i=2, equal to
                            // the length.
                            int i;
                            // Loops over anoscorrent's length but indexes anovigente and the other
                            // arrays, so all of them must be at least that long.
                            for (i=0; i < anoscorrent.length; i++){
                                if (anovigente[i].equals("1")){

                                    try {
                                        // Carrega o valor a variavel do ano letivo cadastrado no webservice
                                        Preferences.writeConfig(AcessoActivity.this, "anoletivo", anosletPesquisa[i]);
                                        Preferences.writeConfig(AcessoActivity.this, "anoexibe", anoslet[i]);
                                        Preferences.writeConfig(AcessoActivity.this, "anodescricao", anosdescricao[i]);

                                        Intent intent = new Intent(AcessoActivity.this, PrincipalActivity.class);
                                        startActivity(intent);
                                        // finish removes this screen, so Back from the main screen
                                        // does not return to login.
                                        finish();
                                        break;

                                    } catch (Exception e){

                                        FirebaseCrashlytics.getInstance().setCustomKey("anoletivo_erro2", anosletPesquisa[0]);
                                        FirebaseCrashlytics.getInstance().setCustomKey("anoexibe_erro2", anoslet[0]);
                                        FirebaseCrashlytics.getInstance().setCustomKey("anodescricao_erro2", anosdescricao[0]);

                                        UtilHelper.showToast("Problema ao recuperar ano letivo, por favor entrar em contato com a escola", AcessoActivity.this);
                                        // Clearing the session and breaking leaves i below the
                                        // length, so the checks after the loop neither navigate
                                        // nor toast again; the user stays here.
                                        Preferences.clearSession(AcessoActivity.this);
                                        break;



                                    }

                                }
                            }
                            // No entry flagged "1": moves on with the first item stored above; with no
                            // year at all the user is told and stays here.
                            if (anoscorrent.length == 0) {
                                UtilHelper.showToast("Problema ao recuperar ano letivo, por favor entrar em contato com a escola", AcessoActivity.this);
                            } else if (i == anoscorrent.length) {
                                // Reached only when no entry was flagged "1", so the main screen
                                // opens with the index 0 values written before the loop.
                                startActivity(new Intent(AcessoActivity.this, PrincipalActivity.class));
                                finish();
                            }
                        }
                    }

                }
            });



        } catch (Exception e){


        }

    }



}

/*
 * Hosts the main screen after sign-in: a drawer menu built from an access map, an
 * unread-notification badge, the student's name and photo, and a content area whose fragment is
 * swapped by push route or menu choice. onCreate resets shared Globals state, reads the push
 * extras into tela, idFromPush and modoFromPush, and then calls setarMenuALuno, loadAcesso and
 * updateToken. loadAcesso chains observers for infant data, access, restriction and sector count,
 * and only then builds the menu and calls trataPush, which picks the fragment from tela.
 * onNewIntent repeats the extras reading and routing for intents delivered to the running
 * instance. The transport part checks location permissions, starts GPSService and counts refusals
 * in Globals.tentativasReLogin, sharing views with the summary fragment held by the view model.
 */
package taldenex.com.br.taldenex.activity;

import taldenex.com.br.taldenex.TaldenexApplication;
import taldenex.com.br.taldenex.AcessoActivity;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.AconteceFragment;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.agenda.AgendaDetalheFragment;
import taldenex.com.br.taldenex.auth.AuthViewModel;
import taldenex.com.br.taldenex.calendario.CalendarioDetalheFragment;
import taldenex.com.br.taldenex.financas.BoletosFragment;
import taldenex.com.br.taldenex.forum.ChatFragment;
import taldenex.com.br.taldenex.frequencia.AproveitamentoFragment;
import taldenex.com.br.taldenex.notificacoes.ConfigFragment;
import taldenex.com.br.taldenex.notificacoes.NotificacoesFragment;
import taldenex.com.br.taldenex.notificacoes.NotificacoesViewModel;
import taldenex.com.br.taldenex.object.Aluno;
import taldenex.com.br.taldenex.principal.GPSService;
import taldenex.com.br.taldenex.principal.ResumoFragment;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.ImageHelper;
import taldenex.com.br.taldenex.util.Preferences;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All four LocationListener callbacks at the end of the class are empty, so location updates
 * delivered to this activity have no effect.
 */
public class PrincipalActivity extends AppCompatActivity implements LocationListener {
    /**
     * Drawer header label that onCreate fills with the enrollment number and e-mail, plus a third
     * red line in dev mode.
     */
    public TextView menu_email;
    public PrincipalViewModel viewModel;
    /**
     * Notification id taken from the extras of the launching or new intent. marcaLida sends it to
     * mark that notification as read, and trataPush passes it to AgendaDetalheFragment as idpush.
     */
    public String idnotificacaoAux;
    /**
     * Year taken from push extras. Only the TC route forwards it. onNewIntent sets it to an empty
     * string if the cast throws.
     */
    public String anopush;

    /**
     * Asks Firebase Messaging for the device token asynchronously. When the token is non-empty,
     * AuthViewModel receives it together with the stored school and CPF. The result LiveData gets
     * an empty observer, so the outcome is never acted on. The failure and cancel listeners do
     * nothing, and the outer catch swallows any exception raised while the task is set up. An
     * empty token only produces the warning log.
     */
    public void updateToken(){
        try{
            // ViewModelProvider scoped to this activity returns the same AuthViewModel instance on
            // every call while the activity lives.
            AuthViewModel authviewmodel = new ViewModelProvider(this).get(AuthViewModel.class);
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener((new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            if (!TextUtils.isEmpty(token)) {
                                authviewmodel.updateToken(token,
                                        Preferences.getEscola(PrincipalActivity.this),
                                        Preferences.getCPF(PrincipalActivity.this));
                                authviewmodel.getResultadoUpdateToke().
                                        observe(PrincipalActivity.this, wrapper -> {});
                            } else {
                                Log.w("xx","token should not be null...");
                            }

                        }
                    }))
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                        }
                    })
                    .addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // Completion fires after success, failure or cancel alike, and it only
                            // logs.
                            Log.v("xx", "This is the token" );

                        }
                    });
        }catch (Exception ex){

        }

    }//fim do updateToken

    /**
     * Builds the screen and starts the startup chain. Order matters here. The view model must
     * exist before setarMenuALuno and loadAcesso observe its LiveData. The push extras must be
     * read before loadAcesso, because its innermost observer calls trataPush, which routes on
     * tela.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        viewModel = new ViewModelProvider(PrincipalActivity.this).get(PrincipalViewModel.class);

        // Globals is a singleton that outlives this activity, so the transport flags and
        // coordinates are reset for each new instance. principalActivity and resumoFragment are
        // cleared here. criaGPS sets principalActivity again when it starts the service.
        Globals g = Globals.getInstance();
        g.Latitude = "";
        g.Longitude = "";
        g.alertouMostrouGPS = false;
        g.GPSdesativado = false;
        g.acabouTransporte = false;
        g.principalActivity = null;
        g.resumoFragment = null;

        // Asks for the soft keyboard to be shown when this window gains focus. onNewIntent sets
        // the same mode again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Log.v("teste3","XXXXX");

        mDrawerLayout = findViewById(R.id.drawer_layout);
        menu_drawer = findViewById(R.id.left_drawer);
        Button sair_btn = findViewById(R.id.sairBtn);
        menu_email = findViewById(R.id.menu_email);
        menu_email.setText(Preferences.getEmail(
                PrincipalActivity.this));
        // This call replaces the text set just above, so the label reads the enrollment line
        // followed by the e-mail on a second line.
        menu_email.setText("Matrícula: "+Preferences.getMatricula(PrincipalActivity.this)
                +"\n"+Preferences.getEmail(
                PrincipalActivity.this));

        menu_nome = findViewById(R.id.menu_nome);
        // Compares the stored dev flag with the string "true". On a match, a long toast is shown
        // and the header gains a third line in red.
        if(Preferences.getModoDev(PrincipalActivity.this).equals("true")) {
            Toast.makeText(TaldenexApplication.getContext(), "Modo DEV Ativado", Toast.LENGTH_LONG).show();
            menu_email.setText("Matrícula: "+Preferences.getMatricula(PrincipalActivity.this)
                    +"\n"+Preferences.getEmail(PrincipalActivity.this)+
                    "\nMODO DEV");
            menu_email.setTextColor(Color.parseColor("#FF0000"));
        }

        notificationText = (TextView) findViewById(R.id.notificationText);
        notificationImgView = (ImageView) findViewById(R.id.notificationImgView);
        configImgView = (ImageView) findViewById(R.id.configImgView);

        // Marks GPS as not active every time the screen is created.
        g.GPS_ATIVO = false;

        // Posting to the main looper runs the tinting after onCreate returns, once the image views
        // exist. Each drawable is recolored by ImageHelper.changeColor and set as a background.
        // The catch only covers the post call itself, not exceptions thrown later inside run.
        try {
            // aplica a cor aos ícones no thread principal
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    {
                        Drawable teste = ContextCompat.getDrawable(TaldenexApplication.getContext(), R.drawable.config);
                        Drawable drawable = ImageHelper.changeColor(teste, TaldenexApplication.getContext());
                        configImgView.setBackground(drawable);

                        Drawable teste2 = ContextCompat.getDrawable(TaldenexApplication.getContext(), R.drawable.notificationnew);
                        Drawable drawable_noti = ImageHelper.changeColor(teste2, TaldenexApplication.getContext());
                        notificationImgView.setBackground(drawable_noti);
                    }
                }
            });
        } catch(Exception e){
        }
        alunoimg = findViewById(R.id.alunoimg);

        // Each push key is read only when present, so on a fresh instance tela stays null without
        // a "tipo" extra. A null tela makes trataPush show ResumoFragment.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getSerializable("tipo") != null) {
                tela = (String) extras.getSerializable("tipo");
            }
            if (extras.getSerializable("idItem") != null) {
                idFromPush = (String) extras.getSerializable("idItem");
            }
            if (extras.getSerializable("modo") != null) {
                modoFromPush = (String) extras.getSerializable("modo");
            }
            if (extras.getSerializable("anopush") != null) {
                anopush = (String) extras.getSerializable("anopush");
            }


            // Unlike the keys above, matricula and nome are written without a null check. Any
            // extras bundle lacking them passes null to writeConfig.
            String matricula = (String) extras.getSerializable("matricula");
            String nome = (String) extras.getSerializable("nome");
            Preferences.writeConfig(PrincipalActivity.this, "matricula", matricula);
            Preferences.writeConfig(PrincipalActivity.this, "nome", nome);

            idnotificacaoAux = (String) extras.getSerializable("idnotificacao");

            // Both viuPushAgendaChat flags are reset on every intent that carries extras. The
            // notification icon handler and the TC route reset them too.
            g.viuPushAgendaChat = false;
            g.viuPushAgendaChat2 = false;
        }

        // Logout asks for confirmation first. The school-year values are blanked, the session is
        // cleared and the access screen is opened only after the logout result arrives. If that
        // result never comes, the user stays on this screen.
        sair_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalActivity.this);
                builder.setTitle("Taldenex");
                builder.setMessage("Deseja realmente sair?");
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Log.v("LEAO2","FEZ LOGOUT 2");
                        viewModel.logout(Preferences.getEscola(PrincipalActivity.this), Preferences.getCPF(PrincipalActivity.this));
                        viewModel.getRetlogout().observe(PrincipalActivity.this, wrapper -> {
                            // Blanks the stored school-year entries before clearing the session,
                            // then replaces this activity with AcessoActivity.
                            Preferences.writeConfig(PrincipalActivity.this, "anoletivo", "");
                            Preferences.writeConfig(PrincipalActivity.this, "anoexibe", "");

                            Preferences.clearSession(PrincipalActivity.this);
                            Intent intent = new Intent(PrincipalActivity.this, AcessoActivity.class);
                            PrincipalActivity.this.startActivity(intent);
                            finish();
                        });
                    }
                });
                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        // Name and photo load first. Next comes the access chain, which shows the progress dialog.
        // The messaging token is requested last. All three do their network work asynchronously,
        // so none waits for the others.
        setarMenuALuno();
        loadAcesso();
        updateToken();

        // Requests camera permission with code 23 on API 23 and up. The rationale call's result is
        // not used, and onRequestPermissionsResult has no branch for codes 23 or 343.
        if (ContextCompat.checkSelfPermission(PrincipalActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        23);
        }

        // Storage permission is requested with code 343 whenever it is currently denied.
        int permissionCheck = ContextCompat.checkSelfPermission(PrincipalActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(PrincipalActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 343);
        }
    }

    /**
     * Reports whether GPS hardware location is usable. From KitKat on it reads the location mode
     * and accepts only sensors-only or high accuracy, so battery-saving mode counts as off, and an
     * unreadable setting gives false. Before KitKat it checks whether the allowed-providers list
     * contains "gps", with an empty or null list giving false.
     */
    public static boolean isGpsEnabled(Context context) {
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);

                if (locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY
                        || locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    return true;
                } else return false;

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationMode = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(locationMode))
                return false;

            return locationMode.contains("gps");
        }
    }

    /**
     * Starts the transport location flow, guarded by tentativasReLogin, which alertaTransporte
     * raises on each refusal. With two or more refusals while a summary fragment and trip id
     * exist, it shows the R.string.strmot text in the panel, stops any running GPS service and
     * returns. With two or more refusals otherwise, the counter resets to zero. The method then
     * needs the GPS provider enabled and both location permissions before it starts GPSService.
     */
    public void criaGPS() {
        Globals g = Globals.getInstance();
        // Example: after two refusals with a trip id present, tentativasReLogin is 2, so the
        // loading text is shown and the method returns without prompting again.
        if(g.tentativasReLogin >= 2 && (g.resumoFragment != null && viewModel != null && viewModel.id_viagem != null)) {
            viewModel.resumoFragment.transporteAtivoLinear.setVisibility(View.GONE);
            viewModel.resumoFragment.transporteLinearView.setVisibility(View.VISIBLE);
            viewModel.resumoFragment.esperandoTxt.setVisibility(View.GONE);
            viewModel.resumoFragment.carregandoLocTxt.setVisibility(View.VISIBLE);
            viewModel.resumoFragment.carregandoLocTxt.setText(R.string.strmot);
            if(g.serviceGPS != null) {
                try {
                    stopService(g.serviceGPS);
                } catch(Exception e) {

                }
            }
            return;
        } else if (g.tentativasReLogin >= 2) {
            g.tentativasReLogin = 0;
        }

        LocationManager locationManager2 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The provider check comes first. With GPS off, the user is offered the location settings
        // screen, and its return is handled in onActivityResult.
        if(locationManager2.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Fine location is checked first, then coarse.
            // Both requests use FINE_LOCATION_PERMISSION_REQUEST, so their results always reach
            // the first branch of onRequestPermissionsResult.
            if(ActivityCompat.checkSelfPermission(PrincipalActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && g.tentativasReLogin < 2) {
                // The explanation dialog comes first, and the system request fires only when the
                // user taps OK. Dismissing the dialog some other way requests nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permissão de Localização");
                builder.setMessage(R.string.permissao_transporte_localizacao);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(PrincipalActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_LOCATION_PERMISSION_REQUEST);
                    }
                });
                builder.create().show();
            } else if(ActivityCompat.checkSelfPermission(PrincipalActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && g.tentativasReLogin < 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permissão de Localização");
                builder.setMessage(R.string.permissao_transporte_localizacao);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(PrincipalActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, FINE_LOCATION_PERMISSION_REQUEST);
                    }
                });
                builder.create().show();
            } else {

                // SERVICO GPS
                g.serviceGPS = new Intent(this, GPSService.class);
                // Publishes this activity in Globals. onDestroy clears the reference again.
                g.principalActivity = this;
                // Keeps this window's screen on from this point. Nothing in this class clears the
                // flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // From Android O on, such a service is started with startForegroundService, which
                // obliges the service to call startForeground shortly after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(g.serviceGPS);
                } else {
                    startService(g.serviceGPS);
                }

                // After the service starts, reloadGPS is raised and the stored coordinates are
                // blanked.
                g.reloadGPS = true;
                g.Latitude = "";
                g.Longitude = "";
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Modulo de Transporte");
            builder.setMessage("Para usar o novo recurso de transporte é necessário você ter o GPS ativo, deseja ativa-lo agora?");
            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 55559 is matched in onActivityResult, which restarts the
                    // activity whatever the user did in settings.
                    startActivityForResult(intent, 55559);
                }
            });
            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Runs when a new intent reaches this existing instance. It reads the same extras as onCreate,
     * except that anopush is read inside a try with an empty-string fallback. It then routes at
     * once with trataPush and reloads name and photo. The access chain is not rerun, so the drawer
     * menu stays as it was built.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final Bundle extras2 = intent.getExtras();
        if (extras2 != null) {
            // Keys missing from the new intent leave tela, idFromPush and modoFromPush at their
            // previous values.
            if (extras2.getSerializable("tipo") != null) {
                tela = (String) extras2.getSerializable("tipo");
            }
            if (extras2.getSerializable("idItem") != null) {
                idFromPush = (String) extras2.getSerializable("idItem");
            }
            if (extras2.getSerializable("modo") != null) {
                modoFromPush = (String) extras2.getSerializable("modo");
            }

            String matricula = (String) extras2.getSerializable("matricula");
            String nome = (String) extras2.getSerializable("nome");
            Preferences.writeConfig(this, "matricula", matricula);
            Preferences.writeConfig(this, "nome", nome);

            idnotificacaoAux = (String) extras2.getSerializable("idnotificacao");

            try{
                anopush = (String) extras2.getSerializable("anopush");
            }catch (Exception ex){
                anopush = "";
            }

            Globals g = Globals.getInstance();
            g.viuPushAgendaChat = false;
            g.viuPushAgendaChat2 = false;


            trataPush();
            setarMenuALuno();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Dismisses the shared progress dialog, which was created with this activity as context. It
     * also clears the refusal count and the Globals references, so a later instance starts from
     * zero.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
        Globals g = Globals.getInstance();
        g.tentativasReLogin = 0;
        g.resumoFragment = null;
        g.principalActivity = null;
    }

    /**
     * Handled in onRequestPermissionsResult: a grant reruns criaGPS, and anything else goes to
     * alertaTransporte.
     */
    private static final int BACKGROUND_LOCATION_PERMISSION_REQUEST = 1577;
    @Override
    protected void onResume() {
        super.onResume();
        updateNotificacoes(); // atualiza o contador de notificações
    }

    /**
     * Both codes lead to the same handling. criaGPS passes FINE_LOCATION_PERMISSION_REQUEST for
     * both its fine and coarse requests.
     */
    private static final int COURSE_LOCATION_PERMISSION_REQUEST = 1555;
    private static final int FINE_LOCATION_PERMISSION_REQUEST = 1556;
    /**
     * Only the location codes are handled. An empty result array, which the system gives when a
     * request is interrupted, counts as a refusal and goes to alertaTransporte. A grant calls
     * criaGPS again, which checks the next permission or starts the service. Example: with fine
     * granted and coarse still missing, criaGPS next shows the coarse dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs the array reference, not the grant values.
        Log.v("permission", ""+requestCode+" x"+grantResults);
        if (requestCode == FINE_LOCATION_PERMISSION_REQUEST) {
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                alertaTransporte();
            } else {
                criaGPS();
            }
        }

        if (requestCode == COURSE_LOCATION_PERMISSION_REQUEST) {
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                alertaTransporte();
            } else {
                criaGPS();
            }
        }

        if (requestCode == BACKGROUND_LOCATION_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                criaGPS();
            } else {
                alertaTransporte();
            }
        }
    }

    /**
     * Handles a refused location permission, and every branch touches viewModel.resumoFragment's
     * views, so that fragment must be set. Below two refusals it increments the count, resets the
     * transport panel to its start state and shows a notice. The notice's OK button makes the
     * fragment retry through trataTransporte. From two refusals on it hides the panel and stops
     * the service. Example: the count goes 0 to 1, then 1 to 2, and the third call stops the
     * service.
     */
    public void alertaTransporte() {
        final Globals g = Globals.getInstance();
        if(g.tentativasReLogin >= 2) {
            viewModel.resumoFragment.transporteLinearView.setVisibility(View.GONE);
            try {
                // Any exception from stopping the service is ignored.
                stopService(g.serviceGPS);
            } catch (Exception e) {
            }
            return;
        } else {
            g.tentativasReLogin = g.tentativasReLogin+1;
            viewModel.resumoFragment.transporteLinearView.setVisibility(View.VISIBLE);
            viewModel.resumoFragment.transporteTexto.setText(viewModel.transporte_titulo);
            viewModel.resumoFragment.esperandoTxt.setVisibility(View.GONE);
            viewModel.resumoFragment.carregandoLocTxt.setVisibility(View.GONE);
            viewModel.resumoFragment.transporteAtivoLinear.setVisibility(View.VISIBLE);
            viewModel.resumoFragment.transportarBtn.setVisibility(View.VISIBLE);
            viewModel.resumoFragment.transporteLinear.setVisibility(View.GONE);
            viewModel.resumoFragment.transporteInicioRel.setVisibility(View.VISIBLE);
            viewModel.resumoFragment.esperandoFinalizarRel.setVisibility(View.GONE);
            viewModel.resumoFragment.transitoCorRelativ.setVisibility(View.GONE);

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Atenção")
                    .setMessage("Não será possível iniciar o transporte sem a permissão de GPS ativada. Para ativá-la, acesse as configurações do seu smartphone.")
                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The fragment receives this activity before trataTransporte runs.
                            viewModel.resumoFragment.mActivity = PrincipalActivity.this;
                            viewModel.resumoFragment.trataTransporte();
                        }
                    })
                    .create();
            // The notice cannot be cancelled, so it closes only through OK, and the retry always
            // follows.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Returns true when write storage permission is held. Otherwise it fires an asynchronous
     * request with code 1 and returns false immediately, so the caller has to try again after the
     * user answers. Below API 23 permissions are granted at install, hence true.
     */
    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (TaldenexApplication.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error", "You have permission");
                return true;
            } else {

                Log.e("Permission error", "You have asked for permission");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //you dont need to worry about these stuff below api level 23
            Log.e("Permission error", "You already have the permission");
            return true;
        }
    }

    /**
     * Loads what the user may see and builds the drawer menu. It shows the progress dialog and
     * starts the access, infant diary and partners requests, then nests observers: infant, then
     * access, then restriction, then sector count. Only the innermost callback applies
     * restrictions, builds the menu, routes with trataPush and hides the progress. The error
     * branches also hide it, while an inactive account gets a blocking dialog instead.
     */
    public void loadAcesso() {
        showProgress();
        viewModel.retAcessos(Preferences.getEscola(PrincipalActivity.this), Preferences.getCPF(PrincipalActivity.this), Preferences.getMatricula(PrincipalActivity.this), Preferences.getAnoLetivo(PrincipalActivity.this));

        // Today's date in yyyy-MM-dd form, using the default locale, sent as the day of the infant
        // diary request.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dtFormat = dateFormat.format(Calendar.getInstance().getTime());

        // Both flags start false on each load until their observers set them.
        viewModel.boolTemInfantil = false;
        viewModel.boolTemParceiros = false;

        viewModel.retDiarioInfantil(Preferences.getEscola(PrincipalActivity.this), Preferences.getMatricula(PrincipalActivity.this), dtFormat);
        viewModel.retParceiros(Preferences.getEscola(PrincipalActivity.this));
        // Partners are offered only when the first entry has mostra_publicidade equal to "1" and
        // non-null banners. In that case "PA" is added to both menu maps. Any exception, such as a
        // null mostra_publicidade, leaves the flag false.
        viewModel.getParceiros().observe(this, wrapper -> {
            try {
                if (wrapper.getData() != null) {
                    if (wrapper.getData().size() > 0) {
                        if (wrapper.getData().get(0).mostra_publicidade.equals("1") && wrapper.getData().get(0).banners != null) {
                            viewModel.boolTemParceiros = true;
                            viewModel.menuItens.put("PA", "Parceiros");
                            viewModel.menuItens2.put("PA", "Parceiros");
                        } else viewModel.boolTemParceiros = false;

                        if (wrapper.getData().get(0).mostra_publicidade.equals("1") && wrapper.getData().get(0).banners != null) {
                            viewModel.boolTemParceiros = true;
                            viewModel.menuItens.put("PA", "Parceiros");
                            viewModel.menuItens2.put("PA", "Parceiros");
                        } else viewModel.boolTemParceiros = false;
                    }
                }
            } catch (Exception e) {
                viewModel.boolTemParceiros = false;
            }
        });

        // When ed_inf parses to 1, the infant flag is set and menuItens is pointed at the same map
        // object as menuItens2, so later puts show in both. A parse failure, including a null
        // value, gives false. The access observer is registered inside this callback, so access is
        // processed only after the infant response arrives.
        viewModel.getInfantil().observe(this, wrapper -> {
            if (wrapper.getError() == null) {
                try {
                    if (Integer.parseInt(wrapper.getData().ed_inf) == 1) {
                        viewModel.boolTemInfantil = true;
                        viewModel.menuItens = viewModel.menuItens2;
                    } else viewModel.boolTemInfantil = false;
                } catch (Exception e) {
                    viewModel.boolTemInfantil = false;
                }
            }

            viewModel.getAcessos().observe(this, wrapper1 -> {
                if (wrapper1.getError() == null) {
                    // Access counts as active only when the "ativo" value equals "true", ignoring
                    // case. Null data or a missing key leads to the blocking dialog.
                    if (wrapper1.getData() != null && wrapper1.getData().get("ativo") != null && wrapper1.getData().get("ativo").equalsIgnoreCase("true")) {
                        Calendar cal = Calendar.getInstance();
                        int ano = cal.get(Calendar.YEAR);

                        // Refreshes the badge before the menu is rebuilt. This uses whatever
                        // notification flag the previous load left.
                        updateNotificacoes();

                        viewModel.retRestricaoAcesso(Preferences.getEscola(PrincipalActivity.this), Preferences.getAnoLetivo(PrincipalActivity.this), Preferences.getMatricula(PrincipalActivity.this));
                        viewModel.getRestricaoAcesso().observe(this, wrapper3 -> {
                            if (wrapper3.getError() == null) {

                                viewModel.contarSetores(Preferences.getEscola(PrincipalActivity.this));
                                viewModel.getContarsetores().observe(this, wrapper6 -> {
                                    Globals g = Globals.getInstance();
                                    try {
                                        // The student e-mail is shown only when exibir_email_aluno
                                        // parses to 1. A missing or non-numeric value makes
                                        // Integer.valueOf throw and falls back to false.
                                        if (Integer.valueOf(wrapper1.getData().get("exibir_email_aluno")) == 1) {
                                            g.exibir_email = true;
                                        } else {
                                            g.exibir_email = false;
                                        }
                                    } catch (Exception e) {
                                        g.exibir_email = false;
                                    }

                                    // Restrictions are applied first. The menu is then built from
                                    // the access map read back from Preferences right after that
                                    // call.
                                    viewModel.aplicarRestricao(wrapper1.getData(), wrapper3.getData(), PrincipalActivity.this);
                                    final Map<String, String> itens = Preferences.getMapaAcesso(PrincipalActivity.this);
                                    // The config icon gets its handler only after access has
                                    // loaded. It opens ConfigFragment in the content area and
                                    // closes the drawer.
                                    configImgView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ConfigFragment configFrag = new ConfigFragment();
                                            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein,
                                                    R.anim.fastfadeout).replace(R.id.storefront_map, configFrag).commit();
                                            closeDrawer();
                                        }
                                    });

                                    // The "NT" key controls notifications. With it, the flag stays
                                    // on and the icon opens NotificacoesFragment. Without it, the
                                    // icon and badge are hidden and updateNotificacoes returns
                                    // immediately from then on.
                                    if (itens.containsKey("NT")) {
                                        boolMostraNotificacoes = true;

                                        notificationImgView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Globals g = Globals.getInstance();
                                                g.viuPushAgendaChat = false;
                                                g.viuPushAgendaChat2 = false;


                                                NotificacoesFragment notificacoesFrag = new NotificacoesFragment();
                                                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein,
                                                        R.anim.fastfadeout).replace(R.id.storefront_map, notificacoesFrag).commit();
                                                closeDrawer();
                                            }
                                        });
                                    } else {
                                        boolMostraNotificacoes = false;
                                        notificationImgView.setVisibility(View.GONE);
                                        notificationText.setVisibility(View.GONE);
                                    }

                                    // The adapter works on its own copy of the map. The item
                                    // listener asks it for the tapped row's key and hands that to
                                    // viewModel.mudarConteudo.
                                    final MenuAdapter abas = new MenuAdapter(itens, PrincipalActivity.this);
                                    menu_drawer.setAdapter(abas);
                                    menu_drawer.setOnItemClickListener(new DrawerItemClickListener());

                                    // Routing runs only after the menu exists, so a push screen
                                    // replaces the content once access is known.
                                    trataPush();
                                    hideProgress();
                                });

                            } else {
                                ErrorHandler.showError(PrincipalActivity.this, wrapper3.getError());
                                hideProgress();
                            }
                        });
                    } else {
                        // A dialog that cannot be cancelled. OK clears the session and returns to
                        // AcessoActivity, so the user cannot go on from here. The progress dialog
                        // is not hidden on this path.
                        AlertDialog dialog = new AlertDialog.Builder(PrincipalActivity.this)
                                .setMessage("Entre em contato com a escola, não é possível continuar")
                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Preferences.clearSession(PrincipalActivity.this);

                                        Intent intent = new Intent(PrincipalActivity.this, AcessoActivity.class);
                                        PrincipalActivity.this.startActivity(intent);
                                        PrincipalActivity.this.finish();
                                    }
                                })

                                .create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else {
                    ErrorHandler.showError(PrincipalActivity.this, wrapper1.getError());
                    hideProgress();
                }
            });
        });
    }

    /**
     * Fetches the unread count and shows it on the badge. A count of "0", an empty list or null
     * data hides the badge with INVISIBLE, which keeps its space in the layout. On error the badge
     * keeps its last state.
     */
    public void updateNotificacoes() {
        if (!boolMostraNotificacoes) return;

        viewModel.retNotificacoesLidas(Preferences.getEscola(PrincipalActivity.this), Preferences.getCPF(PrincipalActivity.this), Preferences.getMatricula(PrincipalActivity.this));
        viewModel.getNotificacoesLidas().observe(this, wrapper -> {
            if (wrapper.getError() == null) {
                if (wrapper != null && wrapper.getData() != null && wrapper.getData().size() > 0) {
                    // Only the first element's totnaolidos is read, as a string. For example, "3"
                    // is shown as the text 3 and makes the badge visible.
                    if (wrapper.getData().get(0).totnaolidos.equals("0")) {
                        notificationText.setText("");
                        notificationText.setVisibility(View.INVISIBLE);
                    } else {
                        notificationText.setText(wrapper.getData().get(0).totnaolidos);
                        notificationText.setVisibility(View.VISIBLE);
                    }
                } else {
                    notificationText.setVisibility(View.INVISIBLE);
                    notificationText.setText("");
                }
            }
        });
    }

    /**
     * Marks the notification that opened the screen as read, using idnotificacaoAux from the
     * intent extras. Once the server answers without error, it refreshes the badge. The
     * NotificacoesViewModel is scoped to this activity.
     */
    public void marcaLida() {
        NotificacoesViewModel viewmodel = new ViewModelProvider(PrincipalActivity.this).get(NotificacoesViewModel.class);
        viewmodel.retMarcarLido(Preferences.getEscola(PrincipalActivity.this), idnotificacaoAux);
        viewmodel.getMarcarLido().observe(this, wrapper -> {
            if (wrapper.getError() == null) {
                updateNotificacoes();
            }
        });
    }

    /**
     * Chooses the content fragment from tela, comparing codes ignoring case. Null shows
     * ResumoFragment and stores it in the view model for the transport code. "R" restarts the
     * activity, and "A" opens AconteceFragment without marking anything read. The other known
     * codes mark the notification read and open a detail fragment with idFromPush; T, U and O
     * share the agenda detail, and TC also passes anopush. An unknown code changes nothing.
     */
    public void trataPush() {
        if (tela == null) {
            viewModel.resumoFragment = new ResumoFragment();
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, viewModel.resumoFragment, "").commit();
        } else if (tela.equalsIgnoreCase("R")) {
            // The new intent has no extras, so tela is null in the new instance and it shows the
            // summary.
            Intent intent = new Intent(PrincipalActivity.this, PrincipalActivity.class);
            finish();
            startActivity(intent);
        } else if (tela.equalsIgnoreCase("A")) {
            Bundle args = new Bundle();
            AconteceFragment ff = new AconteceFragment();
            ff.setArguments(args);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, ff, "").commit();
        } else if (tela.equalsIgnoreCase("C")) {
            marcaLida();
            Bundle args = new Bundle();
            args.putSerializable("calendario", idFromPush);

            CalendarioDetalheFragment ff = new CalendarioDetalheFragment();

            ff.setArguments(args);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, ff, "").commit();


        } else if (tela.equalsIgnoreCase("B")) {
            marcaLida();
            Bundle args = new Bundle();
            args.putSerializable("idBoletim", idFromPush);
            // Stored as the String "true", while the P route stores a Boolean under the same key.
            args.putSerializable("fromPushScreen", "true");
            AproveitamentoFragment ff = new AproveitamentoFragment();
            ff.setArguments(args);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, ff, "").commit();
        } else if (tela.equalsIgnoreCase("T") || tela.equalsIgnoreCase("U") || tela.equalsIgnoreCase("O")) {
            marcaLida();
            AgendaDetalheFragment ff = new AgendaDetalheFragment();
            Bundle b = new Bundle();
            b.putSerializable("idAgenda", idFromPush);
            b.putSerializable("modo", modoFromPush);
            b.putSerializable("tipo", tela);
            b.putSerializable("idpush", idnotificacaoAux);

            ff.setArguments(b);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, ff, "").commit();
        } else if (tela.equalsIgnoreCase("F")) {
            marcaLida();
            ChatFragment ff = new ChatFragment();
            Bundle b = new Bundle();
            b.putSerializable("idmsg", idFromPush);
            b.putSerializable("historico", false);
            b.putSerializable("frommsg", "true");
            ff.setArguments(b);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, ff, "").commit();
        } else if (tela.equalsIgnoreCase("P")) {
            marcaLida();
            BoletosFragment ff = new BoletosFragment();
            Bundle b = new Bundle();
            b.putSerializable("boleto", idFromPush);
            b.putSerializable("fromPushScreen", true);
            ff.setArguments(b);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, ff, "").commit();
        } else if(tela.equalsIgnoreCase("TC")) {
            marcaLida();

            // Resets both chat-seen flags before opening the agenda detail for this route.
            Globals g = Globals.getInstance();
            g.viuPushAgendaChat = false;
            g.viuPushAgendaChat2 = false;


            AgendaDetalheFragment ff = new AgendaDetalheFragment();
            Bundle b = new Bundle();
            b.putSerializable("idAgenda", idFromPush);
            b.putSerializable("modo", modoFromPush);
            b.putSerializable("tipo", tela);
            b.putSerializable("idpush", idnotificacaoAux);
            b.putSerializable("anopush", anopush);

            ff.setArguments(b);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout).replace(R.id.storefront_map, ff, "").commit();
        }
    }

    /**
     * Pops the fragment back stack if it has entries, and otherwise leaves as usual. The replace
     * transactions in this class do not add to the back stack. Exceptions during the pop are
     * swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                super.onBackPressed();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Closes every open drawer in the layout. The handlers in loadAcesso and the menu listener
     * call it after swapping content.
     */
    public void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.LEFT, true);
    }

    /**
     * boolAbertura starts true and is set to false after the first resume.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        if (boolAbertura)
            boolAbertura = false;
    }

    /**
     * Turns a tapped row into its menu key through getItemIdStr, so rows that were swapped for the
     * partners entry open the right screen. It then lets the view model change the content and
     * closes the drawer.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            viewModel.mudarConteudo(((MenuAdapter) parent.getAdapter()).getItemIdStr(position),
                    PrincipalActivity.this);
            closeDrawer();
        }
    }

    /**
     * List adapter over an ordered copy of the access map, whose keys are menu codes and whose
     * values are row titles. Only the rows up to posicao are shown. When "PA" is present, the last
     * two rows are rearranged so the map's final value shows in the row before last.
     */
    public class MenuAdapter extends BaseAdapter {
        private int posicao = 0;
        private final Map<String, String> itens;
        private Context ctx;

        public MenuAdapter(Map<String, String> itens, Context ctx) {
            // Counts the entries ahead of the first "NT" or "FM" key; on reaching it the count
            // drops by one and stops. For keys A, B, NT, C the loop gives 1, 2, then 1, so
            // getCount returns 2. With no NT or FM among n keys it ends at n. A "PA" key adds one
            // more. The result is kept at the last index, so every row has an entry.
            this.itens = new LinkedHashMap<String, String>(itens);
            this.ctx = ctx;

            for (Map.Entry<String, String> entry : itens.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                if (key.equalsIgnoreCase("NT") || key.equalsIgnoreCase("FM")) {
                    Log.e("$$4", key);
                    Log.e("$$4", "######");
                    posicao--;
                    break;
                } else {
                    posicao++;
                }
            }

            // Parceiros entra como item extra no fim do menu
            if (itens.containsKey("PA")) {
                posicao++;
            }
            // Example: keys A, B, C, PA with no NT or FM give 4 from the loop, then 5 with PA,
            // capped at 3. The four rows then show A, B, the last value, then C.
            posicao = Math.min(posicao, itens.size() - 1);
            Log.e("$$4", "");

        }

        @Override
        public int getCount() {
            // One row per entry up to posicao, since the value is posicao + 1.
            return itens != null ? posicao + 1 : 0;
        }

        /**
         * With "PA", the last row shows the value before it and the row before last shows the
         * map's final value. For keys A, B, C, PA, rows 2 and 3 give the PA title and C. Every
         * other row shows the value at its own index.
         */
        @Override
        public String getItem(int position) {
            String retFinal = "";
            if (itens.containsKey("PA") && position == posicao) {
                retFinal = new ArrayList<String>(this.itens.values()).get(position - 1);
            } else if (itens.containsKey("PA") && position == posicao - 1) {
                retFinal = new ArrayList<String>(this.itens.values()).get(itens.size() - 1);
            } else {
                retFinal = new ArrayList<String>(this.itens.values()).get(position);
            }
            return retFinal;
        }

        /**
         * Returns the key for the row as getItem shows it: with "PA", the "Parceiros" row gives "NT"
         * (which opens Parceiros) and the last row gives the key before it.
         */
        public String getItemIdStr(int position) {
            if (itens.containsKey("PA") && position == posicao - 1) return "NT";
            if (itens.containsKey("PA") && position == posicao) position--;
            return new ArrayList<String>(this.itens.keySet()).get(position);
        }

        /**
         * Always 0, because rows are identified by key through getItemIdStr.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when one is given. The icon is chosen with the same swap as getItem,
         * except that for the row before last the map's final value, not a key, is passed to
         * setIcon. Any exception leaves the image view as it was, which may be a recycled icon.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                LayoutInflater vi = LayoutInflater.from(parent.getContext());
                view = vi.inflate(R.layout.menu_item, parent, false);
            } else {
                view = convertView;
            }

            String item = getItem(position);
            ImageView img = (ImageView) view.findViewById(R.id.menu_imagem);
            TextView title = (TextView) view.findViewById(R.id.menu_titulo);

            try {
                if (itens.containsKey("PA") && position == posicao) {
                    viewModel.setIcon(new ArrayList<String>(this.itens.keySet()).get(position - 1),
                            img, PrincipalActivity.this);
                } else if (itens.containsKey("PA") && position == posicao - 1) {
                    viewModel.setIcon(new ArrayList<String>(this.itens.values())
                                    .get(itens.size() - 1),
                            img, PrincipalActivity.this);
                } else {
                    viewModel.setIcon(new ArrayList<String>(this.itens.keySet()).get(position),
                            img, PrincipalActivity.this);
                }
            } catch (Exception ex) {
            }

            title.setText(item);
            return view;
        }
    }

    /**
     * A single ProgressDialog is kept in Globals and reused when present. It is created with this
     * activity as context, so hideProgress must run before the activity goes away, as onDestroy
     * ensures. Failures while showing it are swallowed.
     */
    public void showProgress() {
        Globals g = Globals.getInstance();
        if (g.progress == null)
            g.progress = new ProgressDialog(this);

        try {
            g.progress.setMessage("Aguarde...");

            g.progress.setIndeterminate(true);
            g.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            g.progress.setCanceledOnTouchOutside(false);
            g.progress.setProgress(0);
            g.progress.show();
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the shared dialog and drops it, so the next showProgress builds a new one bound to
     * the current activity.
     */
    public void hideProgress() {
        try {
            Globals g = Globals.getInstance();
            if (g.progress != null) {
                g.progress.hide();
                g.progress.dismiss();
                g.progress = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the stored name in title case and loads the photo. Example: "AB CD" becomes "Ab Cd "
     * with a trailing space. Runs of spaces produce empty parts, which are skipped. A null name
     * throws inside the try, leaving the label unchanged.
     */
    public void setarMenuALuno() {
        try {
            String nomeReal = Preferences.getNome(PrincipalActivity.this);
            nomeReal = nomeReal.toLowerCase();
            String nomeColocar = "";
            String[] partes = nomeReal.split(" ");
            for (String p : partes) {
                if (!p.equals("") && !p.equals(" ")) {
                    nomeColocar += p.substring(0, 1).toUpperCase() + p.substring(1) + " ";
                }
            }
            menu_nome.setText(nomeColocar);
        } catch (Exception res) {

        }
        // The photo request runs even when the name step failed.
        viewModel.retFotoAluno(Preferences.getEscola(PrincipalActivity.this), Preferences.getMatricula(PrincipalActivity.this));
        viewModel.geturlFoto().observe(this, wrapper -> {
            // With data present the first student's link is stored as "foto" and loaded. Without
            // data, or with an empty list, "foto" is blanked and a placeholder is shown.
            if (wrapper.getData() != null && wrapper.getData().size() > 0) {
                Aluno aluno = wrapper.getData().get(0);
                Preferences.writeConfig(PrincipalActivity.this, "foto", aluno.getLink());
                Picasso.with(PrincipalActivity.this).load(aluno.getLink()).into(alunoimg);
            } else {
                Preferences.writeConfig(PrincipalActivity.this, "foto", "");
                viewModel.setAvatarPlaceHolder(alunoimg, PrincipalActivity.this);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the location settings screen started by criaGPS uses code 55559. When it returns, the
     * activity restarts itself with an intent without extras, so the whole startup chain runs
     * again whatever the user chose. The result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 55559) {
            Intent intent = new Intent(PrincipalActivity.this, PrincipalActivity.class);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Drawer list that receives the MenuAdapter once access has loaded.
     */
    private ListView menu_drawer;
    private DrawerLayout mDrawerLayout;
    private ImageView alunoimg;
    private TextView menu_nome;
    private TextView notificationText;
    /**
     * Holds null until the next field's initializer runs, which sets it to true. loadAcesso later
     * sets it from the presence of the "NT" key.
     */
    private Boolean boolMostraNotificacoes;
    /**
     * The chained assignment gives both flags true when the instance is built.
     */
    private Boolean boolAbertura = boolMostraNotificacoes = true;
    private ImageView notificationImgView;
    private ImageView configImgView;
    /**
     * Push route code read by trataPush. Null selects the summary screen.
     */
    private String tela;
    /**
     * Item id from the push, passed to the detail fragment under a key that depends on the route.
     */
    private String idFromPush;
    private String modoFromPush;
    private LocationManager locationManager;
    private String provider;
    private LocationListener locationListener;

    /**
     * Empty, like the three callbacks below it, so location events reaching this activity do
     * nothing.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {

    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {

    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


}

package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.AcessoActivity;
import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.agenda.AgendaManipulaFragment;
import taldenex.com.br.taldenex.agenda.AgendaViewModel;
import taldenex.com.br.taldenex.auth.Acesso;
import taldenex.com.br.taldenex.boletim.BoletimAdapter;
import taldenex.com.br.taldenex.boletim.BoletimViewModel;
import taldenex.com.br.taldenex.calendario.CalendarioFragment;
import taldenex.com.br.taldenex.calendario.CalendarioViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Aluno;
import taldenex.com.br.taldenex.object.AnoLetivo;
import taldenex.com.br.taldenex.object.Boletim;
import taldenex.com.br.taldenex.object.Calendario;
import taldenex.com.br.taldenex.object.Evento;
import taldenex.com.br.taldenex.object.Periodo;
import taldenex.com.br.taldenex.object.ResultReq;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.ImageHelper;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import in.myinnos.inappupdate.InAppUpdate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

/**
 * viewScreen, mActivity, configureMenu, showProgress and hideProgress are not declared here and
 * come from BaseFragment. mActivity.viewModel carries the trip fields and the student's class text
 * read below.
 */
public class ResumoFragment extends BaseFragment {

    private ResumoViewModel viewModel;
    /**
     * All view models in this class are obtained with ViewModelProvider(this), so they are scoped
     * to this fragment and are separate from mActivity.viewModel.
     */
    private PrincipalViewModel princViewModel;
    private CalendarioViewModel calendarioViewModel;
    private BoletimViewModel boletimViewModel;
    private AgendaViewModel agendaViewModel;
    private TextView nomeLbl;

    private TextView agentaTituloLblb;
    private TextView boletimTituloLbl;
    private TextView calendarTituloLbl;
    private TextView cursoLbl;

    private TextView toolbarLbl;
    private ImageView alunoimg;
    private ImageView imageLogo;

    private RecyclerView mRecyclerView;
    /**
     * Parallel arrays read from princViewModel. The same index picks the matching entry in each:
     * the value stored as "anoletivo", the label stored as "anoexibe", the description stored as
     * "anodescricao", and the vigente flag that configurarAno compares with "1".
     */
    private String[] anosdescricao, anoscorrent, anovigente, anoslet, anosletPesquisa;
    private LinearLayout linearBoletim;
    private LinearLayout linearanoletivo;
    private RelativeLayout relativeanoletivo;

    private Button listaAlunos;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static int RESULT_ALUNO = 1;
    private static int RESULT_ALUNO_TRANSPORTE = 55;

    /**
     * Transport panel views. trataTransporte, updatePositionTransporte, updatePositionTransporte2
     * and the two transport button handlers only switch their visibility to reflect the trip
     * state.
     */
    public LinearLayout transporteLinearView,transporteLinear,transporteAtivoLinear;
    public Button transportarBtn,estouTransporteBtn;
    public ImageView transporteImg,carro1ColorImg,carro2ColorImg;
    public RelativeLayout transporteInicioRel,esperandoFinalizarRel,transitoCorRelativ;
    public TextView cancelTransporteBtn,transporteTexto,esperandoTxt,carregandoLocTxt;

    private TextView cursoTxt,anoletivoLbl;

    private TextView titulopendentes;
    private ListView listaPendentes;
    /**
     * Index into the period list whose report card is shown. It is set to the period flagged as
     * current, stays 0 when none is flagged, and loadPeriodo lowers it to step back through
     * periods that have no grades.
     */
    private int perPos;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first, because every findViewById below reads from this inflated view.
        this.viewScreen = inflater.inflate(R.layout.fragment_resumo, container, false);
        configureMenu();

        Globals sharedData = Globals.getInstance();
        // Publishes this instance in the Globals singleton, so code holding only Globals can reach
        // the live fragment. The cancel handler below calls through global.resumoFragment as well.
        sharedData.resumoFragment = this;

        viewModel = new ViewModelProvider(this).get(ResumoViewModel.class);
        princViewModel = new ViewModelProvider(this).get(PrincipalViewModel.class);

        // ---------------------------- Principal -----------------------------------------------

        calendarTituloLbl = viewScreen.findViewById(R.id.calendarTituloLbl);
        agentaTituloLblb = viewScreen.findViewById(R.id.agentaTituloLblb);
        boletimTituloLbl = viewScreen.findViewById(R.id.boletimTituloLbl);
        toolbarLbl = viewScreen.findViewById(R.id.toolbarLbl);
        cursoTxt = viewScreen.findViewById(R.id.cursoTxt);


        transporteInicioRel = viewScreen.findViewById(R.id.transporteInicioRel);
        transitoCorRelativ = viewScreen.findViewById(R.id.relative1);
        // Each car drawable is tinted through ImageHelper.changeColor before being set as a
        // background.
        Drawable carroTransito = ImageHelper.changeColor(ContextCompat.getDrawable(getContext(), R.drawable.progersso_carro2),getActivity());
        transitoCorRelativ.setBackground(carroTransito);

        carro1ColorImg = viewScreen.findViewById(R.id.carro1ColorImg);
        Drawable carroformatado = ImageHelper.changeColor(ContextCompat.getDrawable(getContext(), R.drawable.carro1),getActivity());
        carro1ColorImg.setBackground(carroformatado);

        carro2ColorImg = viewScreen.findViewById(R.id.carro2ColorImg);
        Drawable carroformatado2 = ImageHelper.changeColor(ContextCompat.getDrawable(getContext(), R.drawable.carro2),getActivity());
        carro2ColorImg.setBackground(carroformatado2);

        esperandoFinalizarRel = viewScreen.findViewById(R.id.esperandoFinalizarRel);
        // Passes the already tinted carroTransito drawable rather than loading a fresh resource.
        Drawable carroesperareformatado = ImageHelper.changeColor(carroTransito,getActivity());
        esperandoFinalizarRel.setBackground(carroesperareformatado);
        // Visible at start. trataTransporte, posted later, sets the actual layout for the trip
        // state.
        esperandoFinalizarRel.setVisibility(VISIBLE);



        transporteLinear = viewScreen.findViewById(R.id.transporteLinear);
        transporteLinearView = viewScreen.findViewById(R.id.transporteLinearView);
        transportarBtn = viewScreen.findViewById(R.id.transportarBtn);
        // Gives the button an outlined rectangle and text in the user's stored color.
        setButonColor(transportarBtn,getActivity());

        transporteImg = viewScreen.findViewById(R.id.transporteImg);
        transporteImg.setVisibility(GONE);
        transporteTexto = viewScreen.findViewById(R.id.transporteTexto);
        esperandoTxt = viewScreen.findViewById(R.id.esperandoTxt);
        cancelTransporteBtn = viewScreen.findViewById(R.id.cancelTransporteBtn);
        estouTransporteBtn = viewScreen.findViewById(R.id.estouTransporteBtn);
        // Kept invisible until updatePositionTransporte gets a reply with a distance under 0.3 km.
        estouTransporteBtn.setVisibility(INVISIBLE);
        setButonColor(estouTransporteBtn,getActivity());

        transporteAtivoLinear = viewScreen.findViewById(R.id.transporteAtivoLinear);

        carregandoLocTxt = viewScreen.findViewById(R.id.carregandoLocTxt);

        // Asks for confirmation, then sends status "C" with zero coordinates for the current trip
        // id. The panel is redrawn only when the reply's status_letra echoes "C".
        cancelTransporteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("ATENÇÃO");
                builder.setMessage("Deseja interromper o trajeto?");
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The spinner is closed by the observer below as soon as any reply
                        // arrives.
                        showProgress();
                        princViewModel.retTransporteUpdaste(
                                Preferences.getEscola(getActivity()),
                                mActivity.viewModel.id_viagem,
                                "C",
                                "0",
                                "0");
                        princViewModel.getTransporteUpdaste().observe(ResumoFragment.this, updasteasync -> {
                            hideProgress();
                            // A reply with null data shows no toast and leaves the screen
                            // unchanged.
                            if (updasteasync.getData() != null){
                                if (updasteasync.getData().status_letra.equals("C")){
                                    UtilHelper.showToast("Trajeto cancelado com sucesso", getActivity());
                                    Globals global = Globals.getInstance();
                                    // Stops the GPS service whose intent is kept in
                                    // Globals.serviceGPS, so location updates end with the trip.
                                    getActivity().stopService(Globals.serviceGPS);
                                    // Each step sits in its own try, so a failure in the push
                                    // reset is only recorded as a Crashlytics key and does not
                                    // skip the redraw.
                                    try {
                                        // trataTransportePush clears id_viagem first. That order
                                        // lets trataTransporte then take its no-trip branch and
                                        // show the start button again.
                                        global.resumoFragment.trataTransportePush();
                                        trataTransportePush();
                                    }catch (Exception e){
                                        FirebaseCrashlytics.getInstance().setCustomKey("trataTransportePush", "mActivity.viewModel.id_viagem");
                                    }
                                    try {
                                        global.resumoFragment.trataTransporte();
                                        trataTransporte();
                                    }catch (Exception e){
                                        FirebaseCrashlytics.getInstance().setCustomKey("trataTransporte", "line 242");
                                    }
                                }else{
                                    UtilHelper.showToast("Problema ao cancelar trajeto, tente novamente", getActivity());
                                }
                            }
                        });
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();
            }
        });

        // Sends status "L" with zero coordinates after confirmation. On an "L" echo it stops GPS
        // and shows the same waiting layout that trataTransporte shows for status "L".
        estouTransporteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("TRANSPORTE");
                builder.setMessage("Notificar a administração que chegou ao colégio?");
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        princViewModel.retTransporteUpdaste(
                                Preferences.getEscola(getActivity()),
                                mActivity.viewModel.id_viagem,
                                "L",
                                "0",
                                "0");
                        princViewModel.getTransporteUpdaste().observe(ResumoFragment.this, updasteasync -> {
                            hideProgress();
                            if (updasteasync.getData() != null){
                                // Any other status letter in the reply keeps the current layout
                                // and only shows the retry toast.
                                if (updasteasync.getData().status_letra.equals("L")){
                                    UtilHelper.showToast("A administração foi notificado....", getActivity());
                                    getActivity().stopService(Globals.serviceGPS);
                                    transportarBtn.setVisibility(GONE);
                                    transporteLinear.setVisibility(GONE);
                                    transporteInicioRel.setVisibility(GONE);
                                    esperandoFinalizarRel.setVisibility(VISIBLE);
                                    transitoCorRelativ.setVisibility(GONE);

                                }else{
                                    UtilHelper.showToast("Problema ao notificar, tente novamente", getActivity());
                                }
                            }
                        });
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();
            }
        });

        // Draws the transport panel from the activity's trip state. The work is posted to the main
        // looper, so it runs after onCreateView returns.
        trataTransporte();


        // ------------------------------ Imagens --------------------------------------------------
        imageLogo = viewScreen.findViewById(R.id.imageLogo);

        // The toolbar keeps its layout text unless a non-empty school name is stored.
        if(!Preferences.getNomeEscola(getActivity()).equals("")){
            toolbarLbl.setText(Preferences.getNomeEscola(getActivity()));
        }
        alunoimg = viewScreen.findViewById(R.id.alunoimg);
        // NO_CACHE makes Picasso skip its disk cache on read, so a photo replaced at the same URL
        // is fetched again.
        if (Preferences.getFoto(getActivity()) != null && !Preferences.getFoto(getActivity()).equals("")){
            Picasso.with(getActivity()).load(Preferences.getFoto(getActivity())).networkPolicy(NetworkPolicy.NO_CACHE).into(alunoimg);
        }else{
            // The placeholder is set first and is then overridden by the tinted avatar drawable on
            // the next lines.
            princViewModel.setAvatarPlaceHolder(alunoimg,getActivity());
            Drawable d = ContextCompat.getDrawable(getActivity().getBaseContext(), R.drawable.avatari);
            d = ImageHelper.changeColor(d,getActivity().getBaseContext());
            alunoimg.setImageDrawable(d);
        }
        // Asks for the school logo; the observer shows the first result or hides the logo when the
        // list is null or empty.
        princViewModel.retFotoEscola(Preferences.getEscola(getActivity()),Preferences.getMatricula(getActivity()));
        princViewModel.geturlFotoEscola().observe(this, fotoEscola -> {
            if (fotoEscola.getData() != null && fotoEscola.getData().size() > 0) {
                imageLogo.setVisibility(VISIBLE);
                // Only the first entry of a non-empty list is used. Its link is also stored as
                // "fotoEscola".
                Aluno p = fotoEscola.getData().get(0);
                Preferences.writeConfig(getActivity(),"fotoEscola",p.getLink());
                Picasso.with(getActivity()).load(p.getLink()).into(imageLogo);
            } else {
                imageLogo.setVisibility(GONE);
            }
        });

        nomeLbl = viewScreen.findViewById(R.id.nomeLbl);
        nomeLbl.setText(Preferences.getNome(getActivity()));
        // The user color is stored without a leading hash, so "#" is prepended. Color.parseColor
        // throws IllegalArgumentException when the stored text is not a valid hex color.
        nomeLbl.setTextColor(Color.parseColor("#"+Preferences.getUserColor(getActivity())));
        cursoLbl = viewScreen.findViewById(R.id.cursoLbl);
        // The course and class text comes from the activity's view model, not from Preferences.
        cursoLbl.setText(mActivity.viewModel.escolaTurmaStr);

        listaAlunos = viewScreen.findViewById(R.id.listaAlunos);
        listaAlunos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The student list returns result code 10 to trigger a restart in
                // onActivityResult.
                Intent intent = new Intent( getActivity(), ListaAlunosActivity.class);
                startActivityForResult( intent, RESULT_ALUNO );
            }
        });
        setButonColor(listaAlunos,getActivity());
        // loadAvatar rewrites nomeLbl in title case, replacing the raw name set above.
        loadAvatar();

        // ---------------------------- Ano Letivo ----------------------------------------------
        String anoAtual = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        if (!Preferences.getAnoLetivo(getActivity()).equals("")){
            anoAtual = Preferences.getAnoLetivo(getActivity());
        }
        linearanoletivo = viewScreen.findViewById(R.id.linearanoletivo);
        relativeanoletivo = viewScreen.findViewById(R.id.relativeanoletivo);
        TextView anoLbl = viewScreen.findViewById(R.id.anoLbl);
        anoletivoLbl = viewScreen.findViewById(R.id.anoletivoLbl);

        anoLbl.setTextColor(Color.parseColor("#"+Preferences.getUserColor(getActivity())));

        // Without the "AL" access code the whole school-year panel is hidden and no picker button
        // is wired.
        if (!Acesso.checarAcesso(this.getActivity(),"AL")) {
            linearanoletivo.setVisibility(GONE);
            relativeanoletivo.setVisibility(GONE);
        }else{
            Button BtnMudarAno = viewScreen.findViewById(R.id.alterarAnoBtn);
            setButonColor(BtnMudarAno,getActivity());
            BtnMudarAno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrays are read from princViewModel at click time, so they reflect the
                    // last year list it loaded.
                    anosletPesquisa = princViewModel.getArrayAnos();
                    anoslet = princViewModel.getArrayMostra();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Selecione o ano")
                            .setItems(anoslet, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // The tapped index selects both the value used in requests and
                                    // the label shown. The activity then finishes and restarts so
                                    // every section reloads with the new year.
                                    Preferences.writeConfig(getActivity(),"anoletivo",anosletPesquisa[which]);
                                    Preferences.writeConfig(getActivity(),"anoexibe",anoslet[which]);
                                    Intent intent = new Intent(getActivity(), PrincipalActivity.class);
                                    getActivity().finish();
                                    startActivity(intent);
                                }
                            });
                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });
        }
        // Loads the year list; on a first run this can store a default year and restart the
        // activity.
        configurarAno();


        LinearLayout linearCalendar = viewScreen.findViewById(R.id.linearCalendar);
        // -------------------------------- Calendario ------------------------------------------------
        if (Acesso.checarAcesso(this.getActivity(),"CA")){
            calendarTituloLbl.setVisibility(VISIBLE);

            TextView calendarDataHora = viewScreen.findViewById(R.id.calendarDataHora);
            TextView calendarTitulo = viewScreen.findViewById(R.id.calendarTitulo);
            TextView calendarEndereco = viewScreen.findViewById(R.id.calendarEndereco);
            ImageView calendarIcone = viewScreen.findViewById(R.id.calendarIcone);

            calendarioViewModel = new ViewModelProvider(this).get(CalendarioViewModel.class);
            // Sends an empty year when the chosen year equals the device's calendar year, and the
            // stored year otherwise. For example, with no stored year, anoAtual is the current
            // year and "" is sent.
            String anoatual_cale = !anoAtual.equals("" + Calendar.getInstance().get(Calendar.YEAR)) ? anoAtual : "";
            calendarioViewModel.retCalendarAluno2(Preferences.getMatricula(getActivity()),"",anoatual_cale,Preferences.getEscola(getActivity()));
            // ProximoEventoObserver is built with this fragment and the section's views.
            // mostrarProximoEvento takes the same views together with the loaded list.
            calendarioViewModel.getCalendarioAluno().observe(this, new ProximoEventoObserver(this, calendarTitulo, calendarDataHora, calendarEndereco, calendarIcone, linearCalendar));
            linearCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses replace without addToBackStack, unlike the agenda block below, which
                    // adds its fragment on the back stack.
                    Fragment fragment = new CalendarioFragment();
                    ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout)
                            .replace(R.id.storefront_map, fragment).commit();
                }
            });
        }else{
            calendarTituloLbl.setVisibility(GONE);
            linearCalendar.setVisibility(GONE);
        }

        // The header text gains an e-mail part only when the Globals flag exibir_email is set.
        if (sharedData.exibir_email){
            cursoTxt.setText("Curso / Série / Turno - Número / E-mail");
        }else{
            cursoTxt.setText("Curso / Série / Turno - Número");
        }

        // ------------------------------------ Agenda ------------------------------------------------
        LinearLayout linearAgenda = viewScreen.findViewById(R.id.linearAgenda);
        // With the "AG" access code the first agenda entry is loaded; otherwise the agenda title
        // and block are hidden.
        if (Acesso.checarAcesso(this.getActivity(),"AG")) {

            agentaTituloLblb.setVisibility(VISIBLE);


            agendaViewModel = new ViewModelProvider(this).get(AgendaViewModel.class);

            TextView agendaTitulo = viewScreen.findViewById(R.id.agendaTitulo);
            TextView agendaTexto = viewScreen.findViewById(R.id.agendaTexto);

            // Follows the same rule as anoAtual: the stored year if present, otherwise the
            // device's calendar year.
            String anoAtual2 = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            if (!Preferences.getAnoLetivo(getActivity()).equals("")){
                anoAtual2 = Preferences.getAnoLetivo(getActivity());
            }
            // pegar agenda do aluno
            agendaViewModel.retAgendaAluno2(Preferences.getEscola(getActivity()),anoAtual2,Preferences.getMatricula(getActivity()));
            agendaViewModel.getAgendaAluno().observe(this, agandaAlunos -> {
                if (agandaAlunos.getError() == null) {
                    // Only an exception from size(), for example on a null data list, sets isEmpty
                    // to true. The || on the check below then short-circuits, so size() is not
                    // called a second time.
                    Boolean isEmpty = false;
                    try {
                        if (agandaAlunos.getData().size() > 0) {
                            isEmpty = false;
                        }
                    }catch (Exception e){
                        isEmpty = true;
                    }
                    if (isEmpty || agandaAlunos.getData().size() <= 0) {
                        agentaTituloLblb.setVisibility(GONE);
                        linearAgenda.setVisibility(GONE);
                    }else{
                        // Only the first event of the list is shown.
                        Evento evento = agandaAlunos.getData().get(0);
                        agendaTitulo.setText(evento.getTitulo());
                        agendaTitulo.setTextColor(Color.parseColor("#"+Preferences.getUserColor(getActivity())));
                        // Html.fromHtml parses the event's HTML text, and toString keeps only its
                        // plain text for the preview.
                        agendaTexto.setText(Html.fromHtml(evento.getTexto()).toString());
                        linearAgenda.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Adds the detail fragment over this one and records it on the
                                // back stack, so the back button returns to the summary.
                                Fragment fragment = new AgendaManipulaFragment(evento,"",true);
                                ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout)
                                        .addToBackStack("stack")
                                        .add(R.id.storefront_map, fragment).commit();
                            }
                        });
                    }
                }else{
                    ErrorHandler.showError(getActivity(),agandaAlunos.getError());
                }
            });

        }else{
            agentaTituloLblb.setVisibility(GONE);
            linearAgenda.setVisibility(GONE);
        }

        // -------------------------------- Boletim ---------------------------------------------
        linearBoletim = viewScreen.findViewById(R.id.linearBoletim);
        // With the "BO" access code the report card is loaded; otherwise its title and block are
        // hidden.
        if (Acesso.checarAcesso(this.getActivity(),"BO")) {

            boletimTituloLbl.setVisibility(VISIBLE);

            mRecyclerView = viewScreen.findViewById(R.id.my_recycler_view);
            boletimViewModel = new ViewModelProvider(this).get(BoletimViewModel.class);

            String anoAtualstr = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            if (!Preferences.getAnoLetivo(getActivity()).equals("")){
                anoAtualstr = Preferences.getAnoLetivo(getActivity());
            }


            // Loads the periods of the stored or current year. The observer picks a starting
            // period and hands it to loadPeriodo.
            boletimViewModel.recPeriodos(Preferences.getEscola(getActivity()),anoAtualstr);
            boletimViewModel.getPeriodos().observe(this,periodos -> {
                if (periodos.getError() == null) {
                    if (periodos != null && periodos.getData() != null && periodos.getData().size() > 0) {
                        String[] anos = new String[periodos.getData().size()];
                        String[] codps = new String[periodos.getData().size()];

                        // The loop does not stop at the first match, so the last period flagged
                        // "true" (in any case) wins. For example, flags false, true, true give
                        // perPos 2; with no flag, perPos stays at its previous value, initially 0.
                        for (int i = 0; i < periodos.getData().size(); i++) {
                            Periodo periodo = periodos.getData().get(i);
                            anos[i] = periodo.getNome_completo_periodo();
                            codps[i] = periodo.getPeriodo();
                            if (periodo.getPeriodo_atual() != null && periodo.getPeriodo_atual().equalsIgnoreCase("true")){
                                perPos = i;
                            }
                        }
                        // Loads the report card for the chosen period. loadPeriodo may step perPos
                        // back further if that period has no grades.
                        loadPeriodo(perPos);
                    }else{
                        boletimTituloLbl.setVisibility(GONE);
                        linearBoletim.setVisibility(GONE);
                    }
                    // Tapping the report card opens a dialog that lists every period for
                    // selection.
                    linearBoletim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setCancelable(true);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_select_nota);

                            // A new observer is registered on each tap. LiveData that already
                            // holds a value delivers it at once to an active observer, so the
                            // dialog is filled and shown immediately.
                            boletimViewModel.getPeriodos().observe(ResumoFragment.this,periodos -> {

                                ListView listaNotas = dialog.findViewById(R.id.dpListaMaterial);
                                ImageView closeIcon = dialog.findViewById(R.id.dpCloseIcon);
                                TextView space = dialog.findViewById(R.id.space);
                                space.setVisibility(GONE);
                                // Tints the dialog's close icon with the user color, as the other
                                // icons are tinted.
                                closeIcon.setImageDrawable(ImageHelper.changeColor(closeIcon.getDrawable(),getActivity()));

                                closeIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                BoletimAdapter adaterBoletim= new BoletimAdapter(getActivity(), periodos.getData(),false);
                                listaNotas.setAdapter(adaterBoletim);
                                listaNotas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                       // The list position indexes the same period list that
                                       // loadPeriodo reads, so the tapped row's period is loaded.
                                       loadPeriodo(position);
                                        dialog.dismiss();

                                    }
                                });

                                dialog.show();
                            });



                        }
                    });
                }else{
                    ErrorHandler.showError(getActivity(),periodos.getError());
                }

            });
        }else{
            boletimTituloLbl.setVisibility(GONE);
            linearBoletim.setVisibility(GONE);
        }

        // ----------------------- Pendentes ----------------------------------
        titulopendentes = viewScreen.findViewById(R.id.titulopendentes);
        listaPendentes = viewScreen.findViewById(R.id.listaPendentes);

        // The pending documents use the same year as anoAtual, which is already a String.
        princViewModel.recDocPendentes(Preferences.getEscola(getActivity()),String.valueOf(anoAtual),Preferences.getMatricula(getActivity()));
        princViewModel.getDocPendentes().observe(this, listadocswrapper -> {
            if (listadocswrapper.getError() == null) {
                // A null or empty list hides both the pending title and the list.
                if (listadocswrapper == null || listadocswrapper.getData() == null || listadocswrapper.getData().size() <= 0) {
                    titulopendentes.setVisibility(GONE);
                    listaPendentes.setVisibility(GONE);
                }else{
                    listaPendentes.setAdapter(princViewModel.createDocPendentes(getActivity(),listadocswrapper.getData()));
                    // Lets the ListView scroll inside its scrolling parent. On ACTION_DOWN the
                    // parent is told not to intercept touches, and on ACTION_UP interception is
                    // allowed again.
                    listaPendentes.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    // Disallow ScrollView to intercept touch events.
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    break;

                                case MotionEvent.ACTION_UP:
                                    // Allow ScrollView to intercept touch events.
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }

                            // Handle ListView touch events.
                            v.onTouchEvent(event);
                            return true;
                        }
                    });
                }
            }else{
                ErrorHandler.showError(getActivity(),listadocswrapper.getError());
            }
        });


        // Starts the once-per-second poll that keeps the location loader in sync until GPS reports
        // as active.
        trataBugsGps();

        Handler handler = new Handler(Looper.getMainLooper());
        // Two seconds after the view is created, shows either the flexible update prompt, when the
        // needUpdate preference is "true", or the review check. The two never run on the same
        // launch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Preferences.getNeedUpdate(getActivity()).equals("true")){
                    showUpdateOptativo();
                }else{
                    needReview();
                }
            }
        }, 2000);



        return viewScreen;
    }

    /**
     * Shows the first event of the loaded list: its title, its date and time reformatted, a fixed
     * address text and the tinted calendar icon. An error shows the error dialog, and a null or
     * empty list hides the calendar title and block.
     */
    public void mostrarProximoEvento(TextView calendarTitulo, TextView calendarDataHora, TextView calendarEndereco, ImageView calendarIcone, LinearLayout linearCalendar, DataWrapper<List<Calendario>> calendarioAluno) {
                if (calendarioAluno.getError() == null) {
                    if (calendarioAluno == null || calendarioAluno.getData() == null || calendarioAluno.getData().size() <= 0) {
                        calendarTituloLbl.setVisibility(GONE);
                        linearCalendar.setVisibility(GONE);
                    } else {
                        Calendario calendario = calendarioAluno.getData().get(0);
                        calendarTitulo.setText(calendario.getTitulo());


                        try {
                            // The pattern "kk" reads hours as 1 to 24. The output pattern writes
                            // the day, the full month name in the default locale and the time; for
                            // example, a time of 14:05:00 ends as "- 14h05".
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                            Date c = df.parse(calendario.getData_hora());
                            df = new SimpleDateFormat("dd 'de' MMMM - kk'h'mm");
                            String formattedDate = df.format(c);
                            calendarDataHora.setText(formattedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ERROO",e.getMessage());
                        }


                        calendarEndereco.setText("r. Exemplo 100");

                        Drawable calendar = ContextCompat.getDrawable(getActivity(),R.drawable.icone_calendario);
                        calendar = ImageHelper.changeColor(calendar,getActivity());
                        calendarIcone.setBackground(calendar);
                    }
                }else{
                    ErrorHandler.showError(getActivity(),calendarioAluno.getError());
                }
    }

    /**
     * Starts the flexible in-app update flow with the manager held in Globals, then writes
     * needUpdate as "false", so the prompt appears once until that flag is set to "true" again.
     */
    private void showUpdateOptativo(){
        InAppUpdate.setFlexibleUpdate(Globals.getInstance().appUpdateManager, getActivity());
        Preferences.writeConfig(getActivity(),"needUpdate","false");
    }

    /**
     * Runs only while the needReview preference is "true". Each run adds one to a stored counter,
     * and every 30th run shows the review dialog and stores 0; otherwise the incremented count is
     * stored. For example, a stored 29 becomes 30, the dialog shows and 0 is written; a stored 5
     * is written back as 6. Any exception ends the check silently.
     */
    private void needReview(){
        try {
            String needReview = Preferences.getNeedReview(getActivity().getApplicationContext());
            if (needReview.equals("true")) {
                int gravar = 0;
                int vezes = 0;
                try {
                    // A missing or unreadable count falls back to 0, so the first prompt comes on
                    // the 30th run.
                    vezes = Preferences.getNeedReviewVezes(getActivity().getApplicationContext());
                } catch (Exception e) {

                }
                vezes++;
                if (vezes % 30 == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("Curtindo o Taldenex ?");
                    builder.setMessage(R.string.reviewmessage);
                    builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Answering yes turns the check off for good by writing needReview as
                            // "false", before any store page is opened.
                            Preferences.writeConfig(getActivity().getApplicationContext(), "needReview", "false");
                            // The web store URL is built first as the fallback for devices where
                            // no app handles the market scheme.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));

                            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // Opens the store without keeping it in history, as a separate
                            // document task.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(intent);
                            }
                        }
                    })
                            .setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.show();
                } else {
                    gravar = vezes;
                }
                // ao exibir o pedido a contagem volta para zero
                Preferences.writeIntegerConfig(getActivity().getApplicationContext(), "needReviewVezes", gravar);
            }
        }catch (Exception e){

        }
    }

    /**
     * Reschedules itself every second while the loading label is visible. Each tick calls
     * updatePositionTransporte, which hides the label once GPS_ATIVO is true, and that ends the
     * loop, as does destroying the view (onCreateView starts it again).
     */
    public void trataBugsGps(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getView() is null once the view is destroyed, which ends the loop before any
                // view is touched.
                if(getView() != null && carregandoLocTxt.getVisibility() == VISIBLE) {
                    updatePositionTransporte();
                    trataBugsGps();
                }
                Log.i("tag", "tentando iniciar");
            }
        }, 1000);
    }

    /**
     * Clears the trip id on the activity's view model, so the next trataTransporte call treats the
     * student as having no trip. If mActivity or its view model is missing, the failure is only
     * recorded as a Crashlytics key.
     */
    public void trataTransportePush(){
        try {
            mActivity.viewModel.id_viagem = null;
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().setCustomKey("trataTransportePush", "mActivity.viewModel.id_viagem");
        }
    }

    /**
     * Redraws the transport panel on the main looper, so it can be called from any thread. The
     * panel appears only when GPS is not flagged as disabled and transporte equals "1"; otherwise
     * it is hidden. Inside the panel, the trip id and status choose between the location loader
     * and the active trip layout, may start GPS, and re-wire the start button.
     */
    public void trataTransporte(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Globals p = Globals.getInstance();
                if (!p.GPSdesativado && mActivity.viewModel.transporte != null && mActivity.viewModel.transporte.equals("1")){
                    transporteLinearView.setVisibility(VISIBLE);
                    transporteTexto.setText(mActivity.viewModel.transporte_titulo);
                    esperandoTxt.setVisibility(GONE);
                    // A trip whose status is not "A" shows the active trip block right away,
                    // without waiting for a location.
                    if (mActivity.viewModel.id_viagem != null && !mActivity.viewModel.id_viagem.equals("") && !mActivity.viewModel.status_viagem.equals("A")){
                        carregandoLocTxt.setVisibility(GONE);
                        transporteAtivoLinear.setVisibility(VISIBLE);
                    }else{

                        // A trip in status "A" needs GPS. If no location permission at all is
                        // granted, a dialog explains before criaGPS is called; otherwise GPS
                        // starts at once and the loader is shown until a location arrives.
                        if (mActivity.viewModel.id_viagem != null && !mActivity.viewModel.id_viagem.equals("") && mActivity.viewModel.status_viagem.equals("A")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle("Atenção");
                            builder.setMessage(R.string.permissao_transporte_alerta);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    mActivity.criaGPS();
                                    carregandoLocTxt.setVisibility(VISIBLE);
                                    transporteAtivoLinear.setVisibility(GONE);
                                }
                            });
                            // 3 = nenhuma permissão de localização concedida
                            int permission = 1;
                            if (ActivityCompat.checkSelfPermission(mActivity,Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.checkSelfPermission(mActivity,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    permission = 2;
                                    if (ActivityCompat.checkSelfPermission(mActivity,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        permission = 3;
                                    }
                                }
                            } else {
                                permission = 0;
                            }
                            if (permission == 3) {
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }else{
                                mActivity.criaGPS();
                                carregandoLocTxt.setVisibility(VISIBLE);
                                transporteAtivoLinear.setVisibility(GONE);
                            }
                        }else{
                            // Without a trip, or with an empty id, no location is needed, so the
                            // loader is hidden.
                            carregandoLocTxt.setVisibility(GONE);
                            transporteAtivoLinear.setVisibility(VISIBLE);
                        }

                    }

                    // With a trip, status "A" shows the in-transit layout and status "L" shows the
                    // waiting layout; any other status leaves those views as they are. Without a
                    // trip, only the start button and start block are shown.
                    if (mActivity.viewModel.id_viagem != null && !mActivity.viewModel.id_viagem.equals("")){
                        if (mActivity.viewModel.status_viagem.equals("A")){
                            transportarBtn.setVisibility(GONE);
                            transporteLinear.setVisibility(VISIBLE);
                            transporteInicioRel.setVisibility(VISIBLE);
                            esperandoFinalizarRel.setVisibility(GONE);
                            transitoCorRelativ.setVisibility(VISIBLE);
                        }
                        if (mActivity.viewModel.status_viagem.equals("L")){
                            transportarBtn.setVisibility(GONE);
                            transporteLinear.setVisibility(GONE);
                            transporteInicioRel.setVisibility(GONE);
                            esperandoFinalizarRel.setVisibility(VISIBLE);
                            transitoCorRelativ.setVisibility(GONE);
                        }
                    }else{
                        transportarBtn.setVisibility(VISIBLE);
                        transporteLinear.setVisibility(GONE);
                        transporteInicioRel.setVisibility(VISIBLE);
                        esperandoFinalizarRel.setVisibility(GONE);
                        transitoCorRelativ.setVisibility(GONE);
                    }

                    // The click listener is attached again on every redraw, replacing the previous
                    // one.
                    transportarBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Verificar GPS e Permissões
                            Globals p = Globals.getInstance();

                            // When GPS is not yet active, the click starts GPS and sets
                            // clicouIniciar. updatePositionTransporte2 then replays this click
                            // once a location arrives.
                            if (!p.GPS_ATIVO) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setTitle("Atenção");
                                builder.setMessage(R.string.permissao_transporte_alerta);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        mActivity.criaGPS();
                                        carregandoLocTxt.setVisibility(VISIBLE);
                                        transporteAtivoLinear.setVisibility(GONE);
                                        p.clicouIniciar = true;
                                        UtilHelper.showToast("Ativando GPS, aguarde...", getActivity());
                                    }
                                });

                                // This ladder matches the one in the "A" branch above. Only 3 leads
                                // to the dialog.
                                int permission;
                                if (ActivityCompat.checkSelfPermission(mActivity,Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    if (ActivityCompat.checkSelfPermission(mActivity,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        permission = 2;
                                        if (ActivityCompat.checkSelfPermission(mActivity,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            permission = 3;
                                        }
                                    } else {
                                        permission = 1;
                                    }
                                } else {
                                    permission = 0;
                                }

                                // Only the no-permission case waits for the user to press OK
                                // before criaGPS is called.
                                if (permission == 3) {
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }else{
                                    mActivity.criaGPS();
                                    carregandoLocTxt.setVisibility(VISIBLE);
                                    transporteAtivoLinear.setVisibility(GONE);
                                    p.clicouIniciar = true;
                                    UtilHelper.showToast("Ativando GPS, aguarde...", getActivity());
                                }

                            }else {

                                // With GPS active, the click opens the transport student list. Any
                                // result other than 333333 restarts the activity in
                                // onActivityResult.
                                Intent intent = new Intent( getActivity(), ListaAlunosTransporteActivity.class);
                                startActivityForResult( intent, RESULT_ALUNO_TRANSPORTE );
                            }
                        }
                    });

                }else{
                    transporteLinearView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Sets the loader or active block from GPS_ATIVO. Unless the trip status is "L", it then sends
     * the current Globals latitude and longitude with an empty status letter. When the reply's
     * distance_km is under 0.3, the arrival button is shown; for example, "0.25" shows it and
     * "0.3" does not. It is called once per second by trataBugsGps while the loader is visible.
     */
    public void updatePositionTransporte(){
        Globals p = Globals.getInstance();
        if(p.GPS_ATIVO){
            carregandoLocTxt.setVisibility(GONE);
            transporteAtivoLinear.setVisibility(VISIBLE);
        }else{
            carregandoLocTxt.setVisibility(VISIBLE);
            transporteAtivoLinear.setVisibility(GONE);
        }

        // In status "L" the arrival has already been reported, so no position is sent.
        if(mActivity.viewModel != null && mActivity.viewModel.status_viagem != null && mActivity.viewModel.status_viagem.equals("L")){

        }else{
            // Only registering the request and the observer is inside the try. The number parsing
            // happens later, when the observer runs.
            try {
                princViewModel.retTransporteUpdaste(Preferences.getEscola(getActivity()), mActivity.viewModel.id_viagem,"", p.Latitude, p.Longitude);
                princViewModel.getTransporteUpdaste().observe(this, updasteasync -> {
                    hideProgress();
                    if (updasteasync.getData() != null) {
                        // distancia_km comes back as text and is parsed here. The button is only
                        // ever made visible here, never hidden again.
                        Double distancia = Double.parseDouble(updasteasync.getData().distancia_km);
                        Log.v("Distancia", "" + distancia);
                        if (distancia < 0.3) {
                            estouTransporteBtn.setVisibility(VISIBLE);
                        }
                    }
                });
            }catch (Exception e){
                Log.v("erro","Erro ao atualizar");
            }
        }
    }

    /**
     * Called by GPSService on every location result. A pending start request is consumed exactly once by
     * resetting clicouIniciar before acting. With an existing trip the activity restarts, and
     * without one the start button click is replayed.
     */
    public void updatePositionTransporte2(){
        Globals p = Globals.getInstance();
        if(p.GPS_ATIVO){
            carregandoLocTxt.setVisibility(GONE);
            transporteAtivoLinear.setVisibility(VISIBLE);
            if(p.clicouIniciar){
                // The flag is reset before acting, so a later location result does not repeat the
                // start.
                p.clicouIniciar = false;
                if (mActivity.viewModel.id_viagem != null && !mActivity.viewModel.id_viagem.equals("")){
                    Intent intent = new Intent(getActivity(), PrincipalActivity.class);
                    getActivity().finish();
                    startActivity(intent);
                }else {
                    // Replays the start click. GPS_ATIVO is now true, so the click opens the
                    // transport student list.
                    transportarBtn.callOnClick();
                }
            }
        }else{
            carregandoLocTxt.setVisibility(VISIBLE);
            transporteAtivoLinear.setVisibility(GONE);
        }
    }

    /**
     * Registers an observer on the period list. It sets the report title, requests the grades for
     * the period at position and fills the horizontal list. When no entry has a grade, perPos is
     * lowered by one and the previous period is loaded, stopping once perPos drops below 0. For
     * example, with perPos 2 and periods 2 and 1 both empty, periods 1 and then 0 are tried.
     */
    private void loadPeriodo(int position){
        boletimViewModel.getPeriodos().observe(this,periodos -> {

            String anoAtual = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            if (!Preferences.getAnoLetivo(getActivity()).equals("")){
                anoAtual = Preferences.getAnoLetivo(getActivity());
            }

            // position must be a valid index into the loaded period list. This line is outside any
            // try, so an out-of-range index throws here.
            boletimTituloLbl.setText("Boletim " + periodos.getData().get(position).getNome_completo_periodo());
            boletimViewModel.recBoletim(Preferences.getEscola(getActivity()),anoAtual,periodos.getData().get(position).getPeriodo(),Preferences.getMatricula(getActivity()));
            boletimViewModel.getBoletim().observe(this,boletim -> {
                if (boletim.getError() == null) {
                    try {
                        // A null or empty grade list hides the whole report section. Any exception
                        // inside this block is swallowed.
                        if (boletim.getData().getNotas_boletim() == null || boletim.getData().getNotas_boletim().size() <= 0 ){
                            boletimTituloLbl.setVisibility(GONE);
                            linearBoletim.setVisibility(GONE);
                        }else {
                            mRecyclerView.setHasFixedSize(true);
                            boolean temNota = false;
                            for (Boletim nota : boletim.getData().getNotas_boletim()) {
                                // An entry counts as graded only when its grade text is non-null
                                // and not empty, ignoring case.
                                if ((nota.getNota() != null) && (!nota.getNota().equalsIgnoreCase(""))){
                                    temNota = true;
                                }
                            }

                            if(!temNota){
                              // The step back uses the shared perPos, not the position argument,
                              // so a period picked from the dialog also moves back from perPos.
                              perPos -=1;
                              if(perPos < 0){
                                return;
                              }
                              loadPeriodo(perPos);
                            }

                            // After the step-back call returns, the adapter is still set here with
                            // the current period's grade list.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                            mRecyclerView.setLayoutManager(layoutManager);
                            ResumoBoletimAdapter mAdapter = new ResumoBoletimAdapter(boletim.getData().getNotas_boletim(), getActivity());
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    }catch (Exception e){

                    }
                }else{
                    ErrorHandler.showError(getActivity(),boletim.getError());
                }
            });
        });
    }

    /**
     * Builds a rectangle with a 3 pixel corner radius and a 2 pixel stroke in the user's stored
     * color, with no fill color set. The button text gets the same color. setBackground applies
     * the same drawable that setBackgroundDrawable already set.
     */
    public void setButonColor(Button button, Context context){

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(3F);

        button.setBackgroundDrawable(gradientDrawable);
        gradientDrawable.setStroke(2,Color.parseColor("#"+Preferences.getUserColor(context)));
        button.setTextColor(Color.parseColor("#"+Preferences.getUserColor(context)));
        button.setBackground(gradientDrawable);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_ALUNO) {
            // Result code 10 from the student list refreshes the activity's menu and restarts it,
            // so every section loads for the newly chosen student.
            if (resultCode == 10) {
                mActivity.setarMenuALuno();
                Intent intent = new Intent(getActivity(), PrincipalActivity.class);
                getActivity().finish();
                startActivity(intent);
            }
        }
        if (requestCode == RESULT_ALUNO_TRANSPORTE) {
            // Any result except 333333 restarts the activity, including a plain back press, which
            // returns RESULT_CANCELED.
            if (resultCode != 333333) {
                Intent intent = new Intent(getActivity(), PrincipalActivity.class);
                getActivity().finish();
                startActivity(intent);
            }
        }

    }

    /**
     * Rewrites the stored name in title case: it lowercases the name, splits on single spaces and
     * drops the empty pieces that double spaces produce. For example, "abc  DEF" becomes "Abc Def
     * " with a trailing space. It then sets the photo or placeholder and asks for the number of
     * students under the stored CPF to decide whether the switch-student button is shown.
     */
    public void loadAvatar(){

        String sPalavra = Preferences.getNome(getActivity()).toLowerCase();
        StringBuffer stringBuffer = new StringBuffer();
        for (String sPalavrasSeparadas : sPalavra.split(" ")) {
            if (!sPalavrasSeparadas.equals("") && !sPalavrasSeparadas.equals(" ")) {
                // The pieces are never empty here, so substring(0, 1) always has a character to
                // take.
                String comecaMaiuscula = sPalavrasSeparadas.substring(0, 1).toUpperCase()
                        + sPalavrasSeparadas.substring(1);
                stringBuffer.append(comecaMaiuscula + " ");
            }
        }

        nomeLbl.setText(stringBuffer.toString());

        if (Preferences.getFoto(getActivity()) != null && !Preferences.getFoto(getActivity()).equals("")){
            Picasso.with(getActivity()).load(Preferences.getFoto(getActivity())).networkPolicy(NetworkPolicy.NO_CACHE).into(alunoimg);
        }else{
           princViewModel.setAvatarPlaceHolder(alunoimg,getActivity());
        }

        // The observer reads the count as text. Above 1 shows the student list button, 1 or less
        // hides it, and text that does not parse also hides it.
        princViewModel.recTotalAlunos(Preferences.getEscola(getActivity()),Preferences.getCPF(getActivity()));
        princViewModel.getTotalAlunos().observe(this, wrapper -> {
            if (wrapper.getError() == null) {
                if (wrapper.getData() != null) {
                    ResultReq resultReq = wrapper.getData();
                    if (resultReq.getCnt() != null) {
                        try {
                            // For example, "2" shows the button, "1" hides it and "x" throws
                            // NumberFormatException, which the catch turns into hidden.
                            if (Integer.parseInt(resultReq.getCnt()) > 1) {
                                listaAlunos.setVisibility(VISIBLE);
                            } else {
                                listaAlunos.setVisibility(GONE);
                            }
                        } catch (Exception e) {
                            listaAlunos.setVisibility(GONE);
                        }
                    }
                }else{
                    // A reply without data resets the avatar to the placeholder and leaves the
                    // button as it was.
                    princViewModel.setAvatarPlaceHolder(alunoimg,getActivity());
                }
            }
        });
    }

    /**
     * On the first run with no display year stored, the first entry is written as the default. The
     * first entry whose vigente flag is "1" then overrides it, and the activity restarts so every
     * section reloads with that year. On the next run anoExibe is no longer empty, so the restart
     * does not repeat. If registering the request throws, the session is cleared and the user goes
     * back to the access screen. An empty year list stores nothing and restarts nothing.
     */
    private void configurarAno(){
        try {

            princViewModel.recAnosLetivos(Preferences.getEscola(getActivity()),Preferences.getMatricula(getActivity()));
            princViewModel.getTotalAnos().observe(this, anosAsync -> {
                if (anosAsync.getError() == null) {
                    if (anosAsync.getData() != null) {
                        // anoLbl is looked up again here because the onCreateView local is not a
                        // field.
                        TextView anoLbl = viewScreen.findViewById(R.id.anoLbl);
                        String anoExibe = Preferences.getAnoLetivoExibi(getActivity());
                        // The first-run setup runs only when no display year is stored and the
                        // list is non-empty. Otherwise the label just shows the stored display
                        // year.
                        if(anoExibe.equals("") && anosAsync.getData().size() > 0){
                            anosletPesquisa = princViewModel.getArrayAnos();
                            anoslet = princViewModel.getArrayMostra();
                            anosdescricao = princViewModel.getArrayDescricao();
                            anoscorrent = princViewModel.getArrayAnoCorrent();
                            anovigente = princViewModel.getArrayAnoVigente();
                            try{
                                // Index 0 is written first, so a list with no vigente entry still
                                // leaves a stored year.
                                Preferences.writeConfig(getActivity(),"anoletivo",anosletPesquisa[0]);
                                Preferences.writeConfig(getActivity(),"anoexibe",anoslet[0]);
                                Preferences.writeConfig(getActivity(),"anodescricao",anosdescricao[0]);
                            }catch (Exception e){
                                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                crashlytics.setCustomKey("anoletivo_erro4", anosletPesquisa[0]);
                                crashlytics.setCustomKey("anoexibe_erro4", anoslet[0]);
                                crashlytics.setCustomKey("anodescricao_erro4", anosdescricao[0]);
                            }
                            // The loop is bounded by anoscorrent's length but indexes anovigente
                            // and the other arrays, so they must be at least as long. The break
                            // keeps the first vigente entry.
                            for (int i = 0;i < anoscorrent.length;i++){
                                if(anovigente[i].equals("1")){
                                    try{
                                        Preferences.writeConfig(getActivity(),"anoletivo",anosletPesquisa[i]);
                                        Preferences.writeConfig(getActivity(),"anoexibe",anoslet[i]);
                                        Preferences.writeConfig(getActivity(),"anodescricao",anosdescricao[i]);
                                        anoLbl.setText(anoslet[i]);
                                    }catch (Exception e){
                                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                        crashlytics.setCustomKey("anoletivo_erro5", anosletPesquisa[0]);
                                        crashlytics.setCustomKey("anoexibe_erro5", anoslet[0]);
                                        crashlytics.setCustomKey("anodescricao_erro5", anosdescricao[0]);
                                    }
                                    break;
                                }
                            }

                            // The restart happens even when no entry is vigente, and the first
                            // entry then stays stored. On the restart anoExibe is set, so this
                            // branch is skipped.
                            Intent intent = new Intent(getActivity(), PrincipalActivity.class);
                            getActivity().finish();
                            startActivity(intent);
                        }else{
                            anoLbl.setText(anoExibe);
                        }

                        List<AnoLetivo> anos = anosAsync.getData();
                        // The year panel is shown only when the year list has at least one entry,
                        // regardless of access code.
                        if (anos != null && anos.size() > 0) {
                            linearanoletivo.setVisibility(VISIBLE);
                            anoletivoLbl.setVisibility(VISIBLE);
                            relativeanoletivo.setVisibility(VISIBLE);

                        } else {
                            linearanoletivo.setVisibility(GONE);
                            anoletivoLbl.setVisibility(GONE);
                            relativeanoletivo.setVisibility(GONE);
                        }
                    }else{
                        // Null data hides the year panel. An error reply shows the error dialog
                        // instead and leaves the panel unchanged.
                        linearanoletivo.setVisibility(GONE);
                        anoletivoLbl.setVisibility(GONE);
                        relativeanoletivo.setVisibility(GONE);
                    }
                }else{
                    ErrorHandler.showError(getActivity(),anosAsync.getError());
                }
            });


        }catch (Exception e){
            // Only an exception thrown while registering the request or the observer reaches this
            // catch; failures inside the observer happen later, outside it.
            Preferences.clearSession(getActivity());
            startActivity(new Intent(getActivity(), AcessoActivity.class));
            getActivity().finish();
        }

    }


}

/*
 * Shows one agenda entry (an occurrence, notice or task) chosen by the fragment arguments, and
 * marks it as read. onCreateView inflates the layout, binds the views, hides the chat, link and
 * attachment rows, reads the arguments and sets up the toolbar, then calls loadData. The observer
 * in loadData fills the title, the HTML body, the date, up to five attachment rows and an external
 * link, then sends a read mark that depends on the type. An empty result means the entry is gone
 * and the screen leaves. The two zoom buttons and the observer share fontSize and textoHtml to
 * redraw the text.
 */
package taldenex.com.br.taldenex.agenda;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.auth.AuthViewModel;
import taldenex.com.br.taldenex.forum.ChatFragment;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Evento;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds the views and the state shared by onCreateView, the click listeners and the LiveData
 * observer, so the views must be bound before loadData runs.
 */
public class AgendaDetalheFragment extends BaseFragment {

    /**
     * These values come from the fragment arguments. idpush and anopush are null unless the
     * screen was opened from a push. fromPushScreen is set only by the agenda list.
     */
    private String idAgenda, modoAgenda, tipoAgenda, fromPushScreen, idpush, anopush;
    /**
     * titulo_lbl and data_lbl start empty and are filled by the observer; toolbarLbl carries the
     * type title, which the push toolbar also copies.
     */
    private TextView titulo_lbl, data_lbl,toolbarLbl,linkAnexo;
    /**
     * A WebView renders the HTML body, and the font size is set by putting a CSS style block in
     * front of the body, not through WebView settings.
     */
    private WebView texto_lbl;
    private AuthViewModel viewModelAuth;

    /**
     * anexoN3 is the name label of attachment slot N; chat and chatLinear stay hidden until the
     * loaded entry says its chat is open.
     */
    public TextView chat,zoomInTxt,zoomOutTxt,anexos,anexo13,anexo23,anexo33,anexo43,anexo53;
    /**
     * anexoN1 is the clickable row of attachment slot N, shown only when that slot has an
     * attachment.
     */
    public LinearLayout chatLinear,anexo11,anexo21,anexo31,anexo41,anexo51;
    /**
     * anexoN2 is the icon of slot N; it is replaced with the image drawable only when that slot's
     * link looks like an image.
     */
    public ImageView anexo12,anexo22,anexo32,anexo42,anexo52;
    /**
     * textoHtml keeps the raw body without the style prefix so each zoom can wrap it again; it
     * starts empty, so a zoom before the load renders only the style. titulo_fromtarefas is handed
     * to ChatFragment and is null until the entry loads.
     */
    public String textoHtml = "",titulo_fromtarefas;

    private AgendaViewModel viewModel;
    /**
     * Base size shared by the title (sp), the body (CSS px), anexos and linkAnexo; the date and
     * the attachment names use fontSize - 2.
     */
    public float fontSize = 12;
    /**
     * True when the "tipo" argument was "TC"; it decides the year used for the request and the
     * one-time automatic opening of the chat.
     */
    public Boolean modoTcBool = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // From API 28 a second layout is used; both must declare every id looked up below, since
        // each result is used without a null check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            viewScreen = inflater.inflate(R.layout.fragment_agenda_detalhe2, container, false);
        }else{
            viewScreen = inflater.inflate(R.layout.fragment_agenda_detalhe, container, false);
        }
        Log.v("teste2","XXXXX");
        chat = (TextView) viewScreen.findViewById(R.id.chat);
        chatLinear = (LinearLayout) viewScreen.findViewById(R.id.chatLinear);
        // The chat starts hidden; the observer shows it only when chat_aberto is neither null nor
        // "0".
        chat.setVisibility(View.GONE);
        chatLinear.setVisibility(View.GONE);
        anexos = (TextView) viewScreen.findViewById(R.id.anexos);
        anexos.setVisibility(View.GONE);

        zoomInTxt = (TextView) viewScreen.findViewById(R.id.zoomInTxt);
        zoomInTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: from 12 a click gives 14, so the title is 14sp, the body style reads
                // "font-size:14.0px" (a float joined into a String prints the ".0"), and the date
                // and attachment names are 12sp.
                fontSize = fontSize + 2;
                titulo_lbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

                String mimeType = "text/html";
                String encoding = "utf-8";
                String text = "<style>html {  font-size:"+fontSize+"px; }</style>"+ textoHtml;

                // The whole body is reloaded on each click, with a null base URL and no history
                // URL, because only the prefixed style changes.
                texto_lbl.loadDataWithBaseURL(null, text, mimeType, encoding, null);

                // anexos and linkAnexo follow fontSize; the date uses two less, which keeps it
                // smaller than the title.
                data_lbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
                anexos.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                linkAnexo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

                // All five name labels are resized even while their rows are hidden, so a row
                // shown later already has the current size.
                anexo13.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
                anexo23.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
                anexo33.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
                anexo43.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
                anexo53.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
            }
        });
        zoomOutTxt = (TextView) viewScreen.findViewById(R.id.zoomOutTxt);
        zoomOutTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zooming out stops at 5: from 6 a click gives 4, which is raised to 5, and the
                // date and attachment names then get 3sp.
                fontSize = fontSize - 2;
                if(fontSize<5){ fontSize = 5;}
                titulo_lbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

                String mimeType = "text/html";
                String encoding = "utf-8";
                String text = "<style>html {  font-size:"+fontSize+"px; }</style>"+ textoHtml;

                texto_lbl.loadDataWithBaseURL(null, text, mimeType, encoding, null);

                data_lbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
                anexos.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                linkAnexo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

                anexo13.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
                anexo23.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
                anexo33.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
                anexo43.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
                anexo53.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
            }
        });
        // Each attachment slot N is a row anexoN1, an icon anexoN2 and a label anexoN3; all five
        // rows start hidden and the observer shows the slots that are used.
        anexo11 = (LinearLayout) viewScreen.findViewById(R.id.anexo11);
        anexo12 = (ImageView) viewScreen.findViewById(R.id.anexo12);
        anexo13 = (TextView) viewScreen.findViewById(R.id.anexo13);
        anexo11.setVisibility(View.GONE);
        anexo21 = (LinearLayout) viewScreen.findViewById(R.id.anexo21);
        anexo22 = (ImageView) viewScreen.findViewById(R.id.anexo22);
        anexo23 = (TextView) viewScreen.findViewById(R.id.anexo23);
        anexo21.setVisibility(View.GONE);
        anexo31 = (LinearLayout) viewScreen.findViewById(R.id.anexo31);
        anexo32 = (ImageView) viewScreen.findViewById(R.id.anexo32);
        anexo33 = (TextView) viewScreen.findViewById(R.id.anexo33);
        anexo31.setVisibility(View.GONE);
        anexo41 = (LinearLayout) viewScreen.findViewById(R.id.anexo41);
        anexo42 = (ImageView) viewScreen.findViewById(R.id.anexo42);
        anexo43 = (TextView) viewScreen.findViewById(R.id.anexo43);
        anexo41.setVisibility(View.GONE);
        anexo51 = (LinearLayout) viewScreen.findViewById(R.id.anexo51);
        anexo52 = (ImageView) viewScreen.findViewById(R.id.anexo52);
        anexo53 = (TextView) viewScreen.findViewById(R.id.anexo53);
        anexo51.setVisibility(View.GONE);
        // The external link row stays hidden unless the entry has a non-empty link.
        linkAnexo = (TextView) viewScreen.findViewById(R.id.linkAnexo);
        linkAnexo.setVisibility(View.GONE);


        // getArguments() must not be null and must hold "tipo", since tipoAgenda is dereferenced
        // right after; each value is read with getSerializable and cast to String.
        Bundle extras = getArguments();
        idAgenda = (String)extras.getSerializable("idAgenda");
        modoAgenda = (String)extras.getSerializable("modo");
        tipoAgenda = (String)extras.getSerializable("tipo");
        fromPushScreen = (String) extras.getSerializable("fromPushScreen");
        idpush = (String) extras.getSerializable("idpush");
        anopush = (String) extras.getSerializable("anopush");

        // "TC" becomes "T" so the toolbar, download and read-mark branches treat it as a task,
        // while modoTcBool remembers that it came in as TC.
        if(tipoAgenda.equals("TC")){
            tipoAgenda = "T";
            modoTcBool = true;
        }

        // Opens ChatFragment for this entry. historico is passed as a boolean, while frommsg and
        // fromtarefas are passed as the string "true". This fragment is hidden and the container
        // is replaced under the back-stack name "xyz3".
        chatLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatFragment fragment = new ChatFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("idmsg", idAgenda);
                bundle.putSerializable("historico", false);
                bundle.putSerializable("frommsg", "true");
                bundle.putSerializable("fromtarefas", "true");
                // When the chat is opened automatically, this reads the title set just before in
                // the observer; a null title is passed only if the click comes before any load.
                bundle.putSerializable("titulo_fromtarefas", titulo_fromtarefas);

                fragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                transaction.hide(AgendaDetalheFragment.this);
                transaction.addToBackStack("xyz3");
                transaction.replace(R.id.storefront_map, fragment);
                transaction.commit();
            }
        });

        toolbarLbl = (TextView) viewScreen.findViewById(R.id.toolbarLbl);

        // Only "O", "U" and "T" set a title; any other type keeps the layout's default text.
        if(tipoAgenda.equals("O")) {
            toolbarLbl.setText("Ocorrência");
        }
        if(tipoAgenda.equals("U")) {
            toolbarLbl.setText("Comunicado");
        }
        if(tipoAgenda.equals("T")) {
            toolbarLbl.setText("Tarefa");
        }
        // When opened from the agenda list, the BaseFragment back menu is used. From a push, a
        // custom toolbar takes its title from toolbarLbl, which must be set above first.
        // toolbarLbl is then hidden so the title is not shown twice.
        if(fromPushScreen != null){
            configureMenuBack();
        }else{
            // The toolbar color is "#" plus the stored user color, so the stored value must be hex
            // digits that Color.parseColor accepts, or it throws IllegalArgumentException.
            toolbar = (Toolbar) viewScreen.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setTitle(toolbarLbl.getText().toString());
            toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
            toolbarLbl.setVisibility(View.GONE);
            int color = Color.parseColor("#"+ Preferences.getUserColor(getActivity()));
            toolbar.setBackgroundColor(color);
            // Back does not pop the stack: it replaces the container with a new
            // AgendaGrupoFragment that has empty arguments and adds that step under "xyz".
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);

                    AgendaGrupoFragment fragment = new AgendaGrupoFragment();
                    fragment.setArguments(bundle);
                    transaction.addToBackStack("xyz");
                    transaction.replace(R.id.storefront_map, fragment);
                    transaction.commit();
                }
            });
        }

        titulo_lbl = (TextView) viewScreen.findViewById(R.id.titulo_lbl);
        texto_lbl = (WebView) viewScreen.findViewById(R.id.texto_lbl);
        data_lbl = (TextView) viewScreen.findViewById(R.id.data_lbl);

        // Cleared before the request so that no layout placeholder text shows while the entry
        // loads.
        titulo_lbl.setText("");
        texto_lbl.loadData("", "text/html", "utf-8");
        data_lbl.setText("");

        // Both ViewModels are scoped to this fragment and must exist before loadData: viewModel is
        // used at once, and viewModelAuth is used inside the observer.
        viewModelAuth = new ViewModelProvider(this).get(AuthViewModel.class);
        viewModel = new ViewModelProvider(this).get(AgendaViewModel.class);

        loadData();

        return viewScreen;
    }

    /**
     * Case-insensitive substring test, so the extension may appear anywhere: "Foto.JPG" gives
     * "img", and so does "a.jpg.pdf"; anything else gives "documento". anexo must not be null.
     */
    public String returnTipo(String anexo){
        String retorno = "documento";
        if(anexo.toLowerCase().contains(".png") || anexo.toLowerCase().contains(".jpg") || anexo.toLowerCase().contains(".jpeg")){
            retorno = "img";
        }else{
            retorno = "documento";
        }
        return retorno;
    }

    /**
     * Both kinds open AgendaAnexoFragment with the same "url" and "nome_arquivo" arguments. It is
     * added on top of this hidden fragment, not swapped in, so going back shows this screen with
     * its state.
     */
    public void abreTipo(String link,String nomeArquivo){
        if(returnTipo(link).equals("img")){
            Bundle bundle = new Bundle();
            bundle.putSerializable("url", link);
            bundle.putSerializable("nome_arquivo", nomeArquivo);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);

            AgendaAnexoFragment fragment = new AgendaAnexoFragment();
            fragment.setArguments(bundle);
            transaction.hide(AgendaDetalheFragment.this);
            transaction.addToBackStack("xyz");
            transaction.add(R.id.storefront_map, fragment);
            transaction.commit();

        }else{
            Bundle bundle = new Bundle();
            bundle.putSerializable("url", link);
            bundle.putSerializable("nome_arquivo", nomeArquivo);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);

            AgendaAnexoFragment fragment = new AgendaAnexoFragment();
            fragment.setArguments(bundle);
            transaction.hide(AgendaDetalheFragment.this);
            transaction.addToBackStack("xyz");
            transaction.add(R.id.storefront_map, fragment);
            transaction.commit();
        }
    }

    /**
     * Sends the request for the entry and registers the observer that fills the screen; it depends
     * on the views and view models bound in onCreateView.
     */
    public  void loadData(){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        String anoFiltro = String.valueOf(year);
        // The year defaults to the current year from Calendar and is replaced by the stored school
        // year whenever that is non-empty.
        if(!Preferences.getAnoLetivo(getActivity()).equals("")){
           anoFiltro = Preferences.getAnoLetivo(getActivity());
        }

        // Globals is a process-wide singleton whose flags (viuPushAgendaChat, viuPushAgendaChat2,
        // reload) are read and set here across screens.
        final Globals g = Globals.getInstance();

        // the push year is only used for an unseen chat push in TC mode
        String anoPush = anopush;
        if(g.viuPushAgendaChat || modoTcBool == false || anopush ==null){
            anoPush = anoFiltro;
        }

        // The request goes out by school, year, enrolment, type, id and mode; the result arrives
        // through getAgendaAlunoId, which is observed below.
        viewModel.retAgendaAlunobyId(
                    Preferences.getEscola(getActivity()),
                    anoPush,
                    Preferences.getMatricula(getActivity()),
                    tipoAgenda,
                    idAgenda,
                    modoAgenda
                );

        // The progress indicator is shown before observing and hidden in onChanged.
        showProgress();
        // Each emission has three outcomes: an error or null data shows the error, an empty list
        // treats the entry as removed, and otherwise the first item fills the screen.
        viewModel.getAgendaAlunoId().observe(this, new Observer<DataWrapper<List<Evento>>>() {
            @Override
            public void onChanged(DataWrapper<List<Evento>> listDataWrapper) {
                hideProgress();
                if (listDataWrapper.getError() == null && listDataWrapper.getData() != null) {

                    if(listDataWrapper.getData().size()>0){

                        // Only the first event is used; any more in the list are ignored.
                        final Evento evento = listDataWrapper.getData().get(0);

                        Log.e("###","Aqui");
                        // Icon used for attachment slots whose link looks like an image; other
                        // slots keep the icon from the layout.
                        Drawable img = getResources().getDrawable( R.drawable.tipoimagem);
                        Boolean mostrarDownload = false;
                        // "false" is the string used for a missing value. A task with a real
                        // link_anexo turns slot 1 into a download row, and link_anexo must be
                        // non-null here for tasks.
                        if(tipoAgenda.equals("T") &&  !evento.link_anexo.equals("false")){
                            mostrarDownload = true;
                        }

                        // A null chat_aberto leaves the chat hidden as set in onCreateView; "0"
                        // hides it and any other value shows it.
                        if(evento.chat_aberto != null) {
                            if(evento.chat_aberto.equals("0")) {
                                chat.setVisibility(View.GONE);
                                chatLinear.setVisibility(View.GONE);
                            }else{
                                chat.setVisibility(View.VISIBLE);
                                chatLinear.setVisibility(View.VISIBLE);
                            }
                        }

                        // getLink() must not be null. Clicking tries the link as it is first, then
                        // a re-encoded form; if both fail the click does nothing.
                        if(evento.getLink().length()>0) {
                            linkAnexo.setVisibility(View.VISIBLE);
                            linkAnexo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // startActivity throws ActivityNotFoundException when no app
                                    // can handle the URI, which leads to the fallback below.
                                    try {
                                        Intent viewIntent =
                                                new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(evento.getLink()));
                                        startActivity(viewIntent);
                                    }catch(Exception e){
                                        try {
                                            // The java.net.URI constructor throws
                                            // URISyntaxException on illegal characters such as
                                            // spaces, so the fallback helps only with links that
                                            // parse, where toASCIIString percent-encodes non-ASCII
                                            // characters as UTF-8.
                                            URI uri = new URI((evento.getLink()));
                                            String convertido = uri.toASCIIString ();
                                            Intent viewIntent =
                                                    new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse(convertido));
                                            startActivity(viewIntent);
                                        }catch (Exception e2){

                                        }
                                    }
                                }
                            });
                        }

                        // Slot 1 shows for a task download or when nome_anexo is not "false";
                        // unlike slots 2 to 5, nome_anexo is not null-checked here, so it must be
                        // non-null.
                        if(mostrarDownload ||  !evento.nome_anexo.equals("false")){
                            anexos.setVisibility(View.VISIBLE);
                            anexo11.setVisibility(View.VISIBLE);

                            if(returnTipo(evento.link_anexo).equals("img")){
                                anexo12.setImageDrawable(img);
                            }
                            // For a task download the label is a fixed prompt instead of the file
                            // name.
                            if(mostrarDownload){
                                anexo13.setText("Clique para fazer o download");
                            }else {
                                anexo13.setText(evento.nome_anexo);
                            }

                            // The listener captures the final evento, so the click uses the values
                            // of this load.
                            anexo11.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    abreTipo(evento.link_anexo,evento.nome_anexo);
                                }
                            });
                        }
                        // Slots 2 to 5 follow one pattern: a null or "false" name keeps the row
                        // hidden, and when a name is present the matching link must be non-null
                        // for returnTipo.
                        if(evento.nome_anexo2 != null){
                            //se for diferente de false - mostrar.
                            if(!evento.nome_anexo2.equals("false")) {
                                anexos.setVisibility(View.VISIBLE);
                                anexo21.setVisibility(View.VISIBLE);
                                if(returnTipo(evento.link_anexo2).equals("img")){
                                    anexo22.setImageDrawable(img);
                                }
                                anexo23.setText(evento.nome_anexo2);

                                anexo21.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        abreTipo(evento.link_anexo2,evento.nome_anexo2);
                                    }
                                });
                            }
                        }
                        // Slot 3, same rules as slot 2.
                        if(evento.nome_anexo3 != null){
                            //se for diferente de false - mostrar.
                            if(!evento.nome_anexo3.equals("false")) {
                                anexos.setVisibility(View.VISIBLE);
                                anexo31.setVisibility(View.VISIBLE);
                                if(returnTipo(evento.link_anexo3).equals("img")){
                                    anexo32.setImageDrawable(img);
                                }
                                anexo33.setText(evento.nome_anexo3);

                                anexo31.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        abreTipo(evento.link_anexo3,evento.nome_anexo3);
                                    }
                                });
                            }
                        }
                        // Slot 4, same rules as slot 2.
                        if(evento.nome_anexo4 != null){
                            //se for diferente de false - mostrar.
                            if(!evento.nome_anexo4.equals("false")) {
                                anexos.setVisibility(View.VISIBLE);
                                anexo41.setVisibility(View.VISIBLE);
                                if(returnTipo(evento.link_anexo4).equals("img")){
                                    anexo42.setImageDrawable(img);
                                }
                                anexo43.setText(evento.nome_anexo4);

                                anexo41.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        abreTipo(evento.link_anexo4,evento.nome_anexo4);
                                    }
                                });
                            }
                        }
                        // Slot 5, same rules as slot 2.
                        if(evento.nome_anexo5 != null){
                            //se for diferente de false - mostrar.
                            if(!evento.nome_anexo5.equals("false")) {
                                anexos.setVisibility(View.VISIBLE);
                                anexo51.setVisibility(View.VISIBLE);
                                if(returnTipo(evento.link_anexo5).equals("img")){
                                    anexo52.setImageDrawable(img);
                                }
                                anexo53.setText(evento.nome_anexo5);

                                anexo51.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        abreTipo(evento.link_anexo5,evento.nome_anexo5);
                                    }
                                });
                            }
                        }

                        // The title is stored in titulo_fromtarefas before the automatic chat
                        // click below, so ChatFragment receives it.
                        titulo_lbl.setText(evento.getTitulo());
                        titulo_fromtarefas = evento.getTitulo();

                        // Stored so that the zoom handlers can re-render the body with a new size.
                        textoHtml = evento.getTexto();

                        // The chat opens by itself only in TC mode, when a push year was given and
                        // the flag is still false. The flag is then set, so later loads in the
                        // same process do not open it again. callOnClick runs the listener
                        // whatever the row's visibility.
                        if(modoTcBool && anopush != null && g.viuPushAgendaChat2 == false) {
                            chatLinear.callOnClick();
                            g.viuPushAgendaChat2 = true;
                        }


                        String mimeType = "text/html";
                        String encoding = "utf-8";
                        // Uses the same style prefix as the zoom handlers with the current
                        // fontSize, so a zoom made before the load is kept.
                        String text = "<style>html {  font-size:"+fontSize+"px; }</style>"+ textoHtml;

                        texto_lbl.loadDataWithBaseURL(null, text, mimeType, encoding, null);
                        // The stored yyyy-MM-dd date is shown as dd/MM/yyyy. parse reads only a
                        // leading match, so any time text after the date is ignored.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat formatter2 = new SimpleDateFormat("dd/MM/yyyy");

                        try {
                            // If parsing fails, data_lbl keeps the empty text set in onCreateView
                            // and only a log entry is written.
                            Date date = formatter.parse(evento.getData_cadastro());
                            data_lbl.setText(formatter2.format(date));
                            System.out.println(date);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("$$$Data", e.getLocalizedMessage());

                        }

                        // The read mark depends on the type: tasks (including former "TC") call
                        // marcarTarefalidoItem, "U" calls marcarlidoItem and "O" calls
                        // marcarlidoOcorrencia with the mode as well. Success is a message equal
                        // to "true" in any case.
                        if(tipoAgenda != null && tipoAgenda.equals("T")){
                            viewModelAuth.marcarTarefalidoItem(
                                    Preferences.getEscola(getActivity()),
                                    Preferences.getMatricula(getActivity()),
                                    idAgenda
                            );

                            showProgress();
                            // Any reply other than a "true" message, including null data, goes to
                            // ErrorHandler with the wrapper's error.
                            viewModelAuth.getTarefaResultadoMarcarlidoItem().observe(AgendaDetalheFragment.this, dataWrapper -> {
                                hideProgress();
                                if (dataWrapper.getData() != null && dataWrapper.getData().getMessage() != null && dataWrapper.getData().getMessage().equalsIgnoreCase("true")) {
                                    Log.e("Lido", dataWrapper.getData().getMessage());
                                } else {
                                    ErrorHandler.showError(getActivity(), dataWrapper.getError());
                                }
                            });
                        }else if(tipoAgenda != null && tipoAgenda.equals("U")){
                            viewModelAuth.marcarlidoItem(
                                    Preferences.getEscola(getActivity()),
                                    Preferences.getMatricula(getActivity()),
                                    idAgenda
                            );

                            showProgress();
                            // The notice reply is checked the same way as the task reply above.
                            viewModelAuth.getResultadoMarcarlidoItem().observe(AgendaDetalheFragment.this, dataWrapper -> {
                                hideProgress();
                                if (dataWrapper.getData() != null && dataWrapper.getData().getMessage() != null && dataWrapper.getData().getMessage().equalsIgnoreCase("true")) {
                                    Log.e("Lido", dataWrapper.getData().getMessage());
                                } else {
                                    ErrorHandler.showError(getActivity(), dataWrapper.getError());
                                }
                            });
                        }else if(tipoAgenda != null && tipoAgenda.equals("O")){
                            // Only the occurrence call also sends modoAgenda.
                            viewModelAuth.marcarlidoOcorrencia(
                                    Preferences.getEscola(getActivity()),
                                    Preferences.getMatricula(getActivity()),
                                    idAgenda,
                                    modoAgenda
                            );

                            showProgress();
                            // The occurrence reply is checked the same way as the task reply
                            // above.
                            viewModelAuth.getResultadoMarcarlidoOCorrencia().observe(AgendaDetalheFragment.this, dataWrapper -> {
                                hideProgress();
                                if (dataWrapper.getData() != null && dataWrapper.getData().getMessage() != null && dataWrapper.getData().getMessage().equalsIgnoreCase("true")) {
                                    Log.e("Lido", dataWrapper.getData().getMessage());
                                } else {
                                    ErrorHandler.showError(getActivity(), dataWrapper.getError());
                                }
                            });
                        }

                    }else{

                        // An empty list means the entry no longer exists; when the screen came
                        // from a push, that push is deleted by idpush.
                        if(idpush != null){
                            viewModelAuth.deletePush(
                                    Preferences.getEscola(getActivity()),
                                    idpush
                            );

                            showProgress();

                            // Only failures are reported; the toast, flag and exit below run at
                            // once and do not wait for this reply.
                            viewModelAuth.getResultadoDeletePush().observe(AgendaDetalheFragment.this, dataWrapper -> {
                                hideProgress();
                                if (dataWrapper.getData() == null || dataWrapper.getData().getMessage() == null || !dataWrapper.getData().getMessage().equalsIgnoreCase("true")) {
                                    ErrorHandler.showError(getActivity(), dataWrapper.getError());
                                }
                            });

                        }

                        UtilHelper.showToast("Mensagem retirada do sistema",getActivity());
                        // The shared reload flag is set before voltar() leaves this screen.
                        g.reload = true;
                        voltar();

                    }
                } else {
                    // A request error or null data leaves the screen empty and shows the error.
                    ErrorHandler.showError(getActivity(), listDataWrapper.getError());
                }
                // Hides the progress indicator again at the end of every branch.
                hideProgress();
            }
        });

    }

}

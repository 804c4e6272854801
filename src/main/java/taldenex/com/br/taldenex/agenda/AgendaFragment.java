package taldenex.com.br.taldenex.agenda;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Evento;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AgendaFragment extends BaseFragment {

    List<String> listaPeriodos;
    public String codDisciplina;
    ListView listaView;
    public RadioButton recentesRB;
    private AgendaViewModel viewModel;
    TextView tituloTxt;
    public List<Evento> listaarray;
    public List<Evento> lidosArray;
    public List<Evento> naolidosArray;
    private String tipo = "";
    public AgendaFragment agendaFragment;
    private Spinner spAnos;
    private String[] anosletPesquisa;
    private TextView periodoTxt;
    private FragmentManager.OnBackStackChangedListener voltaListener;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.v("teste1","XXXXX");
        viewScreen = inflater.inflate(R.layout.fragment_agenda, container, false);

        configureMenuBack();

        this.agendaFragment = this;

        spAnos = (Spinner) viewScreen.findViewById(R.id.spAnos);
        spAnos.setVisibility(View.GONE);

        periodoTxt = (TextView) viewScreen.findViewById(R.id.periodoTxt);
        periodoTxt.setVisibility(View.GONE);

        tituloTxt = (TextView) viewScreen.findViewById(R.id.tituloTxt);
        tituloTxt.setVisibility(View.GONE);

        spAnos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(spAnos.getWindowToken(), 0);
                return false;
            }
        });

        Globals globals = Globals.getInstance();
        globals.viuPushAgendaChat = true;
        globals.viuPushAgendaChat2 = true;

        listaView = (ListView) viewScreen.findViewById(R.id.lista);
        TextView tituloTool = (TextView) viewScreen.findViewById(R.id.tituloTool);
        recentesRB = (RadioButton) viewScreen.findViewById(R.id.recentesRB);
        recentesRB.setChecked(true);

        SegmentedGroup sr = (SegmentedGroup) viewScreen.findViewById(R.id.segmented2);
        sr.setTintColor(Color.parseColor("#4142D8"));
        sr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(naolidosArray == null || lidosArray == null){
                    listaView.invalidate();
                    return;
                }

                if(recentesRB.isChecked()){
                    listaView.invalidate();
                    listaView.setAdapter(new AgendaAdapter(getActivity(), naolidosArray, agendaFragment));
                    if(naolidosArray.size() == 0)
                    {
                        tituloTxt.setVisibility(View.VISIBLE);
                        if (tipo.equalsIgnoreCase("comunicado")) {
                            tituloTxt.setText("Sem comunicados recentes no momento");
                        }else if(tipo.equalsIgnoreCase("tarefa")){
                            tituloTxt.setText("Sem tarefas recentes no momento");
                        }else if(tipo.equalsIgnoreCase("ocorrencia")){
                            tituloTxt.setText("Sem ocorrências recentes no momento");
                        }
                    }else{
                        tituloTxt.setVisibility(View.GONE);
                    }
                }else{
                    listaView.invalidate();
                    listaView.setAdapter(new AgendaAdapter(getActivity(), lidosArray, agendaFragment));
                    if(lidosArray.size() == 0)
                    {
                        tituloTxt.setVisibility(View.VISIBLE);
                        if (tipo.equalsIgnoreCase("comunicado")) {
                            tituloTxt.setText("Sem comunicados lidos no momento");
                        }else if(tipo.equalsIgnoreCase("tarefa")){
                            tituloTxt.setText("Sem tarefas lidas no momento");
                        }else if(tipo.equalsIgnoreCase("ocorrencia")){
                            tituloTxt.setText("Sem ocorrências lidas no momento");
                        }
                    }else{
                        tituloTxt.setVisibility(View.GONE);
                    }
                }

            }
        });

        if (this.tipo.equalsIgnoreCase("comunicado")) {
            tituloTxt.setText("Sem comunicados recentes no momento");
        }else if(this.tipo.equalsIgnoreCase("tarefa")){
            tituloTxt.setText("Sem tarefas recentes no momento");
        }else if(this.tipo.equalsIgnoreCase("ocorrencia")){
            tituloTxt.setText("Sem ocorrências recentes no momento");
        }


        if (this.tipo != null) {
            if (this.tipo.equalsIgnoreCase("comunicado")) {
                tituloTool.setText("Comunicados");
            }else if(this.tipo.equalsIgnoreCase("tarefa")){
                tituloTool.setText("Tarefas");
            }else if(this.tipo.equalsIgnoreCase("ocorrencia")){
                tituloTool.setText("Ocorrências");
            }
        }

        viewModel = new ViewModelProvider(this).get(AgendaViewModel.class);

        this.destroyProgress();

        loadData();


        getFragmentManager().addOnBackStackChangedListener(voltaListener = new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                if (AgendaFragment.this.isAdded() && AgendaFragment.this.isVisible()) {
                    if (AgendaFragment.this.getUserVisibleHint() == false) {


                    }
                }

                if(recentesRB.isChecked()){
                    listaView.invalidate();
                    listaView.setAdapter(new AgendaAdapter(getActivity(), naolidosArray, agendaFragment));
                }else{
                    listaView.invalidate();
                    listaView.setAdapter(new AgendaAdapter(getActivity(), lidosArray, agendaFragment));
                }

            }
        });


        return viewScreen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds the listener again with the new view.
        getFragmentManager().removeOnBackStackChangedListener(voltaListener);
    }

    private void checarPermissoes(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                    .PERMISSION_GRANTED) {
                Log.v("E","Permission is granted");
            } else {

                Log.e("E","Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.e("E","Permission is granted");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("E","Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }

    public void loadData(){

        Calendar c = Calendar.getInstance();

        int anoAtual = c.get(Calendar.YEAR);

        String anoFiltro;

        if (Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoFiltro = String.valueOf(anoAtual);
        }else{
            anoFiltro = Preferences.getAnoLetivo(getActivity());
        }

        if (codDisciplina == null) {
            codDisciplina = "";
        }
        viewModel.retAgendaAluno(
                Preferences.getEscola(getActivity()),
                anoFiltro,
                Preferences.getMatricula(getActivity()),
                tipo,
                codDisciplina
        );
        showProgress();
        viewModel.getAgendaAluno().observe(this, listaEvento -> {
            listaarray = listaEvento.getData();
            lidosArray = new ArrayList();
            naolidosArray = new ArrayList();
            listaPeriodos = new ArrayList();

            if(listaarray != null) {
                for (Evento item : listaarray
                ) {
                    Log.v("LEAOXX LIDO", item.getLido()+"");
                    if (!this.listaPeriodos.contains(item.periodo)) {
                        this.listaPeriodos.add(item.periodo);
                    }
                    if(item.getLido().equals("false")){
                            naolidosArray.add(item);
                    }else{
                            lidosArray.add(item);
                    }
                }
            }


            Collections.sort(this.listaPeriodos);
            this.listaPeriodos.add(0, "Todos");

            if(codDisciplina != null && codDisciplina.length() > 0){

                this.spAnos.setVisibility(View.VISIBLE);
                this.periodoTxt.setVisibility(View.VISIBLE);

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, listaPeriodos);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spAnos.setAdapter(dataAdapter);

                spAnos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i >= 0 && listaarray != null) {

                            tituloTxt.setVisibility(View.GONE);

                            naolidosArray.clear();
                            lidosArray.clear();

                            // position 0 is "Todos" and keeps every period
                            for (Evento ev: listaarray
                            ) {
                                if(i == 0 || ev.periodo.equals(listaPeriodos.get(i))){
                                    if(ev.getLido().equals("false")){
                                        naolidosArray.add(ev);
                                    }else{
                                        lidosArray.add(ev);
                                    }
                                }
                            }

                            if(recentesRB.isChecked()){
                                listaView.invalidate();
                                listaView.setAdapter(new AgendaAdapter(getActivity(), naolidosArray, agendaFragment));
                                if(naolidosArray.size() == 0)
                                {
                                    tituloTxt.setVisibility(View.VISIBLE);
                                }else{
                                    tituloTxt.setVisibility(View.GONE);
                                }

                            }else{
                                listaView.invalidate();
                                listaView.setAdapter(new AgendaAdapter(getActivity(), lidosArray, agendaFragment));
                                if(lidosArray.size() == 0)
                                {
                                    tituloTxt.setVisibility(View.VISIBLE);
                                }else{
                                    tituloTxt.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            }else {
                this.periodoTxt.setVisibility(View.GONE);
                spAnos.setVisibility(View.GONE);
            }


            listaView.setAdapter(new AgendaAdapter(getActivity(), naolidosArray, this));
            if(naolidosArray.size() == 0)
            {
                tituloTxt.setVisibility(View.VISIBLE);
            }else{
                tituloTxt.setVisibility(View.GONE);
            }
            if(listaEvento.getError() == null){
                listenerClick();

                if(tipo != null && tipo.equalsIgnoreCase("tarefa")){
                    viewModel.marcarAgendaLida(
                            Preferences.getEscola(getActivity())
                            , Preferences.getMatricula(getActivity()));

                    viewModel.getResultadoMarcarlidoAgenda().observe(this, response -> {
                        try {
                            if (response.getData() != null) {
                                if (response.getData().getMessage() != null && response.getData().getMessage().equalsIgnoreCase("true")) {
                                    Log.e("Lido", response.getData().getMessage());
                                } else {
                                    ErrorHandler.showError(getActivity(), response.getError());
                                }
                            }
                        }catch (Exception ex){

                        }
                    });
                }

                if(tipo != null && tipo.equalsIgnoreCase("comunicado")){

                    viewModel.marcarAgendaLida(
                            Preferences.getEscola(getActivity())
                            , Preferences.getMatricula(getActivity()));

                    viewModel.getResultadoMarcarlidoAgenda().observe(this, response -> {
                        try {
                            if (response.getData() != null) {
                                if (response.getData().getMessage() != null && response.getData().getMessage().equalsIgnoreCase("true")) {
                                    Log.e("Lido", response.getData().getMessage());
                                } else {
                                    ErrorHandler.showError(getActivity(), response.getError());
                                }
                            }
                        }catch (Exception ex){

                        }
                    });
                }
                else if(tipo != null && tipo.equalsIgnoreCase("ocorrencia")){

                    viewModel.marcarlidoOcorrencia(
                            Preferences.getEscola(getActivity())
                            , Preferences.getMatricula(getActivity()));

                    viewModel.getResultadoMarcarlidoOCorrencia().observe(this, response -> {
                        try {
                            if (response.getData().getMessage() != null && response.getData().getMessage().equalsIgnoreCase("true")) {
                                Log.e("Lido", response.getData().getMessage());
                            } else {
                                ErrorHandler.showError(getActivity(), response.getError());
                            }
                        }catch (Exception ex){

                        }
                    });
                }
            }else{
                ErrorHandler.showError(this.getActivity(), listaEvento.getError());
            }
            hideProgress();
        });
    }

    public class AgendaAdapter extends BaseAdapter {

        private final List<Evento> lista;
        private final Context context;
        private AgendaFragment ownner;

        public AgendaAdapter(Context context, List<Evento> lista, AgendaFragment ownner) {
            this.lista = lista;
            this.context = context;
            this.ownner = ownner;
        }

        @Override
        public int getCount() {
            if (lista != null) {
                return lista.size();
            }
            return 0;
        }

        @Override
        public Evento getItem(int i) {
            if (lista != null && lista.size() != 0) {
                return (Evento) lista.toArray()[i];
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.agenda_item, viewGroup, false);

            final Evento evento = getItem(i);

            TextView dataLbl = (TextView) v.findViewById(R.id.data_lbl);
            TextView tituloLbl = (TextView) v.findViewById(R.id.titulo_lbl);
            TextView textoLbl = (TextView) v.findViewById(R.id.texto_lbl);
            ImageView anexoImg = (ImageView) v.findViewById(R.id.anexonovo);

            if(evento.link_anexo.toLowerCase().contains(".doc") ||
                    evento.link_anexo.toLowerCase().contains(".xls") ||
                    evento.link_anexo.toLowerCase().contains(".pdf") ||
                    evento.link_anexo.toLowerCase().contains(".png") ||
                    evento.link_anexo.toLowerCase().contains(".jpg") ||
                    evento.link_anexo.toLowerCase().contains(".jpeg")){
                anexoImg.setVisibility(View.VISIBLE);
            }else{
                anexoImg.setVisibility(View.GONE);
            }

            tituloLbl.setText(evento.getTitulo());

            textoLbl.setText(Html.fromHtml(evento.getTexto()).toString());

            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");

            try {
                dataLbl.setText(s.format(dt.parse(evento.getData_cadastro())));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("$$$Data", e.getLocalizedMessage());
            }

            return v;
        }

    }

    public void listenerClick() {

        listaView = (ListView) viewScreen.findViewById(R.id.lista);
        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Evento evento;
                if(recentesRB.isChecked()){
                    evento = naolidosArray.get(i);
                }else{
                    evento = lidosArray.get(i);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("idAgenda", evento.getId());
                bundle.putSerializable("modo", evento.modo);
                bundle.putSerializable("fromPushScreen", "false");

                if (evento.getTipo().toLowerCase().equals("ocorrencia") || evento.getTipo().toLowerCase().equals("ocorrência")) {
                    bundle.putSerializable("tipo", "O");
                }else if(evento.getTipo().equals("Comunicado")){
                    bundle.putSerializable("tipo", "U");
                }else{
                    bundle.putSerializable("tipo", "T");
                }


                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);

                AgendaDetalheFragment agendaDetalheFragment = new AgendaDetalheFragment();
                agendaDetalheFragment.setArguments(bundle);

                ft.hide(AgendaFragment.this);
                ft.addToBackStack("xyz");
                ft.add(R.id.storefront_map, agendaDetalheFragment);
                ft.commit();
            }
        });
    }
}

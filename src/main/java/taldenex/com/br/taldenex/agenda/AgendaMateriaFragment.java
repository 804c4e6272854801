package taldenex.com.br.taldenex.agenda;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Evento;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import java.util.Calendar;

public class AgendaMateriaFragment extends BaseFragment {

    private ListView listaView;
    private TextView tituloTxt;
    private AgendaViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_agenda_materia_grupo, container, false);

        configureMenu();
        configureMenuBack();
        listaView = (ListView) viewScreen.findViewById(R.id.lista);
        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Evento evento = (Evento) adapterView.getAdapter().getItem(i);
                String disciplina = evento.cod_disciplina;

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);

                AgendaFragment agendaFragment = new AgendaFragment();
                agendaFragment.setTipo("tarefa");
                agendaFragment.codDisciplina = disciplina;
                ft.hide(AgendaMateriaFragment.this);
                ft.addToBackStack("xyz3");
                ft.replace(R.id.storefront_map, agendaFragment);
                ft.commit();

            }
        });

        viewModel = new ViewModelProvider(this).get(AgendaViewModel.class);
        tituloTxt = (TextView) viewScreen.findViewById(R.id.tituloTxt);
        loadData();

        return viewScreen;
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

        viewModel.retAgendaMaterias(
                Preferences.getEscola(getActivity()),
                anoFiltro,
                Preferences.getMatricula(getActivity())
        );

        showProgress();
        viewModel.getAgendaAluno().observe(this, listaEvento -> {
            listaView.setAdapter(new AgendaMateriasMenuAdapter(getActivity(), listaEvento.getData()));

            if(listaEvento.getData() == null){
                ErrorHandler.showError(getActivity(), listaEvento.getError());
            }else if(listaEvento.getData().size() == 0){
                tituloTxt.setText("Nenhuma tarefa disponível");
                listaView.setVisibility(View.INVISIBLE);
            }
            hideProgress();
        });


    }
}

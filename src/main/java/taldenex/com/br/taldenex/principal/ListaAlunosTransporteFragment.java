/*
 * Lets the user start a transport run for a list of students. On creation it loads the students
 * for the stored school and CPF, then asks ResumoViewModel to fill in each student's link. Only
 * after that does it show the list and record every REGISTRO in alunos. The start button sends
 * those registrations joined by commas, together with coordinates from Globals, and finishes the
 * activity with RESULT_OK on success.
 */
package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Aluno;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;

public class ListaAlunosTransporteFragment extends BaseFragment {
    private ResumoViewModel viewModel;
    private ListView listaView;
    /**
     * Rebuilt from scratch each time the processed list arrives. The adapter also receives this
     * fragment, and this list is public, so the adapter can reach it.
     */
    public ArrayList<String> alunos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_lista_alunos_transporte, container, false);

        listaView = viewScreen.findViewById(R.id.lista);
        Button iniciarBtn = viewScreen.findViewById(R.id.iniciarBtn);
        iniciarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Globals g = Globals.getInstance();
                showProgress();
                viewModel.retTransporteInicia(Preferences.getEscola(getActivity()), Preferences.getCPF(getActivity()),
                        String.join(",", alunos), g.Latitude, g.Longitude);
                // The observer attaches to the LiveData that the retTransporteInicia call just
                // created, so it receives this click's response.
                viewModel.getTransporteInicia().observe(ListaAlunosTransporteFragment.this, inicio -> {
                    hideProgress();
                    if (inicio.getError() != null) {
                        ErrorHandler.showError(getActivity(), inicio.getError());
                    } else if (inicio.getData() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        UtilHelper.showToast("Problema ao iniciar trajeto, tente novamente", getActivity());
                    }
                });
            }
        });

        // Created after the click listener is set, but before the view is returned, so viewModel
        // is already assigned by the time any click can reach onClick.
        viewModel = new ViewModelProvider(this).get(ResumoViewModel.class);
        // getAlunos only starts the request. getlistaAlunos below returns the LiveData that this
        // call stored.
        viewModel.getAlunos(Preferences.getEscola(getActivity()), Preferences.getCPF(getActivity()));
        showProgress();

        viewModel.getlistaAlunos().observe(this, listaAlunosWrapper -> {
            if (listaAlunosWrapper.getError() == null) {
                viewModel.retAlunosProcessados(listaAlunosWrapper.getData(), Preferences.getEscola(getActivity()));

                // Observed inside the outer observer, so each new student list creates a new
                // processed LiveData and a new observer for it. processados is null or empty when
                // the loaded list was.
                viewModel.getAlunosProcessados().observe(this, processados -> {
                    alunos.clear();
                    if (processados != null) {
                        for (Aluno aluno : processados) {
                            alunos.add(aluno.getREGISTRO());
                        }
                    }
                    // The adapter is rebuilt even when processados is null. The progress indicator
                    // is hidden only here or on error, so it stays visible until every photo
                    // request has answered.
                    listaView.setAdapter(new ListaAlunosTransporteAdapter(getActivity(), processados, this));
                    hideProgress();
                });
            } else {
                ErrorHandler.showError(getActivity(), listaAlunosWrapper.getError());
                hideProgress();
            }
        });
        return viewScreen;
    }
}

/*
 * Shows a student's report card for one period, starting from the latest period that has any
 * grade. onCreateView takes a one-time period code from Globals, loads the school's periods into
 * the spinner, and picks the start index from that code or from the period flagged as current.
 * selecionaPeriodoRet then steps back one period at a time until it finds a report with a
 * non-empty grade, selects that period in the spinner and fills the list. Later spinner choices go
 * through selecionaPeriodo, and a row tap opens DetalheMateriaFragment with the tapped Boletim.
 */
package taldenex.com.br.taldenex.boletim;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Boletim;
import taldenex.com.br.taldenex.object.Boletins;
import taldenex.com.br.taldenex.object.Periodo;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.Calendar;
import java.util.List;

public class BoletimMateriasFragment extends BaseFragment {
    private ListView listaView;
    private BoletimViewModel viewModel;
    private Spinner spBimestres;
    private TextView semInfoTxt;
    /**
     * When true, the next spinner selection is skipped and the flag is reset, so one selection
     * causes no reload.
     */
    boolean naoMudar = false;

    /**
     * Period codes in spinner order, filled when the period list arrives. Both the selection
     * callback and selecionaPeriodoRet index into it.
     */
    String[] periCodigo;

    /**
     * Period code handed over through Globals. It is null when none was given, and then the start
     * index comes from the current-period flag instead.
     */
    private String idBoletim;

    /**
     * Spinner index to show. selecionaPeriodoRet moves it back toward 0 while periods have no grades.
     */
    private int atualPos = 0, perPos;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_boletim_materias, container, false);
        semInfoTxt = (TextView) viewScreen.findViewById(R.id.semInfoTxt);

        try {
            Globals globals = Globals.getInstance();

            // If the shared idBoletim is null, the call throws and the empty catch absorbs it,
            // leaving idBoletim null.
            if (globals.idBoletim.length() > 0) {
                idBoletim = globals.idBoletim;
                // Clearing the shared value means the requested period applies to this opening
                // only; later openings start from the current period.
                globals.idBoletim = "";
            }

        }catch (Exception e){}

        configureMenuBack();
        TextView lbl = (TextView) viewScreen.findViewById(R.id.toolbarLbl);
        lbl.setText("Boletim");
        viewModel = new ViewModelProvider(this).get(BoletimViewModel.class);

        spBimestres = (Spinner) viewScreen.findViewById(R.id.spBimestres);
        // Closes the soft keyboard on touch. Returning false keeps the spinner's own touch
        // handling, so it still opens.
        spBimestres.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(spBimestres.getWindowToken(), 0);
                return false;
            }
        });


        listaView = (ListView) viewScreen.findViewById(R.id.lista);

        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Boletim selecionado = ((Boletim) parent.getAdapter().getItem(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("boletim", selecionado);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                DetalheMateriaFragment sample = new DetalheMateriaFragment();
                sample.setArguments(bundle);
                // Hides this list and adds the detail in the same container on the back stack, so
                // Back returns to this fragment.
                ft.hide(BoletimMateriasFragment.this);
                ft.addToBackStack("xyz");
                ft.add(R.id.storefront_map, sample);
                ft.commit();
            }
        });

        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);

        String ano = String.valueOf(mYear);
        final String anoLetivo;
        // The school year is the stored preference when it is set, otherwise the current calendar
        // year. Both period-loading methods repeat this rule.
        if (Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoLetivo = ano;
        } else {
            anoLetivo = Preferences.getAnoLetivo(getActivity());
        }

        showProgress();

        viewModel.recPeriodos(Preferences.getEscola(getActivity()), anoLetivo);
        viewModel.getPeriodos().observe(BoletimMateriasFragment.this, new Observer<DataWrapper<List<Periodo>>>() {
            @Override
            public void onChanged(DataWrapper<List<Periodo>> listDataWrapper) {
                // Progress is hidden as soon as the periods arrive; the report loads started by
                // selecionaPeriodoRet run without the indicator.
                hideProgress();
                if(listDataWrapper.getError() == null && listDataWrapper.getData() != null) {

                    String[] items = new String[(listDataWrapper.getData().size())];
                    String[] codigo = new String[(listDataWrapper.getData().size())];

                    for (int i = 0; i < listDataWrapper.getData().size(); i++) {
                        Periodo per = listDataWrapper.getData().get(i);
                        items[i] = per.getNome_completo_periodo();
                        codigo[i] = per.getPeriodo();
                        // With no requested code, the last period whose periodo_atual is "true" in
                        // any letter case wins. With a requested code, the period whose code
                        // equals it ignoring case wins. If nothing matches, atualPos keeps its old
                        // value, which is 0 on a first load.
                        if (idBoletim == null) {
                            if (per.getPeriodo_atual() != null) {
                                if (per.getPeriodo_atual().equalsIgnoreCase("true")) {
                                    atualPos = i;
                                }
                            }
                        } else {
                            if (per.getPeriodo() != null) {
                                if (per.getPeriodo().equalsIgnoreCase(idBoletim)){
                                    atualPos = i;
                                }
                            }
                        }

                    }

                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, items);
                    adapter.setDropDownViewResource
                            (android.R.layout.simple_spinner_dropdown_item);
                    spBimestres.setAdapter(adapter);
                    spBimestres
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent,
                                                           View view, int position, long id) {
                                    if(!naoMudar) {
                                        showProgress();
                                        // A manual choice loads that exact period, with no
                                        // step-back search.
                                        selecionaPeriodo(periCodigo[position] + "");
                                    } else {
                                        naoMudar = false;
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                    // Must be set before selecionaPeriodoRet and before any selection callback, since
                    // both index into it.
                    periCodigo = codigo;
                    // An empty period list leaves periCodigo with no index 0. The catch absorbs
                    // that, and no report is loaded.
                    try {
                        selecionaPeriodoRet(periCodigo[atualPos] + "");
                    }catch (Exception e){}

                } else {
                    ErrorHandler.showError(getActivity(), listDataWrapper.getError());
                    hideProgress();
                }
            }
        });

        return viewScreen;
    }

    /**
     * Loads the report of the period with code periodo, as chosen in the spinner.
     */
    final void selecionaPeriodo(String periodo) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);

        String ano = String.valueOf(mYear);
        final String anoLetivo;
        if (Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoLetivo = ano;
        } else {
            anoLetivo = Preferences.getAnoLetivo(getActivity());
        }

        // Requests the report for the school, year, period and matricula value; the result arrives
        // through getBoletim().
        viewModel.recBoletim(Preferences.getEscola(getActivity()), anoLetivo, periodo, Preferences.getMatricula(getActivity()));
        viewModel.getBoletim().observe(BoletimMateriasFragment.this, new Observer<DataWrapper<Boletins>>() {
            @Override
            public void onChanged(DataWrapper<Boletins> boletinsDataWrapper) {
                hideProgress();
                if(boletinsDataWrapper.getError() == null && boletinsDataWrapper.getData() != null) {
                    try {
                        // The adapter is set before the null check, so it also receives a null
                        // grade list.
                        listaView.setAdapter(viewModel.createBoletimAdapter(getActivity(), boletinsDataWrapper.getData().getNotas_boletim()));
                        // A null grade list shows the no-data text and hides the list. An empty
                        // but non-null list keeps the list visible with no rows.
                        if (boletinsDataWrapper.getData().getNotas_boletim() == null) {
                            semInfoTxt.setVisibility(View.VISIBLE);
                            listaView.setVisibility(View.GONE);
                        } else {
                            semInfoTxt.setVisibility(View.GONE);
                            listaView.setVisibility(View.VISIBLE);
                        }
                    }catch(Exception e){

                    }
                } else {
                    ErrorHandler.showError(getActivity(), boletinsDataWrapper.getError());
                }
            }
        });
    }


    /**
     * Searches backward from the period at atualPos. It loads that period's report and, if no row
     * has a grade, decrements atualPos and calls itself with the earlier code. Example: starting
     * at index 3, with periods 3 and 2 ungraded and period 1 graded, it loads 3, then 2, then 1,
     * and selects index 1. At index 0 with no grade it stops and shows nothing.
     */
    private void selecionaPeriodoRet(String periodo) {

        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);

        String ano = String.valueOf(mYear);
        final String anoLetivo;
        if (Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoLetivo = ano;
        } else {
            anoLetivo = Preferences.getAnoLetivo(getActivity());
        }

        // Tentar pegar na atual, caso nao tenha vai para a anterior...
        viewModel.recBoletim(Preferences.getEscola(getActivity()), anoLetivo, periodo, Preferences.getMatricula(getActivity()));
        viewModel.getBoletim().observe(BoletimMateriasFragment.this, new Observer<DataWrapper<Boletins>>() {
            @Override
            public void onChanged(DataWrapper<Boletins> boletinsDataWrapper) {
                hideProgress();
                // A null report or a null grade list ends the search without changing the screen.
                if(boletinsDataWrapper.getError() == null) {
                    if(boletinsDataWrapper.getData() != null && boletinsDataWrapper.getData().getNotas_boletim() != null) {
                        boolean achou = false;
                        // One row with a non-empty nota is enough; null and "" both count as no
                        // grade.
                        for (Boletim b : boletinsDataWrapper.getData().getNotas_boletim()) {
                            if (b.getNota() != null && !b.getNota().equalsIgnoreCase(""))
                                achou = true;
                        }

                        if (!achou) {
                            // atualPos is changed in place, so the field ends up holding the index
                            // that was finally chosen.
                            if (atualPos > 0) {
                                atualPos = atualPos - 1;
                                selecionaPeriodoRet(periCodigo[atualPos] + "");
                            }

                        } else {
                            // Selecting fires the spinner listener, which with naoMudar false
                            // loads the same period again through selecionaPeriodo.
                            spBimestres.setSelection(atualPos);
                            // Fills the list from the report already loaded for the chosen period.
                            listaView.setAdapter(viewModel.createBoletimAdapter(getActivity(), boletinsDataWrapper.getData().getNotas_boletim()));
                        }
                    }
                } else {
                    // An error ends the search at the current step.
                    ErrorHandler.showError(getActivity(), boletinsDataWrapper.getError());
                }
            }
        });



    }
}

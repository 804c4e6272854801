/*
 * Lists a student's evaluations for a chosen period and opens a detail screen for a tapped row.
 * onCreateView fetches the school's periods for the school year and fills the spinner with their
 * names. It keeps their codes in periCodigo at the same positions, then selects the period flagged
 * as current. Each spinner selection calls selecionaPeriodo, which asks AvaliacoesViewModel for
 * that period's evaluations and puts the result in the list. A row tap passes the row's discipline
 * id and pAtual to DetalheAvaliacaoFragment.
 */
package taldenex.com.br.taldenex.avaliacoes;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.boletim.BoletimViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Avaliacoes;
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

public class AvaliacoesFragment extends BaseFragment {
    private AvaliacoesViewModel viewModel;
    /**
     * Used only for the period list; the evaluations themselves come from viewModel.
     */
    private BoletimViewModel boletimViewModel;
    private ListView listaView;
    private Spinner spBimestres;
    /**
     * Period codes in spinner order. It stays null until the period list arrives, and the
     * selection callback indexes into it.
     */
    String[] periCodigo;
    private TextView semInfoTxt;
    /**
     * Period code last passed to selecionaPeriodo. The detail screen receives it as "periodo".
     */
    private String pAtual = "1";

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_avaliacoes, container, false);
        viewModel = new ViewModelProvider(this).get(AvaliacoesViewModel.class);
        boletimViewModel = new ViewModelProvider(this).get(BoletimViewModel.class);

        configureMenuBack();

        listaView = (ListView) viewScreen.findViewById(R.id.lista);
        semInfoTxt = (TextView) viewScreen.findViewById(R.id.semInfoTxt);


        // The tapped row's adapter item is cast to Avaliacoes, and its discipline id is handed to
        // the detail screen together with the period in pAtual.
        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Avaliacoes av = ((Avaliacoes) parent.getAdapter().getItem(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("idDisciplina", av.getId_disciplina());
                bundle.putSerializable("periodo", pAtual);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                DetalheAvaliacaoFragment fragment = new DetalheAvaliacaoFragment();
                fragment.setArguments(bundle);
                // The list is hidden rather than replaced, and the transaction goes on the back
                // stack, so Back removes the detail and shows this fragment again.
                ft.hide(AvaliacoesFragment.this);
                ft.addToBackStack("xyz");
                ft.add(R.id.storefront_map, fragment);
                ft.commit();
            }
        });


        spBimestres = (Spinner) viewScreen.findViewById(R.id.spBimestres);
        // Closes the soft keyboard when the spinner is touched. Returning false lets the spinner
        // still handle the touch and open.
        spBimestres.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(spBimestres.getWindowToken(), 0);
                return false;
            }
        });

        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);

        String ano = String.valueOf(mYear);
        final String anoLetivo;
        // The school year is the stored preference when it is set, otherwise the current calendar
        // year from Calendar. selecionaPeriodo repeats the same rule.
        if (Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoLetivo = ano;
        } else {
            anoLetivo = Preferences.getAnoLetivo(getActivity());
        }

        // Hidden again in the period observer, on both the success path and the error path.
        showProgress();

        boletimViewModel.recPeriodos(Preferences.getEscola(getActivity()), anoLetivo);
        boletimViewModel.getPeriodos().observe(AvaliacoesFragment.this, new Observer<DataWrapper<List<Periodo>>>() {
            @Override
            public void onChanged(DataWrapper<List<Periodo>> listDataWrapper) {

                // Needs both no error and non-null data; otherwise the error is shown and the
                // spinner stays empty.
                if (listDataWrapper.getError() == null && listDataWrapper.getData() != null) {

                    // items holds the display names and codigo holds the period codes, index for
                    // index, so a spinner position maps straight to a code.
                    String[] items = new String[(listDataWrapper.getData().size())];
                    String[] codigo = new String[(listDataWrapper.getData().size())];
                    int atualPos = 0;
                    for (int i = 0; i < listDataWrapper.getData().size(); i++) {
                        Periodo per = listDataWrapper.getData().get(i);
                        items[i] = per.getNome_completo_periodo();
                        codigo[i] = per.getPeriodo();
                        // atualPos starts at 0 and takes the index of the last period whose
                        // periodo_atual is "true" in any letter case. If no period is flagged, the
                        // first one is used.
                        if (per.getPeriodo_atual() != null) {
                            if (per.getPeriodo_atual().equalsIgnoreCase("true")) {
                                atualPos = i;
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
                                    showProgress();
                                    selecionaPeriodo(periCodigo[position] + "");
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });

                    // Assigned after the listener is attached but before setSelection, because the
                    // selection callback reads periCodigo[position].
                    periCodigo = codigo;
                    hideProgress();
                    // Selecting fires onItemSelected, which shows progress again and loads that
                    // period through selecionaPeriodo.
                    spBimestres.setSelection(atualPos);

                } else {
                    hideProgress();
                    ErrorHandler.showError(getActivity(), listDataWrapper.getError());
                }
            }
        });

        return viewScreen;
    }

    /**
     * Loads the evaluations of the period with code periodo. pAtual is updated first, so a tap on
     * a row opens the period shown on screen.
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

        pAtual = periodo;
        // Passes the school, the year, the period code and the matricula value from Preferences;
        // the result arrives through getAvaliacoes().
        viewModel.init(Preferences.getEscola(getActivity()), anoLetivo,
                periodo + "", Preferences.getMatricula(getActivity()));
        // Each call registers another observer, with the fragment as lifecycle owner.
        viewModel.getAvaliacoes().

                observe(AvaliacoesFragment.this, new Observer<DataWrapper<List<Avaliacoes>>>() {
                    @Override
                    public void onChanged(DataWrapper<List<Avaliacoes>> accWrapper) {
                        if (accWrapper.getError() == null && accWrapper.getData() != null) {
                            listaView.setAdapter(viewModel.createListaAvaliacoesAdapter(getActivity(), accWrapper.getData()));
                            // An empty list still gets an adapter; only the visibility of the
                            // no-data text changes.
                            if (accWrapper.getData().size() == 0) {
                                semInfoTxt.setVisibility(View.VISIBLE);
                            } else {
                                semInfoTxt.setVisibility(View.GONE);
                            }
                        } else {
                            ErrorHandler.showError(getActivity(), accWrapper.getError());
                        }
                        // Runs on both success and error, ending the progress started in
                        // onItemSelected.
                        hideProgress();
                    }
                });
    }


}

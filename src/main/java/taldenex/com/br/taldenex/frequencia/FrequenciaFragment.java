/*
 * Shows a student's attendance per subject for a chosen grading period. On creation it fetches the
 * periods for the saved school and school year through BoletimViewModel. It fills the period
 * spinner and picks a starting position, then loads attendance with selecionaPeriodoRet, which
 * steps back to earlier periods until one has recorded presences. Later spinner choices go through
 * selecionaPeriodo, which shows whatever the chosen period returns. The period codes in periCodigo
 * run parallel to the spinner labels, and atualPos is the shared index into both.
 */
package taldenex.com.br.taldenex.frequencia;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.boletim.BoletimViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Frequencia;
import taldenex.com.br.taldenex.object.Periodo;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import java.util.Calendar;
import java.util.List;

public class FrequenciaFragment extends BaseFragment {
    private AproveitamentoViewModel viewModel;
    private BoletimViewModel boletimViewModel;

    private ListView listaView;
    private Spinner spBimestres;
    private TextView semInfoTxt;
    private String idBoletim;
    private String pAtual = "1";
    private boolean firstLoad = false;

    /**
     * Period codes at the same indexes as the spinner labels, so a spinner position maps straight
     * to the code sent to the repository.
     */
    String[] periCodigo;

    /**
     * Index of the period being shown. The period list sets it at first, and selecionaPeriodoRet
     * lowers it when it steps back.
     */
    private int atualPos = 0;

    /**
     * When true, the next spinner selection is consumed without loading, and the flag is reset.
     */
    boolean naoMudar = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_frequencia, container, false);
        // viewScreen is assigned just before this call because configureMenuBack looks up the
        // toolbar inside it.
        configureMenuBack();

        viewModel =
                new ViewModelProvider(this).get(AproveitamentoViewModel.class);

        boletimViewModel =
                new ViewModelProvider(this).get(BoletimViewModel.class);

        listaView = viewScreen.findViewById(R.id.lista);

        spBimestres = viewScreen.findViewById(R.id.spBimestres);


        semInfoTxt = viewScreen.findViewById(R.id.semInfoTxt);

        // Hides the soft keyboard whenever the spinner is touched. Returning false leaves the
        // touch to the spinner so it still opens.
        spBimestres.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(spBimestres.getWindowToken(), 0);
                return false;
            }
        });

        String anoAtual = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        String anoLetivo = anoAtual;

        // A non-empty saved school year overrides the current calendar year. An empty preference
        // keeps the calendar year.
        if (!Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoLetivo = Preferences.getAnoLetivo(getActivity());
        }

        showProgress();

        boletimViewModel.recPeriodos(Preferences.getEscola(getActivity()), anoLetivo);

        // The fragment is the lifecycle owner, so this runs while it is active and stops when it
        // is destroyed. The progress dialog shown above is closed on both success and error.
        boletimViewModel.getPeriodos().observe(this, dadosDataWrapper -> {
            hideProgress();

            if(dadosDataWrapper.getError() == null && dadosDataWrapper.getData() != null){
                String[] periodos = new String[dadosDataWrapper.getData().size()];
                periCodigo = new String[dadosDataWrapper.getData().size()];

                for (int i = 0; i < dadosDataWrapper.getData().size(); i++) {
                    Periodo periodo = dadosDataWrapper.getData().get(i);
                    periodos[i] = periodo.getNome_completo_periodo();

                    periCodigo[i] = periodo.getPeriodo();

                    // With no idBoletim, the starting position is the period flagged periodo_atual
                    // "true"; otherwise it is the one whose code equals idBoletim. A later match
                    // overwrites an earlier one, and with no match atualPos keeps its prior value.
                    // For example, codes 1 to 4 with code 3 flagged give atualPos 2.
                    if (idBoletim == null) {
                        if (periodo.getPeriodo_atual() != null && periodo.getPeriodo_atual().equalsIgnoreCase("true"))
                            atualPos = i;
                    } else {

                        if (periodo.getPeriodo() != null && periodo.getPeriodo().equalsIgnoreCase(idBoletim)) {
                            atualPos = i;
                        }
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, periodos);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spBimestres.setAdapter(adapter);

                // Selecting a position can trigger onItemSelected, so the chosen period may also
                // be loaded through selecionaPeriodo.
                spBimestres.setSelection(atualPos);

                spBimestres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        if (!naoMudar) {
                            showProgress();
                            selecionaPeriodo(String.valueOf(periCodigo[position]));
                        } else
                            naoMudar = false;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {

                    }

                });

                // An empty period list shows an empty spinner and loads no attendance.
                if (periCodigo.length > 0) {
                    // Uses selecionaPeriodoRet rather than selecionaPeriodo, so an empty starting period
                    // falls back to earlier ones.
                    selecionaPeriodoRet(String.valueOf(periCodigo[atualPos]));
                }

            }else{
                ErrorHandler.showError(getActivity(), dadosDataWrapper.getError());
                hideProgress();
            }
        });

        return viewScreen;
    }



    /**
     * Each call makes the ViewModel fetch again and attaches a new observer to the returned
     * LiveData. Whatever the period returns is shown; an empty list reveals semInfoTxt.
     */
    final void selecionaPeriodo(String periodo) {
        String anoAtual = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        String anoLetivo = anoAtual;

        if (!Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoLetivo = Preferences.getAnoLetivo(getActivity());
        }

        viewModel.getFrequencia(Preferences.getEscola(getActivity()), anoLetivo, periodo, Preferences.getMatricula(getActivity()));
        viewModel.getFrequencias().observe(this, dadosDataWrapper -> {
                    hideProgress();

                        if(dadosDataWrapper.getError() == null && dadosDataWrapper.getData() != null) {
                            FrequenciaListaAdapter adapter = new FrequenciaListaAdapter(getActivity(), dadosDataWrapper.getData());
                            listaView.setAdapter(adapter);

                            if (dadosDataWrapper.getData().size() == 0)
                                semInfoTxt.setVisibility(View.VISIBLE);
                            else
                                semInfoTxt.setVisibility(View.GONE);
                        }else{
                            ErrorHandler.showError(getActivity(), dadosDataWrapper.getError());
                        }
        });
    }




    private void selecionaPeriodoRet(String periodo){
        String anoAtual = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        String anoLetivo = anoAtual;

        if (!Preferences.getAnoLetivo(getActivity()).equals("")) {
            anoLetivo = Preferences.getAnoLetivo(getActivity());
        }

        viewModel.getFrequencia(Preferences.getEscola(getActivity()), anoLetivo, periodo, Preferences.getMatricula(getActivity()));
        // Walks backward through periCodigo. A period counts only if at least one record has
        // non-empty presencas. Otherwise atualPos drops by one and the lookup repeats. Example:
        // start at index 2 with no presences, then try index 1, then index 0, then stop. At index
        // 0 with nothing found, the list and semInfoTxt are left unchanged.
        viewModel.getFrequencias().observe(this, dadosDataWrapper -> {

                    hideProgress();
                    if (dadosDataWrapper.getError() == null) {
                        boolean temFrequencia = false;

                        if (dadosDataWrapper.getData() == null || dadosDataWrapper.getData().size() <= 0) {
                            // Sem dados: tenta o período anterior
                            if (atualPos > 0) {
                                atualPos--;
                                selecionaPeriodoRet(periCodigo[atualPos]);
                            }
                        } else {

                            // One record with presences is enough to accept the period; an
                            // all-empty list counts as no attendance.
                            for (Frequencia frequencia : dadosDataWrapper.getData()) {
                                if (frequencia.getPresencas() != null && !frequencia.getPresencas().equalsIgnoreCase("")) {
                                    temFrequencia = true;
                                }
                            }

                            if (!temFrequencia) {
                                if (atualPos > 0) {
                                    atualPos--;
                                    selecionaPeriodoRet(periCodigo[atualPos]);
                                }
                            } else {
                                // Changing the selection here can trigger the spinner listener,
                                // which loads the same period again through selecionaPeriodo.
                                spBimestres.setSelection(atualPos);


                                FrequenciaListaAdapter adapter = new FrequenciaListaAdapter(getActivity(), dadosDataWrapper.getData());
                                listaView.setAdapter(adapter);
                            }
                        }
                    }else{
                        ErrorHandler.showError(getActivity(), dadosDataWrapper.getError());
                    }
        });
    }














    /**
     * Displays one row per Frequencia record, with the subject, classes given and absences. The
     * subject text is tinted with the user's saved color.
     */
    public class FrequenciaListaAdapter extends BaseAdapter {

        private final List<Frequencia> lista;

        private final Context context;

        /**
         * Constructor
         * @param contexto
         */
        public FrequenciaListaAdapter(Context contexto, List<Frequencia> frequenciaData) {
            this.lista = frequenciaData;
            this.context = contexto;
        }

        @Override
        public int getCount() {
            if(lista != null){
                return lista.size();
            }

            return 0;
        }

        @Override
        public Frequencia getItem(int position) {
            if(lista != null && lista.size() != 0){
                // Copies the list into an array and indexes it; the element is the same one
                // lista.get(position) would return.
                return lista.toArray(new Frequencia[]{})[position];
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, and every label is rewritten below so no stale values
            // remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.frequencia_lista, parent, false);
            }

            Frequencia freq = getItem(position);

            TextView mat_lbl = convertView.findViewById(R.id.materia_lbl);
            mat_lbl.setText(freq.getDisciplina());

            TextView nota_lbl = convertView.findViewById(R.id.nota_lbl);
            nota_lbl.setText(freq.getAulas_dadas());
            Log.e("###a-", String.valueOf(freq.getAulas_dadas()));

            TextView falta_lbl = convertView.findViewById(R.id.faltaslbl);
            falta_lbl.setText(freq.getFaltas());
            Log.e("###a", String.valueOf(freq.getFaltas()));


            // The saved color has '#' prepended here, as in BaseFragment's toolbar styling.
            mat_lbl.setTextColor(Color.parseColor("#" + Preferences.getUserColor(context)));

            return convertView;

        }
    }

}

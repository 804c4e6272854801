/*
 * Shows the student's calendar entries for one month of the school year, with previous and next
 * buttons that move the month and reload. loadData asks CalendarioViewModel for the month, which
 * replaces its LiveData, then observes that LiveData and fills the list through the inner
 * CalendarioAdapter. Tapping an entry hides this fragment and adds a CalendarioDetalheFragment,
 * with the entry id and the month, on the back stack. The mes and ano fields are the state shared
 * by the buttons, loadData and the click handler.
 */
package taldenex.com.br.taldenex.calendario;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Calendario;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarioFragment extends BaseFragment {

    private CalendarioViewModel viewModel;
    private ListView listaView;
    private TextView mesTxt, tituloTxt;
    /**
     * Month number from 1 to 12; the buttons keep it in that range.
     */
    private int mes;
    private String ano;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_calendario, container, false);

        configureMenu();

        viewModel = new ViewModelProvider(this).get(CalendarioViewModel.class);

        listaView = (ListView) viewScreen.findViewById(R.id.lista);
        mesTxt = (TextView) viewScreen.findViewById(R.id.mesTxt);
        tituloTxt = (TextView) viewScreen.findViewById(R.id.tituloTxt);

        // Calendar.MONTH counts from zero, so adding one gives 1 for January and 12 for December.
        mes = Calendar.getInstance().get(Calendar.MONTH) + 1;
        ano = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // A non-empty school year from the preferences overrides the current calendar year.
        if (!Preferences.getAnoLetivo(getActivity()).equals("")) {
            ano = Preferences.getAnoLetivo(getActivity());
        }

        viewScreen.findViewById(R.id.anteriorTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At January the button does nothing; the month never wraps into another year.
                if (mes > 1) {
                    mes--;
                    loadData();
                }
            }
        });
        viewScreen.findViewById(R.id.proximoTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mes < 12) {
                    mes++;
                    loadData();
                }
            }
        });

        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Calendario calendario = (Calendario) adapterView.getAdapter().getItem(i);

                Bundle bundle = new Bundle();
                // The detail screen receives the entry id and the month as a string, e.g. "3" for
                // March.
                bundle.putSerializable("calendario", calendario.getId());
                bundle.putSerializable("mes", String.valueOf(mes));

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                CalendarioDetalheFragment fragment = new CalendarioDetalheFragment();
                fragment.setArguments(bundle);
                // Hiding rather than replacing keeps this fragment's month and list, and the back
                // stack entry brings it back on Back.
                ft.hide(CalendarioFragment.this);
                ft.addToBackStack("xyz");
                ft.add(R.id.storefront_map, fragment);
                ft.commit();
            }
        });

        loadData();

        return viewScreen;
    }

    public void loadData(){
        // getMonths is zero-based, so mes 3 reads index 2, the Portuguese name for March, giving a
        // header of that name, " de " and the year.
        mesTxt.setText(new DateFormatSymbols(new Locale("pt", "BR")).getMonths()[mes - 1] + " de " + ano);

        // The request must come before getCalendarioAluno, because it installs the LiveData that
        // the observer below attaches to.
        viewModel.retCalendarAluno(
                Preferences.getMatricula(getActivity()),
                String.valueOf(mes),
                ano,
                Preferences.getEscola(getActivity())
        );

        showProgress();
        // Each call observes the newly created LiveData with this fragment as lifecycle owner; the
        // progress indicator is hidden after either outcome.
        viewModel.getCalendarioAluno().observe(this, wrapper -> {
            if (wrapper.getError() == null) {
                listaView.setAdapter(new CalendarioAdapter(wrapper.getData()));
                // Null or empty data still gets an adapter, which reports zero rows, and tituloTxt
                // is made visible.
                if (wrapper.getData() == null || wrapper.getData().size() == 0) {
                    tituloTxt.setVisibility(View.VISIBLE);
                } else {
                    tituloTxt.setVisibility(View.GONE);
                }
            } else {
                ErrorHandler.showError(getActivity(), wrapper.getError());
            }
            hideProgress();
        });
    }

    public class CalendarioAdapter extends BaseAdapter {

        private final List<Calendario> lista;

        public CalendarioAdapter(List<Calendario> lista) {
            this.lista = lista;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter can be built from an absent result.
            return lista != null ? lista.size() : 0;
        }

        @Override
        public Calendario getItem(int i) {
            return lista.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused; only a missing one is inflated.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.calendario_item, viewGroup, false);
            }

            Calendario calendario = getItem(i);
            TextView diaLbl = (TextView) view.findViewById(R.id.dia_lbl);
            TextView tituloLbl = (TextView) view.findViewById(R.id.titulo_lbl);
            TextView horaLbl = (TextView) view.findViewById(R.id.hora_lbl);

            tituloLbl.setText(calendario.getTitulo());
            try {
                // kk is the 1–24 hour field; the parsed value is shown again as day/month and
                // hour:minute, so a time of 14:30:00 reads 14:30.
                Date data = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(calendario.getData_hora());
                diaLbl.setText(new SimpleDateFormat("dd/MM").format(data));
                horaLbl.setText(new SimpleDateFormat("kk:mm").format(data));
                // The hour is shown only for entries whose evento equals "1"; a null evento hides
                // it.
                horaLbl.setVisibility("1".equals(calendario.getEvento()) ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }
}

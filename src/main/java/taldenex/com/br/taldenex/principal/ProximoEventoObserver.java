/*
 * Forwards each calendar result to ResumoFragment.mostrarProximoEvento together with the views
 * captured at construction, so the fragment redraws the next event whenever the observed LiveData
 * changes. It holds the fragment and five views for as long as it stays registered.
 */
package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.object.Calendario;
import taldenex.com.br.taldenex.util.DataWrapper;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ProximoEventoObserver implements Observer<DataWrapper<List<Calendario>>> {
    public final ResumoFragment resumoFragment;
    public final TextView calendarTitulo;
    public final TextView calendarDataHora;
    public final TextView calendarEndereco;
    public final ImageView calendarIcone;
    public final LinearLayout linearCalendar;

    public ProximoEventoObserver(ResumoFragment resumoFragment, TextView calendarTitulo, TextView calendarDataHora, TextView calendarEndereco, ImageView calendarIcone, LinearLayout linearCalendar) {
        this.resumoFragment = resumoFragment;
        this.calendarTitulo = calendarTitulo;
        this.calendarDataHora = calendarDataHora;
        this.calendarEndereco = calendarEndereco;
        this.calendarIcone = calendarIcone;
        this.linearCalendar = linearCalendar;
    }

    /**
     * Passes the wrapper on unchanged, error and null data included; no checks happen here.
     */
    public final void onChanged(DataWrapper<List<Calendario>> calendarioAluno) {
        this.resumoFragment.mostrarProximoEvento(this.calendarTitulo, this.calendarDataHora, this.calendarEndereco, this.calendarIcone, this.linearCalendar, calendarioAluno);
    }
}

/*
 * Lists events by their disciplina field, one agenda_materia_item row each. A null list counts as
 * zero rows.
 */
package taldenex.com.br.taldenex.agenda;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.object.Evento;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AgendaMateriasMenuAdapter extends BaseAdapter {

    private final List<Evento> lista;

    public AgendaMateriasMenuAdapter(Context context, List<Evento> lista) {
        this.lista = lista;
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
        // Returns null for an empty or null list. getView never meets that case, because getCount
        // is then 0.
        if (lista != null && lista.size() != 0) {
            return lista.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers must work by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.agenda_materia_item, viewGroup, false);
        }

        TextView disciplinaLbl = (TextView) view.findViewById(R.id.disciplina_lbl);
        disciplinaLbl.setText(getItem(i).disciplina);

        return view;
    }
}

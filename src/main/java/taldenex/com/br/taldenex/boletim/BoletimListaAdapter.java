/*
 * Builds one row per Boletim with subject, grade and absences. The subject is colored with the
 * user's color and the grade with the color each item carries. A non-empty dispensa_periodo
 * replaces the grade's text and color.
 */
package taldenex.com.br.taldenex.boletim;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.object.Boletim;
import taldenex.com.br.taldenex.util.Preferences;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter da lista de notas e faltas do boletim.
 */
public class BoletimListaAdapter extends BaseAdapter {
    private final List<Boletim> lista;
    private final Context context;

    public BoletimListaAdapter(Context context, List<Boletim> lista) {
        this.lista = lista;
        this.context = context;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the ListView shows no rows.
        if (lista != null)
            return lista.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public Boletim getItem(int i) {
        // Copies the list into a new array on every call and indexes it. A null or empty list
        // gives null.
        if (lista != null && lista.size() != 0)
            return lista.toArray(new Boletim[lista.size()])[i];

        return null;
    }

    @Override
    public View getView(int id, View convertView, ViewGroup parent) {
        if (convertView == null) {


            LayoutInflater inflater =
                    LayoutInflater.from(parent.getContext());
            convertView = inflater
                    .inflate(R.layout.boletim_lista_item, parent, false);
        }

        Boletim boletim = getItem(id);
        TextView materia = (TextView) convertView.findViewById(R.id.materia_lbl);
        materia.setText(boletim.getDisciplina());

        TextView nota = (TextView) convertView.findViewById(R.id.nota_lbl);
        nota.setText(boletim.getNota());


        TextView falta = (TextView) convertView.findViewById(R.id.faltaslbl);
        falta.setText(boletim.getFaltas());


        // The stored user color gets a "#" prefix, so it must hold only the hex digits.
        // Color.parseColor throws IllegalArgumentException on a value it cannot read.
        materia.setTextColor(Color.parseColor("#" + Preferences.getUserColor(context)));
        // Without cor_nota, the grade's text color is left unchanged.
        if (boletim.getCor_nota() != null) {
            nota.setTextColor(Color.parseColor(boletim.getCor_nota()));
        }

        // Checked after the grade is set, so a non-empty dispensa_periodo overrides both its text
        // and its color. cor_dispensa_periodo must then parse as a color.
        if (boletim.getDispensa_periodo() != null
                && !boletim.getDispensa_periodo().equalsIgnoreCase("")) {
            nota.setTextColor(Color.parseColor(boletim.getCor_dispensa_periodo()));
            nota.setText(boletim.getDispensa_periodo());
        }

        return (convertView);
    }

}

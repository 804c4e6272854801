/*
 * Shows each Periodo in a one-line list row by its full period name, replacing the text the base
 * ArrayAdapter would put in that row.
 */
package taldenex.com.br.taldenex.boletim;

import taldenex.com.br.taldenex.object.Periodo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class BoletimAdapter extends ArrayAdapter<Periodo> {

    public BoletimAdapter(Context context, List<Periodo> lista, boolean bool) {
        super(context, android.R.layout.simple_list_item_1, lista);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root view of simple_list_item_1 is a TextView; the base call
        // handles view recycling.
        TextView periodo = (TextView) super.getView(position, convertView, parent);
        periodo.setText(getItem(position).getNome_completo_periodo());
        return periodo;
    }
}

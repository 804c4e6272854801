/*
 * Lists sectors, optionally led by a fixed pickup-authorization row when the global
 * temAutorizacaoBool flag is set. getCount, getItem and getView all read that same flag, so the
 * row count and the index shift stay in step.
 */
package taldenex.com.br.taldenex.forum;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.object.Setor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SetoresAdapter extends BaseAdapter {

    private final List<Setor> lista;
    private final Context context;

    public SetoresAdapter(Context context, List<Setor> lista) {
        this.lista = lista;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Adds one row for the authorization entry: three sectors with the flag set gives 4, and a
        // null list gives 1 rather than 0.
        Integer i = 0;
        if(Globals.getInstance().temAutorizacaoBool){
            i = 1;
        }
        if (lista != null) {
            return lista.size() + i;
        }
        return 0 + i;
    }

    @Override
    public Setor getItem(int i) {
        Integer j = 0;
        if(Globals.getInstance().temAutorizacaoBool){
            // Shifts positions back by one past the authorization row: with the flag set, position
            // 2 reads list element 1.
            j = -1;
        }
        if (lista != null && lista.size() != 0)
            return lista.toArray()[i + j] != null ? (Setor) lista.toArray()[i + j] : null;
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            view = inflater.inflate(R.layout.privacidade_item, parent, false);
        }

        TextView titulo = (TextView) view.findViewById(R.id.menu_titulo);

        // Position 0 shows the fixed title and never calls getItem, since no list element stands
        // behind that row.
        if(Globals.getInstance().temAutorizacaoBool && position == 0){
            titulo.setText("Autorização para Retirada de Aluno".toUpperCase());
        }else {
            titulo.setText(getItem(position).getNome());
        }


        return view;
    }
}

/*
 * Feeds a list view with pending-document rows. Each row shows the item's description in the
 * user's color, and the rows are read straight from the list passed to the constructor, which the
 * adapter never modifies.
 */
package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.object.DocPendentes;
import taldenex.com.br.taldenex.util.Preferences;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DocPendentesAdapter extends BaseAdapter {

    private final List<DocPendentes> lista;
    private final Context context;

    public DocPendentesAdapter(Context context, List<DocPendentes> lista) {
        this.lista = lista;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        if (this.lista != null) {
            return this.lista.size();
        }
        return 0;
    }

    @Override
    public DocPendentes getItem(int position) {
        if (this.lista == null || this.lista.size() == 0) {
            return null;
        }
        // The whole list is copied to an array on each lookup, and position must be below
        // getCount() or the array access throws.
        return (DocPendentes) this.lista.toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {

        View viewToReturn = oldView;

        if (viewToReturn == null) {
            viewToReturn = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.docpendentes_item, parent, false);
        }

        DocPendentes doc = getItem(position);

        final TextView descricao = (TextView) viewToReturn.findViewById(R.id.descricaolbl);

        descricao.setText(doc.getDescricao());

        // The stored color must be hex digits without the hash, so "1A2B3C" becomes "#1A2B3C". A
        // value parseColor cannot read throws IllegalArgumentException.
        descricao.setTextColor(Color.parseColor("#"+ Preferences.getUserColor(context)));

        return viewToReturn;
    }
}

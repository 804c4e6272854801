/*
 * Shows the graded evaluations of one Avaliacoes object as list rows, one row for each slot among
 * P1 to P5 and T1 to T5 that has a "nota_aval" value. getCount walks those ten slots in a fixed
 * order and stores each usable slot's name and grade in valores. getView then reads each row's
 * title and grade back from valores by position. getView therefore depends on getCount having run
 * first, and a ListView asks for the count before it asks for rows.
 */
package taldenex.com.br.taldenex.avaliacoes;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.object.Avaliacoes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

class AvaliacaoAdapter extends BaseAdapter {
    private final Avaliacoes lista;
    private final Context context;
    /**
     * Insertion-ordered, so the i-th key and the i-th value both belong to row i. Keys start with
     * the row number, so two slots with the same name still make separate rows. The map is never
     * cleared, and a later getCount on the same data rewrites the same keys.
     */
    private LinkedHashMap<String, String> valores = new LinkedHashMap<>();

    public AvaliacaoAdapter(Context context, Avaliacoes lista) {
        this.lista = lista;
        this.context = context;
    }

    @Override
    public int getCount() {

        // Chave: posição + "XXXXX" + nome da avaliação; valor: nota
        int ln = 0;

        // A slot counts only if it exists and has a grade. Example: P1 and P3 are graded and P2 is
        // missing, giving keys "1XXXXX" plus P1's name and "2XXXXX" plus P3's name, and a count of
        // 2. Row numbers stay consecutive across gaps.
        if (lista.getP1() != null && lista.getP1().get("nota_aval") != null) {
            ++ln;
            valores.put(ln + "XXXXX" + lista.getP1().get("nome_aval"), lista.getP1().get("nota_aval" ));
        }
        if (lista.getP2() != null && lista.getP2().get("nota_aval") != null) {
            ++ln;
            valores.put(ln + "XXXXX" + lista.getP2().get("nome_aval"), lista.getP2().get("nota_aval" ));

        }
        if (lista.getP3() != null && lista.getP3().get("nota_aval") != null) {
            ++ln;
            valores.put(ln + "XXXXX" + lista.getP3().get("nome_aval"), lista.getP3().get("nota_aval" ));

        }
        if (lista.getP4() != null && lista.getP4().get("nota_aval") != null) {
            ++ln;
            valores.put(ln + "XXXXX" + lista.getP4().get("nome_aval"), lista.getP4().get("nota_aval" ));

        }
        if (lista.getP5() != null && lista.getP5().get("nota_aval") != null) {
            ++ln;
            valores.put(ln + "XXXXX" + lista.getP5().get("nome_aval"), lista.getP5().get("nota_aval" ));

        }
        if (lista.getT1() != null && lista.getT1().get("nota_aval") != null) {
            ++ln;
            valores.put(ln + "XXXXX" + lista.getT1().get("nome_aval"), lista.getT1().get("nota_aval" ));

        }
        if (lista.getT2() != null && lista.getT2().get("nota_aval") != null) {
            ++ln;
            valores.put(ln + "XXXXX" + lista.getT2().get("nome_aval"), lista.getT2().get("nota_aval" ));

        }
        if (lista.getT3() != null && lista.getT3().get("nota_aval") != null) {
            ++ln;
            valores.put(ln + "XXXXX" + lista.getT3().get("nome_aval"), lista.getT3().get("nota_aval" ));

        }
        if (lista.getT4() != null && lista.getT4().get("nota_aval") != null) {
            ++ln;
            valores.put(ln + "XXXXX" + lista.getT4().get("nome_aval"), lista.getT4().get("nota_aval" ));

        }
        if (lista.getT5() != null && lista.getT5().get("nota_aval") != null) {
            ++ln;
            valores.put(ln + "XXXXX" + lista.getT5().get("nome_aval"), lista.getT5().get("nota_aval" ));
        }

        // The number of graded slots found, from 0 to 10.
        return ln;
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public Avaliacoes getItem(int i) {
        // Every position returns the same Avaliacoes, so a click handler gets the whole object
        // rather than a single evaluation.
        return lista;
    }

    @Override
    public View getView(int id, View convertView, ViewGroup parent) {
        if (convertView == null) {


            LayoutInflater inflater =
                    LayoutInflater.from(parent.getContext());
            convertView = inflater
                    .inflate(R.layout.avaliacao_item, parent, false);
        }

        Avaliacoes avaliacoes = getItem(id);
        TextView titulo = (TextView) convertView.findViewById(R.id.nota_titulo);
        TextView valor = (TextView) convertView.findViewById(R.id.nota_valor);

        try {

            // The keys are copied into a list so they can be indexed by row position. values()
            // keeps the same insertion order, so the title and the grade come from the same slot.
            List<String> keys = new ArrayList<>(valores.keySet());

            if (keys.size() > 0) {
                // The label is whatever follows the separator. The -1 limit keeps an empty name as
                // an empty label, so the row still gets its own text and grade.
                String[] parts = keys.get(id).split("XXXXX", -1);
                String lbl = parts[1];
                titulo.setText(lbl);
                valor.setText(valores.values().toArray()[id]+"");
            }

        } catch (Exception e) { // Deixar
        }

        return (convertView);
    }
}

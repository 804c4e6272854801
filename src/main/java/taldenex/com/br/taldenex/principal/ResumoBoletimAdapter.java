/*
 * Binds a list of Boletim rows into a RecyclerView, inflating one resumo_boletim_item per row to
 * show the discipline and the grade. The discipline color comes from the user's stored color
 * preference, and the grade color comes from each row's cor_nota.
 */
package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.object.Boletim;
import taldenex.com.br.taldenex.util.Preferences;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ResumoBoletimAdapter extends RecyclerView.Adapter<ResumoBoletimAdapter.ViewHolder> {

    /**
     * The list is kept as passed in, not copied. After changing its contents, call a notify method
     * on this adapter before the RecyclerView shows the change.
     */
    private final List<Boletim> notas;
    private final Context context;

    public ResumoBoletimAdapter(List<Boletim> notas, Context context) {
        this.notas = notas;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resumo_boletim_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Boletim boletim = notas.get(position);
        holder.materia.setText(boletim.getDisciplina());
        // The stored user color is expected without a "#". A value of "1A2B3C" becomes "#1A2B3C"
        // before parsing.
        holder.materia.setTextColor(Color.parseColor("#" + Preferences.getUserColor(context)));
        holder.nota.setText(boletim.getNota());
        // Unlike the preference, cor_nota is parsed as is, so it must already carry its "#". When
        // it is null the label keeps the color it had, which on a recycled view may be the
        // previous row's.
        if (boletim.getCor_nota() != null) {
            holder.nota.setTextColor(Color.parseColor(boletim.getCor_nota()));
        }
    }

    @Override
    public int getItemCount() {
        return notas.size();
    }

    /**
     * Caches the two labels so findViewById runs once per inflated item rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView materia;
        TextView nota;

        ViewHolder(View itemView) {
            super(itemView);
            materia = itemView.findViewById(R.id.materia_lbl);
            nota = itemView.findViewById(R.id.nota_lbl);
        }
    }
}

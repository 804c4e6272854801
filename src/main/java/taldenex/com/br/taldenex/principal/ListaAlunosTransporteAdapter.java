/*
 * Renders students the same way as ListaAlunosAdapter, adding a check box on each row for choosing
 * students for transport. The selection lives in the fragment's alunos collection as registration
 * strings, not in the rows, so recycled rows redraw it from there. Tapping the check box toggles
 * the student's registration in that collection; tapping the row flips the box and then runs the
 * same toggle.
 */
package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.object.Aluno;
import taldenex.com.br.taldenex.util.ImageHelper;
import taldenex.com.br.taldenex.util.Preferences;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ListaAlunosTransporteAdapter extends BaseAdapter {

    private final List<Aluno> lista;
    private final Context context;
    public ArrayList alunos = new ArrayList<String>();
    /**
     * This fragment owns the selection; getView reads and changes fragment.alunos, so it must be
     * set before rows are drawn.
     */
    public ListaAlunosTransporteFragment fragment;

    public ListaAlunosTransporteAdapter(Context context, List<Aluno> lista, ListaAlunosTransporteFragment fragment) {
        this.lista = lista;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        if (this.lista != null) {
            return this.lista.size();
        }
        return 0;
    }

    @Override
    public Aluno getItem(int position) {
        if (this.lista == null || this.lista.size() == 0) {
            return null;
        }
        // position must be below getCount(), or the array lookup throws.
        return (Aluno) this.lista.toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {

        View viewToReturn = oldView;

        if (viewToReturn == null) {
            viewToReturn = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.listaaluno_item_transporte, parent, false);
        }

        Aluno aluno = getItem(position);

        final TextView nomeTxt = (TextView) viewToReturn.findViewById(R.id.nomeTxt);
        final ImageView alunoImg = (ImageView) viewToReturn.findViewById(R.id.alunoimg);

        nomeTxt.setTextColor(Color.parseColor("#"+ Preferences.getUserColor(context)));
        nomeTxt.setText(aluno.getNOME_REGISTRO());

        // Both branches set the image, so a recycled row does not keep another student's photo.
        if (aluno.getLink() != null) {
            Picasso.with(context).load(aluno.getLink()).into(alunoImg);
        } else {
            Drawable myIcon = ContextCompat.getDrawable(context , R.drawable.avatari);
            alunoImg.setImageDrawable(ImageHelper.changeColor(myIcon, context));
        }

        // The listeners are set again on every bind because rows are recycled, and each binding
        // captures the student currently shown in that row.
        final CheckBox checkBox1 = (CheckBox) viewToReturn.findViewById(R.id.checkBox1);

        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = aluno.getREGISTRO();

                // The registration is added if absent and removed if present, so this toggle never
                // adds a duplicate. Example: a first click on "123" adds it, and a second click
                // removes it.
                if (!fragment.alunos.contains(value)) {
                    fragment.alunos.add(value);
                } else {
                    fragment.alunos.remove(value);
                }
            }
        });

        RelativeLayout section1 = (RelativeLayout) viewToReturn.findViewById(R.id.relativeClick);
        // The box is set from the stored selection because a recycled box keeps its last state.
        // setChecked does not fire the click listener, so this changes no selection.
        checkBox1.setChecked(fragment.alunos.contains(aluno.getREGISTRO()));

        section1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The box is flipped first and callOnClick then runs the toggle, which keeps the
                // box and the collection in step. An unselected student therefore becomes both
                // checked and added.
                checkBox1.setChecked(!checkBox1.isChecked());
                checkBox1.callOnClick();
            }
        });

        return viewToReturn;
    }
}

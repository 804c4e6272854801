/*
 * Binds student records to list rows. Each row shows the student's name in the user's color, plus
 * either the photo fetched from the student's link through Picasso or a default avatar tinted by
 * ImageHelper. The list passed in is used as is and looked up by position.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ListaAlunosAdapter extends BaseAdapter {

    private final List<Aluno> lista;
    private final Context context;

    public ListaAlunosAdapter(Context context, List<Aluno> lista) {
        this.lista = lista;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {

        View viewToReturn = oldView;

        if (viewToReturn == null) {
            viewToReturn = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.listaaluno_item, parent, false);
        }

        Aluno aluno = getItem(position);

        final TextView nomeTxt = (TextView) viewToReturn.findViewById(R.id.nomeTxt);
        final ImageView alunoImg = (ImageView) viewToReturn.findViewById(R.id.alunoimg);

        // The color preference gets a hash prefix, so it must hold hex digits such as "1A2B3C".
        nomeTxt.setTextColor(Color.parseColor("#"+ Preferences.getUserColor(context)));
        nomeTxt.setText(aluno.getNOME_REGISTRO());

        // A recycled row may still hold another student's image, so both branches set the image
        // view. Picasso loads the link when there is one; otherwise the tinted default avatar is
        // set.
        if (aluno.getLink() != null) {
            Picasso.with(context).load(aluno.getLink()).into(alunoImg);
        } else {
            Drawable myIcon = ContextCompat.getDrawable(context , R.drawable.avatari);
            alunoImg.setImageDrawable(ImageHelper.changeColor(myIcon, context));
        }

        return viewToReturn;
    }
}

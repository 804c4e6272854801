/*
 * Shows one agenda event passed to the constructor: its title, its HTML body, a date converted
 * from yyyy-MM-dd to dd/MM/yyyy, and, when present, an attachment row. Tapping that row opens
 * AgendaAnexoFragment on top of this screen. The toolbar shows the given title, or the event type
 * when the title is empty. voltar picks between the back-arrow menu and the main menu.
 */
package taldenex.com.br.taldenex.agenda;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Evento;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;

public class AgendaManipulaFragment extends BaseFragment {

    private Evento evento;
    private String titulo;
    private boolean voltar;

    public AgendaManipulaFragment(Evento evento, String titulo, boolean voltar) {
        this.evento = evento;
        this.titulo = titulo;
        this.voltar = voltar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_agenda_manipula, container, false);

        if(voltar){
            configureMenuBack();
        }else{
            configureMenu();
        }

        TextView tituloTool = (TextView) viewScreen.findViewById(R.id.tituloTool);
        // titulo must be non-null here, since its length is read. An empty string switches the
        // title to the event type.
        tituloTool.setText(titulo.length() > 0 ? titulo : evento.getTipo());

        TextView tituloLbl = (TextView) viewScreen.findViewById(R.id.titulo_lbl);
        TextView dataLbl = (TextView) viewScreen.findViewById(R.id.data_lbl);
        TextView textoLbl = (TextView) viewScreen.findViewById(R.id.texto_lbl);
        LinearLayout anexoLinear = (LinearLayout) viewScreen.findViewById(R.id.anexoLinear);
        TextView anexoLbl = (TextView) viewScreen.findViewById(R.id.anexoLbl);

        tituloLbl.setText(evento.getTitulo());
        textoLbl.setText(Html.fromHtml(evento.getTexto()));

        // If the stored date does not match yyyy-MM-dd, parsing throws and the label keeps its
        // layout text. The exception is only printed.
        try {
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
            dataLbl.setText(new SimpleDateFormat("dd/MM/yyyy").format(dt.parse(evento.getData_cadastro())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An attachment counts only when nome_anexo is non-null and is not the literal string
        // "false". Otherwise the row is hidden.
        if(evento.nome_anexo != null && !evento.nome_anexo.equals("false")){
            anexoLbl.setText(evento.nome_anexo);
            anexoLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", evento.link_anexo);
                    bundle.putSerializable("nome_arquivo", evento.nome_anexo);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);

                    AgendaAnexoFragment fragment = new AgendaAnexoFragment();
                    fragment.setArguments(bundle);
                    // Uses hide plus add, not replace, so this screen stays alive under the
                    // attachment and Back on "xyz" shows it again.
                    transaction.hide(AgendaManipulaFragment.this);
                    transaction.addToBackStack("xyz");
                    transaction.add(R.id.storefront_map, fragment);
                    transaction.commit();
                }
            });
        }else{
            anexoLinear.setVisibility(View.GONE);
        }

        return viewScreen;
    }
}

/*
 * Builds a menu of the agenda modules the user may open, filtered by access codes stored in
 * preferences, and opens the chosen one. Each of the three codes adds its label in a fixed order.
 * A tap maps the label either to AgendaMateriaFragment for "Tarefas" or to an AgendaFragment told
 * whether to list "comunicado" or "ocorrencia" entries. The inner adapter draws each label with a
 * recoloured icon picked by the same label strings.
 */
package taldenex.com.br.taldenex.agenda;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.auth.Acesso;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.util.ImageHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class AgendaGrupoFragment extends BaseFragment {

    private ListView listaView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_agenda_grupo, container, false);

        configureMenu();

        // The order of these checks is the order of the rows. With no matching code the list stays
        // empty.
        List<String> modulos = new ArrayList<>();
        if(Acesso.checarAcesso(getActivity(), "CM")){
            modulos.add("Comunicados");
        }
        if(Acesso.checarAcesso(getActivity(), "TE")){
            modulos.add("Tarefas");
        }
        if(Acesso.checarAcesso(getActivity(), "OC")){
            modulos.add("Ocorrências");
        }

        listaView = (ListView) viewScreen.findViewById(R.id.lista);
        listaView.setAdapter(new AgendaGrupoAdapter(getActivity(), modulos));
        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dispatch goes by the label text, so these strings must match the ones added
                // above and the ones tested in the adapter. Renaming a label in only one place
                // sends it down the wrong branch.
                String item = (String) adapterView.getAdapter().getItem(i);
                Fragment fragment;

                if(item.equals("Tarefas")){
                    fragment = new AgendaMateriaFragment();
                }else{
                    AgendaFragment agendaFragment = new AgendaFragment();
                    // Any label other than "Tarefas" or "Comunicados" becomes "ocorrencia".
                    agendaFragment.setTipo(item.equals("Comunicados") ? "comunicado" : "ocorrencia");
                    fragment = agendaFragment;
                }

                // Hides this menu and replaces the container content under the back-stack name
                // "xyz2", so Back returns here.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                ft.hide(AgendaGrupoFragment.this);
                ft.addToBackStack("xyz2");
                ft.replace(R.id.storefront_map, fragment);
                ft.commit();
            }
        });

        return viewScreen;
    }

    class AgendaGrupoAdapter extends BaseAdapter {

        private final List<String> lista;
        private final Context context;

        public AgendaGrupoAdapter(Context context, List<String> lista) {
            this.lista = lista;
            this.context = context;
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public String getItem(int i) {
            return lista.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, which is why the click handler reads the item by position
            // instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.agenda_grupo_item, viewGroup, false);
            }

            String item = getItem(i);
            TextView titulo = (TextView) view.findViewById(R.id.menu_titulo);
            titulo.setText(item);

            // Any label not matched here gets the incidents icon.
            Drawable icone;
            if(item.equals("Comunicados")){
                icone = ContextCompat.getDrawable(context, R.drawable.ic_comunicados);
            }else if(item.equals("Tarefas")){
                icone = ContextCompat.getDrawable(context, R.drawable.ic_tarefas);
            }else{
                icone = ContextCompat.getDrawable(context, R.drawable.ic_ocorrencias);
            }
            ImageView img = (ImageView) view.findViewById(R.id.menu_imagem);
            img.setBackground(ImageHelper.changeColor(icone, context));

            return view;
        }
    }
}

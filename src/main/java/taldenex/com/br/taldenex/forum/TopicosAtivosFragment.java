/*
 * Shows one page of a sector's topics. This class lists active topics; the subclass that sets
 * historico lists archived ones. Topics are loaded through ForumViewModel, shown with the inner
 * TopicosAdapter, and a tapped row opens ChatFragment. carregarDados runs when the view is
 * created, when the page becomes visible in the pager, when the back stack changes with
 * TopicosFragment on top, and after a successful archive. mostrarTopicos only observes; a subclass
 * overrides carregarDados to start a different request and then calls it.
 */
package taldenex.com.br.taldenex.forum;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Topico;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

public class TopicosAtivosFragment extends BaseFragment {

    /**
     * Protected so TopicosHistoricoFragment can start its own request and set historico in its
     * constructor.
     */
    protected ForumViewModel viewModel;
    protected String idsetor;
    protected Boolean historico = false;
    private ListView listaView;
    private TextView semInfoTxt;
    /**
     * Kept so onDestroyView can unregister the same listener that onCreateView added.
     */
    private FragmentManager.OnBackStackChangedListener voltaListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewScreen = inflater.inflate(R.layout.fragment_topicos_lista, container, false);

        viewModel = new ViewModelProvider(this).get(ForumViewModel.class);

        listaView = viewScreen.findViewById(R.id.lista);
        semInfoTxt = viewScreen.findViewById(R.id.semInfoTxt);

        // The sector id goes with every topic request and is passed on to the chat.
        idsetor = (String) getArguments().getSerializable("idsetor");

        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topico item = (Topico) parent.getAdapter().getItem(position);
                Bundle call = new Bundle();
                call.putSerializable("idmsg", item.id);
                // historico tells ChatFragment to hide the reply bar for archived topics.
                call.putSerializable("historico", historico);
                call.putSerializable("idsetor", idsetor);
                // ChatFragment shows titulo in its toolbar and hands texto to its message adapter.
                call.putSerializable("titulo", item.titulo);
                call.putSerializable("texto", item.texto);

                ChatFragment link = new ChatFragment();
                link.setArguments(call);

                // The pages live in their TopicosFragment's own manager; the screen to hide is that TopicosFragment, in the activity's
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout)
                        .hide(fm.findFragmentById(R.id.storefront_map))
                        .addToBackStack("xyz")
                        .add(R.id.storefront_map, link)
                        .commit();
            }
        });

        // Back from a chat shows the sector's topics again: read them again (a new topic, the last messages)
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(voltaListener = () -> {
            // isAdded skips callbacks after the fragment is detached. getUserVisibleHint limits
            // the reload to the visible page. The instanceof test limits it to the moment the
            // topics screen is back on top, so other back-stack changes are ignored.
            if (isAdded() && getUserVisibleHint() && getActivity().getSupportFragmentManager().findFragmentById(R.id.storefront_map) instanceof TopicosFragment) {
                carregarDados();
            }
        });

        showProgress();
        carregarDados();

        return viewScreen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds the listener again with the new view.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(voltaListener);
    }

    // The pager calls this when the page's tab is chosen: an archived topic then shows in the history
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewScreen is null before the first onCreateView, which loads on its own, so only later
        // tab selections reload here.
        if (isVisibleToUser && viewScreen != null) {
            carregarDados();
        }
    }

    /**
     * Starts the active-topics request, then observes it. The order matters because mostrarTopicos
     * reads the LiveData this call has just stored.
     */
    public void carregarDados() {
        viewModel.retTopicos(Preferences.getCPF(getActivity()), idsetor, Preferences.getMatricula(getActivity()), Preferences.getEscola(getActivity()));
        mostrarTopicos();
    }

    protected void mostrarTopicos() {
        viewModel.getTopicos().observe(this, dataWrapper -> {
            if (dataWrapper.getError() == null) {
                TopicosAdapter adapter = new TopicosAdapter(dataWrapper.getData());
                // getCount treats a null list as empty, so a null payload shows the no-info text
                // over an empty list.
                semInfoTxt.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                listaView.setAdapter(adapter);
            } else {
                ErrorHandler.showError(getActivity(), dataWrapper.getError());
            }
            hideProgress();
        });
    }

    /**
     * Asks for confirmation first, and only "Sim" archives. A successful archive reloads the list,
     * and mostrarTopicos then hides the progress.
     */
    public void arquivar(Topico item) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Arquivar tópico")
                .setMessage("Deseja arquivar o tópico \"" + item.titulo + "\"?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress();
                        viewModel.arquivarTopico(Preferences.getEscola(getActivity()), item.id);
                        // On error the progress is hidden here, because no reload follows.
                        viewModel.getResultArquivar().observe(TopicosAtivosFragment.this, dataWrapper -> {
                            if (dataWrapper.getError() == null) {
                                carregarDados();
                            } else {
                                ErrorHandler.showError(getActivity(), dataWrapper.getError());
                                hideProgress();
                            }
                        });
                    }
                })
                .setNegativeButton("Não", null)
                .show();
    }

    /**
     * An inner class, so getView can read historico and call arquivar on the enclosing fragment.
     */
    public class TopicosAdapter extends BaseAdapter {
        private final List<Topico> lista;

        public TopicosAdapter(List<Topico> lista) {
            this.lista = lista;
        }

        @Override
        public int getCount() {
            return lista != null ? lista.size() : 0;
        }

        @Override
        public Topico getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topico, parent, false);
            final Topico item = getItem(position);

            ((TextView) view.findViewById(R.id.tituloLbl)).setText(item.titulo);
            ((TextView) view.findViewById(R.id.dataLbl)).setText(item.data);

            // Only active topics can be archived
            ImageView arquivarImg = view.findViewById(R.id.arquivarImg);
            arquivarImg.setVisibility(historico ? View.GONE : View.VISIBLE);
            arquivarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    arquivar(item);
                }
            });
            return view;
        }
    }
}

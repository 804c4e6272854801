/*
 * Lists the user's notifications and acts on them. carregarDados loads them for the stored school,
 * CPF and enrollment and keeps them in listaArray. A tapped row is marked read and then reopened
 * through PrincipalActivity, and a row's delete icon removes it and reloads. NotificacoesViewModel
 * handles loading and marking read, while deletion goes through AuthViewModel.
 */
package taldenex.com.br.taldenex.notificacoes;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.auth.AuthViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Notificacao;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

public class NotificacoesFragment extends BaseFragment {

    private NotificacoesViewModel viewModel;
    private AuthViewModel viewModelAuth;
    private ListView listaView;
    private TextView semInfoTxt;
    /**
     * Set by each successful load. The item click reads it by position, so it must hold the same
     * list the adapter shows.
     */
    public List<Notificacao> listaArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewScreen = inflater.inflate(R.layout.fragment_notificacoes, container, false);

        configureMenu();

        viewModel = new ViewModelProvider(this).get(NotificacoesViewModel.class);
        viewModelAuth = new ViewModelProvider(this).get(AuthViewModel.class);

        listaView = viewScreen.findViewById(R.id.lista);
        semInfoTxt = viewScreen.findViewById(R.id.semInfoTxt);

        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Notificacao item = listaArray.get(position);
                showProgress();
                viewModel.retMarcarLido(Preferences.getEscola(getActivity()), item.idnotificacao);
                // abrirPush runs whatever the mark-read result is, because the wrapper is not
                // checked.
                viewModel.getMarcarLido().observe(NotificacoesFragment.this, wrapper -> {
                    hideProgress();
                    abrirPush(item);
                });
            }
        });

        showProgress();
        carregarDados();

        return viewScreen;
    }

    public void carregarDados() {

        viewModel.retNotificacoes(
                Preferences.getEscola(getActivity()),
                Preferences.getCPF(getActivity()),
                Preferences.getMatricula(getActivity()));

        viewModel.getNotificacoes().observe(this, dataWrapper -> {
            if (dataWrapper.getError() == null) {
                this.listaArray = dataWrapper.getData();

                // A null or empty payload shows the no-info text, and the adapter then has zero
                // rows.
                if (listaArray == null || listaArray.size() == 0) {
                    semInfoTxt.setVisibility(View.VISIBLE);
                } else {
                    semInfoTxt.setVisibility(View.GONE);
                }

                listaView.setAdapter(new NotificacoesAdapter(getActivity(), listaArray));
            } else {
                ErrorHandler.showError(getActivity(), dataWrapper.getError());
            }
            hideProgress();
        });
    }

    // Hands the notification to PrincipalActivity as its push would, so trataPush opens the screen of its tipo
    private void abrirPush(Notificacao item) {
        Intent intent = new Intent(getActivity(), PrincipalActivity.class);
        intent.putExtra("modo", item.modo);
        intent.putExtra("tipo", item.tipo);
        intent.putExtra("idItem", item.iditem);
        intent.putExtra("matricula", Preferences.getMatricula(getActivity()));
        intent.putExtra("nome", Preferences.getNome(getActivity()));
        intent.putExtra("idnotificacao", item.idnotificacao);
        intent.putExtra("anopush", item.ano);
        // CLEAR_TOP with SINGLE_TOP reuses a PrincipalActivity already on the stack, which then
        // receives these extras through onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void apagar(Notificacao item) {
        showProgress();
        viewModelAuth.deletePush(Preferences.getEscola(getActivity()), item.idnotificacao);
        viewModelAuth.getResultadoDeletePush().observe(this, wrapper -> {
            if (wrapper.getError() == null) {
                // The activity's updateNotificacoes runs before the reload. The progress stays up
                // until carregarDados receives its result.
                mActivity.updateNotificacoes();
                carregarDados();
            } else {
                hideProgress();
                ErrorHandler.showError(getActivity(), wrapper.getError());
            }
        });
    }

    public class NotificacoesAdapter extends BaseAdapter {

        private final Context ctx;
        private final List<Notificacao> lista;

        public NotificacoesAdapter(Context ctx, List<Notificacao> lista) {
            this.ctx = ctx;
            this.lista = lista;
        }

        @Override
        public int getCount() {
            return lista != null ? lista.size() : 0;
        }

        @Override
        public Notificacao getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when convertView is null, so each call
            // must set every field and the listener for the current item.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.item_notificacao, parent, false);
            }

            final Notificacao item = getItem(position);

            TextView tituloLbl = convertView.findViewById(R.id.tituloLbl);
            tituloLbl.setText(item.mensagem);
            // Unread notifications are shown in bold
            tituloLbl.setTypeface(null, "1".equals(item.lido) ? Typeface.NORMAL : Typeface.BOLD);

            TextView dataLbl = convertView.findViewById(R.id.dataLbl);
            dataLbl.setText(item.data);

            // The listener is replaced on each bind, so a recycled row deletes the item it shows
            // now, not the one it showed before.
            ImageView apagarImg = convertView.findViewById(R.id.apagarImg);
            apagarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apagar(item);
                }
            });

            return convertView;
        }
    }
}

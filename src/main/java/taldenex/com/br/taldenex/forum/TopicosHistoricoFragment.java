package taldenex.com.br.taldenex.forum;

import taldenex.com.br.taldenex.util.Preferences;

// Archived topics: same list as the active page, read-only chats and no archive button
public class TopicosHistoricoFragment extends TopicosAtivosFragment {

    public TopicosHistoricoFragment() {
        historico = true;
    }

    @Override
    public void carregarDados() {
        viewModel.retTopicosHistorico(idsetor, Preferences.getCPF(getActivity()), Preferences.getMatricula(getActivity()), Preferences.getEscola(getActivity()));
        mostrarTopicos();
    }
}

/*
 * Shows the students linked to the school and CPF stored in Preferences and lets the user pick
 * one. In authorization mode, which is requested once through Globals.autorizacaoAuxBool, the pick
 * goes back through Globals with result code 10. Otherwise the pick is saved to Preferences and to
 * the view model, and configurarAno then loads that student's school years. It saves the first
 * year as the default; where a year is flagged current, it saves that year and closes the activity
 * with result code 10. The student list arrives in two observed steps: first the raw list, then a
 * processed list from which the adapter is built.
 */
package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Aluno;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ListaAlunosFragment extends BaseFragment {
    private ResumoViewModel viewModel;
    private ListView listaView;

    /**
     * These are parallel arrays filled by configurarAno, and the entries at one index describe the
     * same school year.
     */
    private String[] anoslet;
    private String[] anosletPesquisa;
    private String[] anosdescricao;

    private String[] anovigente;
    private String[] anoscorrent;

    /**
     * Set only when the fragment was opened in authorization mode; it changes what a pick does.
     */
    private Boolean temAutorizacao = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_lista_alunos, container, false);

        final Globals sharedData =  Globals.getInstance();

        // The flag is cleared as soon as it is read, so only the fragment created right after it
        // was set runs in authorization mode.
        if (sharedData.autorizacaoAuxBool) {
            sharedData.autorizacaoAuxBool = false;
            temAutorizacao = true;
            TextView tituloTxt = viewScreen.findViewById(R.id.tituloTxt);
            tituloTxt.setText("Escolha o aluno para autorização");
        }

        listaView = viewScreen.findViewById(R.id.lista);
        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                // A position greater than the adapter's count closes the activity without a pick.
                if (position > parent.getAdapter().getCount()) {
                    getActivity().finish();
                    return;
                }

                final Aluno aluno = (Aluno) parent.getAdapter().getItem(position);

                // In authorization mode the name and registration go back through Globals, not
                // Preferences, and the year setup below is never reached.
                if (temAutorizacao) {
                    sharedData.nome = aluno.getNOME_REGISTRO();
                    sharedData.matricula = aluno.getREGISTRO();
                    getActivity().setResult(10, new Intent());
                    getActivity().finish();
                    return;
                } else {
                    Log.e("ASDSADA", aluno.getREGISTRO());

                    Preferences.writeConfig(getActivity(), "nome", aluno.getNOME_REGISTRO());
                    Preferences.writeConfig(getActivity(), "matricula", aluno.getREGISTRO());
                    // The previous student's year choices are blanked before the new student's
                    // years are loaded.
                    Preferences.writeConfig(getActivity(), "anoletivo", "");
                    Preferences.writeConfig(getActivity(), "anoexibe", "");

                    viewModel.setCurrentAluno(aluno.getREGISTRO(), getActivity());
                }

                (new Handler(Looper.getMainLooper()))
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                configurarAno();
                            }
                        });

            }
        });
        // The view model is scoped to this fragment, so the list request and its results live as
        // long as the fragment.
        viewModel = new ViewModelProvider(this).get(ResumoViewModel.class);
        viewModel.getAlunos(Preferences.getEscola(getActivity()), Preferences.getCPF(getActivity()));

        // On an error the message is shown and the progress hidden. On success the raw list is
        // processed for the school, and the code then waits for the processed list.
        viewModel.getlistaAlunos().observe(this, listaAlunosWrapper -> {
            if (listaAlunosWrapper.getError() == null) {
                viewModel.retAlunosProcessados(listaAlunosWrapper.getData(), Preferences.getEscola(getActivity()));

                // Each time the processed list emits, a fresh adapter is built from the view model
                // and the progress indicator is hidden.
                viewModel.getAlunosProcessados()
                        .observe(this, alunosScreenWrapper -> {
                            listaView.setAdapter(viewModel.createListaAlunosAdapter(getActivity()));
                            hideProgress();
                        });
            } else {
                ErrorHandler.showError(getActivity(), listaAlunosWrapper.getError());
                hideProgress();
            }
        });
        return  viewScreen;
    }

    /**
     * Fetches the school years for the stored matricula through the activity-scoped
     * PrincipalViewModel, then writes the chosen year to Preferences under anoletivo, anoexibe and
     * anodescricao. Exceptions thrown while setting up are swallowed.
     */
    public void configurarAno() {
        try {

            // Scoped to the activity, so this is the instance returned to anything that asks the
            // same activity for PrincipalViewModel.
            PrincipalViewModel viewModelAno = new ViewModelProvider(getActivity()).get(PrincipalViewModel.class);

            viewModelAno.recAnosLetivos(Preferences.getEscola(getActivity()), Preferences.getMatricula(getActivity()));

            viewModelAno
                    .getTotalAnos()
                    .observe(this, anosAsync -> {
                        // Nothing is written unless the request succeeded with at least one year.
                        if (anosAsync.getError() == null && anosAsync.getData() != null && anosAsync.getData().size() > 0) {

                            anosletPesquisa = viewModelAno.getArrayAnos();
                            anoslet = viewModelAno.getArrayMostra();
                            anosdescricao = viewModelAno.getArrayDescricao();

                            anoscorrent = viewModelAno.getArrayAnoCorrent();
                            anovigente = viewModelAno.getArrayAnoVigente();

                            try {
                                // Index 0 is the default year. It is kept when no year below is
                                // flagged current.
                                Preferences.writeConfig(getActivity(), "anoletivo", anosletPesquisa[0]);
                                Preferences.writeConfig(getActivity(), "anoexibe", anoslet[0]);
                                Preferences.writeConfig(getActivity(), "anodescricao", anosdescricao[0]);
                            } catch (Exception eq) {
                                // On failure, Crashlytics records which arrays were null, or their
                                // first entries when they were not null.
                                FirebaseCrashlytics mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
                                if (anosletPesquisa == null) {
                                    mFirebaseCrashlytics.setCustomKey("anoletivo_erro", "nulo1");
                                } else {
                                    mFirebaseCrashlytics.setCustomKey("anoletivo_erro", anosletPesquisa[0]);
                                }

                                if (anoslet == null) {
                                    mFirebaseCrashlytics.setCustomKey("anoexibe_erro", "nulo2");
                                } else {
                                    mFirebaseCrashlytics.setCustomKey("anoexibe_erro", anoslet[0]);
                                }

                                if (anosdescricao == null) {
                                    mFirebaseCrashlytics.setCustomKey("anodescricao_erro", "nulo3");
                                } else {
                                    mFirebaseCrashlytics.setCustomKey("anodescricao_erro", anosdescricao[0]);
                                }
                            }

                            // The loop runs over anoscorrent's length and reads the other arrays
                            // at the same index; the first position whose anovigente entry is "1"
                            // wins. Example: flags "0","1","1" pick index 1, which writes its
                            // three values, sets result 10 and finishes. With no "1" the activity
                            // stays open with the values from index 0.
                            for (int pos = 0; pos < anoscorrent.length; pos++) {
                                if (anovigente[pos].equals("1")) {
                                    try {
                                        Preferences.writeConfig(getActivity(), "anoletivo", anosletPesquisa[pos]);
                                        Preferences.writeConfig(getActivity(), "anoexibe", anoslet[pos]);
                                        Preferences.writeConfig(getActivity(), "anodescricao", anosdescricao[pos]);

                                        Intent intent = new Intent();
                                        getActivity().setResult(10, intent);
                                        getActivity().finish();
                                    } catch (Exception ex) {
                                        // If saving the current year or closing the activity
                                        // fails, the user is told to contact the school and the
                                        // session is cleared.
                                        FirebaseCrashlytics mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
                                        mFirebaseCrashlytics.setCustomKey("anoletivo_erro2", anosletPesquisa[0]);
                                        mFirebaseCrashlytics.setCustomKey("anoexibe_erro2", anoslet[0]);
                                        mFirebaseCrashlytics.setCustomKey("anodescricao_erro2", anosdescricao[0]);

                                        UtilHelper.showToast("Problema ao recuperar ano letivo, por favor entrar em contato com a escola", getActivity());
                                        Preferences.clearSession(getActivity());
                                        break;
                                    }
                                    // The loop stops after the first current year, whether saving
                                    // it succeeded or not.
                                    break;
                                }
                            }
                        }
                    });
        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shown on every resume until the list request answers. It is hidden by the list observer.
        if (viewModel.getlistaAlunos().getValue() == null) {
            showProgress();
        }
    }
}

/*
 * Shows the replies to one post in a list and lets the user send, edit, delete or report replies.
 * The post is the one whose id is Globals.idPostaguem, and the first list shown is
 * Globals.respostas. Each action goes through PrincipalViewModel and is followed by observing its
 * LiveData. After a successful send or delete, carregarDados fetches every post again and rebinds
 * the adapter with that post's replies. The edit option in a row's dialog sets alteracaoBool and
 * id_resp, and the next send passes them to retPostMsg. carregarReportar fills listaArrayReportar,
 * which decides whether rows offer the report option.
 */
package taldenex.com.br.taldenex.aconteceescola;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.activity.PrincipalViewModel;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.Acontece;
import taldenex.com.br.taldenex.object.AconteceReportar;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

public class Chat2Fragment extends BaseFragment {
    private PrincipalViewModel viewModel;
    private String idMensagens = "", idMsg = "", idSetor = "", frommsg, fromPushScreen, titulo = "", texto = "";
    private Boolean historico = false;
    private ListView listaView;
    private TextView tituloToolbar;
    private LinearLayout msgLinear;
    private EditText msgEdt;
    private boolean frompush = false;
    /**
     * Set to true by the edit option in a row's dialog and passed as the first argument of
     * retPostMsg. It is reset to false right after each send. It starts as historico's value,
     * false.
     */
    public Boolean alteracaoBool = historico;
    /**
     * Id of the reply last chosen for editing. It is not cleared after a send, so a later plain
     * send still passes this id, together with alteracaoBool false.
     */
    public String id_resp = "";
    /**
     * Report reasons. This stays null until carregarReportar's load succeeds. Each row reads it to
     * decide whether to show the options icon and the report button.
     */
    public List<AconteceReportar> listaArrayReportar;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_chat2, container, false);

        toolbar = (Toolbar) viewScreen.findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The stored colour is prefixed with "#", so it must be bare hex digits. Color.parseColor
        // throws IllegalArgumentException on any other text.
        toolbar.setBackgroundColor(Color.parseColor("#"+Preferences.getUserColor(getActivity())));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back replaces this fragment with AconteceFragment in the storefront_map
                // container, rather than popping the back stack.
                AconteceFragment newFragment = new AconteceFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout)
                        .replace(R.id.storefront_map, newFragment, "").commit();
            }
        });

        listaView = (ListView) viewScreen.findViewById(R.id.lista);
        msgLinear = (LinearLayout) viewScreen.findViewById(R.id.msgLinear);
        msgEdt = (EditText) viewScreen.findViewById(R.id.msgEdt);

        Globals globaln = Globals.getInstance();

        // The first binding shows Globals.respostas as it stands. The list is fetched again only
        // after a successful send or delete.
        listaView.setAdapter(new Chat2Adapter(getActivity(), globaln.respostas, this));

        // The ViewModel is scoped to this fragment, so every observer below reads LiveData from
        // the same instance.
        viewModel = new ViewModelProvider(this).get(PrincipalViewModel.class);


        viewScreen.findViewById(R.id.enviarBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden using the focused view's window token. With no focused
                // view there is nothing to hide.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Only a truly empty box is skipped. Text made only of spaces is still sent.
                if (!msgEdt.getText().toString().equalsIgnoreCase("")) {
                    showProgress();

                    Globals globalpost = Globals.getInstance();

                    viewModel.retPostMsg(alteracaoBool, globalpost.idPostaguem, msgEdt.getText().toString(), Preferences.getEscola(getActivity()), Preferences.getMatricula(getActivity()),
                            Preferences.getAnoLetivo(getActivity()), id_resp);
                    // The flag is reset straight after the call, so only this one send carries the
                    // edit flag.
                    alteracaoBool = false;

                    // Bound to this screen's view, so an answer that comes after leaving it is
                    // dropped. On success the box is cleared and the replies reloaded. The progress
                    // indicator is hidden either way.
                    viewModel.getPostMg().observe(getViewLifecycleOwner(), listWrapper -> {
                        if (listWrapper.getError() == null) {
                            msgEdt.setText("");
                            carregarDados();
                        }

                        hideProgress();
                    });
                }
            }
        });

        // The report reasons load once each time the view is created.
        carregarReportar();
        return viewScreen;
    }

    /**
     * Reloads every post and shows the replies of the one whose id is Globals.idPostaguem, wherever
     * it now sits in the fresh list.
     */
    public void carregarDados() {
        viewModel.retAcontece(Preferences.getEscola(getActivity()), Preferences.getMatricula(getActivity()), Preferences.getAnoLetivo(getActivity()));

        // The fragment itself is the lifecycle owner here, not the view lifecycle.
        viewModel.getAcontece().observe(this, listWrapper -> {
            if (listWrapper.getError() == null && listWrapper.getData() != null) {
                List<Acontece> listaArray = listWrapper.getData();

                Globals globalp = Globals.getInstance();

                // Posts added or removed meanwhile move it; a post no longer listed shows no replies.
                Acontece acontece = null;
                // The loop does not stop at the first match, so if two posts shared the id, the
                // later one would win.
                for (Acontece p : listaArray) {
                    if (p.id.equals(globalp.idPostaguem)) {
                        acontece = p;
                    }
                }

                listaView.invalidate();
                // A fresh adapter replaces the old one. A null reply list gives a count of 0, so
                // the list shows empty.
                listaView.setAdapter(new Chat2Adapter(getActivity(), acontece != null ? acontece.respostas : null, this));
            }

            // The progress indicator is hidden whether the load succeeded or not.
            hideProgress();
        });
    }

    /**
     * Loads the report reasons. listaArrayReportar stays null until a load succeeds; the rows then
     * are bound again, since their options icon depends on it.
     */
    public void carregarReportar() {
        viewModel.retAconteceReportar(Preferences.getEscola(getActivity()), Preferences.getMatricula(getActivity()), Preferences.getAnoLetivo(getActivity()));

        viewModel.getAconteceReportar().observe(this, listWrapper -> {
            if (listWrapper.getError() == null) {
                listaArrayReportar = listWrapper.getData();
                // Rebinds the visible rows so that their options icon reflects the reasons just
                // loaded.
                listaView.invalidateViews();
            }

            hideProgress();
        });
    }



    /**
     * An inner class, so it reads the fragment's msgEdt, alteracaoBool, id_resp,
     * listaArrayReportar and viewModel directly. ownner serves as the lifecycle owner for the
     * report observer.
     */
    public class Chat2Adapter extends BaseAdapter {
        private final Context context;
        private final List<Acontece.respostas> lista;
        private Chat2Fragment ownner;


        public Chat2Adapter(Context context, List<Acontece.respostas> lista, Chat2Fragment ownner) {
            this.lista = lista;
            this.context = context;
            this.ownner = ownner;
        }

        @Override
        public int getCount() {
            return lista != null ? lista.size() : 0;
        }

        @Override
        public Acontece.respostas getItem(int position) {
            // Returns null for an empty or null list. Otherwise it is a plain List.get.
            return (lista == null || lista.size() == 0) ? null : lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart only by position.
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no listener or
            // visibility from a recycled row carries over.
            View viewCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat2, parent, false);

            final Acontece.respostas item = getItem(position);
            TextView tituloLbl = viewCell.findViewById(R.id.tituloLbl);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The name and reply text are put into the HTML as they are, so any tags in them
                // render as markup. For example, name Ana and reply oi become
                // "<strong>Ana:</strong> oi", which shows "Ana:" in bold.
                tituloLbl.setText(Html.fromHtml("<strong>" + item.nome_aluno + ":</strong> " + item.resposta, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tituloLbl.setText(Html.fromHtml("<strong>" + item.nome_aluno + ":</strong> " + item.resposta));
            }

            final ImageView opcoesImg = (ImageView) viewCell.findViewById(R.id.opcoesImg);

            // The options icon shows on the user's own replies, and on the others' only when there
            // is a report reason to offer.
            if(item.matricula.equals(Preferences.getMatricula(getActivity())) || (listaArrayReportar != null && listaArrayReportar.size() != 0)) {
                opcoesImg.setVisibility(View.VISIBLE);
            } else {
                opcoesImg.setVisibility(View.GONE);
            }

            opcoesImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The options dialog reuses the select_sexo layout. Its three text views act
                    // as the edit, delete and report buttons.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View dlgAlert = getLayoutInflater().inflate(R.layout.select_sexo, null);
                    builder.setView(dlgAlert);

                    final TextView button1View = (TextView) dlgAlert.findViewById(R.id.button1);
                    final TextView button2View = (TextView) dlgAlert.findViewById(R.id.button2);
                    final TextView button3View = (TextView) dlgAlert.findViewById(R.id.button3);

                    // Edit and delete are offered only on the user's own replies, matched by
                    // matricula.
                    if (item.matricula.equals(Preferences.getMatricula(getActivity()))) {
                        button1View.setVisibility(View.VISIBLE);
                        button2View.setVisibility(View.VISIBLE);
                    } else {
                        button1View.setVisibility(View.GONE);
                        button2View.setVisibility(View.GONE);
                    }

                    // Report is offered only once reasons have loaded and there is at least one.
                    if (listaArrayReportar == null || listaArrayReportar.size() == 0) {
                        button3View.setVisibility(View.GONE);
                    } else {
                        button3View.setVisibility(View.VISIBLE);
                    }


                    final AlertDialog dialog = builder.create();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    dialog.show();

                    button1View.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Edit copies the reply into the box. The next tap on send then passes
                            // alteracaoBool true and this reply's id_resp.
                            msgEdt.setText(item.resposta);
                            dialog.dismiss();

                            alteracaoBool = true;
                            id_resp = item.id_resp;
                        }
                    });

                    button2View.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Globals globals = Globals.getInstance();
                            showProgress();

                            // Delete sends the reply id and the post id. On success the box is
                            // cleared and the replies are reloaded.
                            viewModel.retDelMsg(item.id_resp, globals.idPostaguem,
                                    Preferences.getEscola(getActivity()), Preferences.getMatricula(getActivity()),
                                    Preferences.getAnoLetivo(getActivity()));

                            viewModel.getDelMg().observe(getViewLifecycleOwner(), listWrapper -> {
                                if(listWrapper.getError() == null) {
                                    msgEdt.setText("");
                                    carregarDados();
                                }
                                hideProgress();
                            });

                            // The dialog closes as soon as the request starts, without waiting for
                            // the answer.
                            dialog.dismiss();
                        }
                    });


                    button3View.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The options dialog closes before the list of reasons opens.
                            dialog.dismiss();

                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Reportar - Motivo");

                            List<String> descList = new ArrayList<>();
                            List<String> idsList = new ArrayList<>();

                            // idsList and descList are filled in the same order, so the index w of
                            // the tapped description picks its id. For example, if the first
                            // reason has id 3, tapping it gives w 0 and sends 3.
                            for (AconteceReportar value : listaArrayReportar) {
                                idsList.add(value.id);
                                descList.add(value.item);
                            }

                            builder.setItems(descList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int w) {
                                    final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                    alert.setTitle("Porque você está reportando essa comentário?");
                                    alert.setMessage("Nossa equipe irá avaliar sua solicitação e tomar as providencias cabíveis.");

                                    final EditText input = new EditText(getActivity());
                                    input.setHint("Ex.: Gostaria de remover a foto do meu filho");
                                    alert.setView(input);

                                    alert.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // An empty justification only shows a toast, and the
                                            // dialog still closes because AlertDialog buttons
                                            // dismiss it. Whitespace alone counts as text.
                                            if (input.getText().toString().length() == 0) {
                                                UtilHelper.showToast("Atenção: Justificativa de reportaguem é obrigatória", getActivity());
                                            } else {
                                                showProgress();

                                                viewModel.retMensagem2(Preferences.getEscola(getActivity()), Preferences.getMatricula(getActivity()),
                                                        Preferences.getAnoLetivo(getActivity()), item.id_resp, idsList.get(w), input.getText().toString());

                                                // A failed report shows the error; the progress
                                                // indicator is hidden either way.
                                                viewModel.getMensagem2().observe(ownner, listWrapper -> {
                                                    if (listWrapper.getError() != null) {
                                                        ErrorHandler.showError(getActivity(), listWrapper.getError());
                                                    }

                                                    hideProgress();
                                                });
                                            }
                                        }
                                    });

                                    // The listener does nothing. The button's default dismissal
                                    // closes the dialog.
                                    alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    });

                                    alert.show();
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
            });

            return viewCell;
        }
    }

}

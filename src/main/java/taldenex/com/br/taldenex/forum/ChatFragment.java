/*
 * Shows one conversation and lets the user reply to it. onCreateView reads the launch arguments,
 * wires the toolbar, send and attachment buttons, and calls carregarDados. carregarDados asks
 * ForumViewModel for task or topic messages and fills the list through ChatMsgTarefasAdapter.
 * enviar picks one of three ViewModel send calls and, when the result comes back without error,
 * clears the box and reloads. A file picked through the attachment button returns in
 * onActivityResult, where it is read whole, Base64-encoded and passed to enviar with its display
 * name. The fromtarefas flag is read once and selects the branch for both loading and sending.
 */
package taldenex.com.br.taldenex.forum;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.forum.adapter.ChatMsgTarefasAdapter;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.object.ForumChat;
import taldenex.com.br.taldenex.util.ErrorHandler;
import taldenex.com.br.taldenex.util.Preferences;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

// Messages of a forum topic, or of a task when "fromtarefas" is "true"; a "historico" topic is read-only
public class ChatFragment extends BaseFragment {

    /**
     * Request code that links the file picker started by the attachment button to
     * onActivityResult. Both sides use this constant, so any distinct int works.
     */
    private static final int RESULT_ANEXO = 444;
    private ForumViewModel viewModel;
    /**
     * All are filled from the fragment arguments in onCreateView. The string flags are compared
     * against the literal "true". The getString defaults turn a missing key into an empty string,
     * not null.
     */
    private String idMsg, idSetor, frommsg, fromtarefas, titulo, texto;
    /**
     * Replaced by the "historico" argument. True hides the reply bar.
     */
    private Boolean historico = false;
    private ListView listaView;
    private TextView tituloToolbar;
    private EditText msgEdt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewScreen = inflater.inflate(R.layout.fragment_chat, container, false);

        configureMenuBack();

        viewModel = new ViewModelProvider(this).get(ForumViewModel.class);

        Bundle args = getArguments();
        // TopicosAtivosFragment stores idmsg as a String and historico as a Boolean with
        // putSerializable, so they are read back the same way.
        idMsg = (String) args.getSerializable("idmsg");
        historico = (Boolean) args.getSerializable("historico");
        frommsg = args.getString("frommsg", "");
        fromtarefas = args.getString("fromtarefas", "");
        idSetor = args.getString("idsetor", "");
        texto = args.getString("texto", "");
        // Task chats take their title from a separate key. With fromtarefas "true" the key is
        // "titulo_fromtarefas", otherwise "titulo". A missing key gives an empty title.
        titulo = args.getString(fromtarefas.equals("true") ? "titulo_fromtarefas" : "titulo", "");

        // Opened by a push there is nothing behind it, so back shows the sectors
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops only when something is stacked behind the chat. With frommsg "true"
                // and an empty back stack, a new SetoresFragment replaces the content of
                // storefront_map instead.
                if (frommsg.equals("true") && getFragmentManager().getBackStackEntryCount() == 0) {
                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout)
                            .replace(R.id.storefront_map, new SetoresFragment()).commit();
                } else {
                    voltar();
                }
            }
        });

        tituloToolbar = viewScreen.findViewById(R.id.tituloToolbar);
        tituloToolbar.setText(titulo);
        listaView = viewScreen.findViewById(R.id.lista);
        msgEdt = viewScreen.findViewById(R.id.msgEdt);

        // Hiding the reply bar on archived topics leaves neither send nor attach reachable.
        viewScreen.findViewById(R.id.msgLinear).setVisibility(historico ? View.GONE : View.VISIBLE);

        viewScreen.findViewById(R.id.enviarBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box sends nothing. Text made only of spaces is not empty and is sent.
                if (!msgEdt.getText().toString().equalsIgnoreCase("")) {
                    // Null name and content mean no attachment, which enviar maps to the text-only
                    // calls.
                    enviar(null, null);
                }
            }
        });

        viewScreen.findViewById(R.id.anexoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, RESULT_ANEXO);
            }
        });

        // The observer in carregarDados hides this progress on both success and error.
        showProgress();
        carregarDados();

        return viewScreen;
    }

    /**
     * Starts the request and then observes the LiveData the ViewModel now holds. The order matters
     * because each getter returns the field that the matching ret call has just assigned. enviar
     * also calls this after a successful send to refresh the list.
     */
    public void carregarDados() {
        String escola = Preferences.getEscola(getActivity());
        String matricula = Preferences.getMatricula(getActivity());

        if (fromtarefas.equals("true")) {
            viewModel.retMsgTopicoTarefas(escola, matricula, idMsg);
            viewModel.getMsgTopicoTarefas().observe(this, dataWrapper -> {
                if (dataWrapper.getError() == null) {
                    // Task messages arrive as a plain list. The topic text from the arguments goes
                    // to the adapter as well.
                    listaView.setAdapter(new ChatMsgTarefasAdapter(this, dataWrapper.getData(), texto));
                } else {
                    ErrorHandler.showError(getActivity(), dataWrapper.getError());
                }
                hideProgress();
            });
        } else {
            viewModel.retMsgTopico(idMsg, escola, Preferences.getCPF(getActivity()), matricula);
            viewModel.getMsgTopico().observe(this, dataWrapper -> {
                // Unlike the task branch, a null payload without an error also takes the error
                // branch.
                if (dataWrapper.getError() == null && dataWrapper.getData() != null) {
                    ForumChat chat = dataWrapper.getData();
                    // A push brings only the topic id; the title comes with the messages
                    if (chat.titulo != null) {
                        tituloToolbar.setText(chat.titulo);
                    }
                    listaView.setAdapter(new ChatMsgTarefasAdapter(this, chat.mensagens, texto));
                } else {
                    ErrorHandler.showError(getActivity(), dataWrapper.getError());
                }
                hideProgress();
            });
        }
    }

    // Sends the typed text, with the attachment when one was picked
    private void enviar(String nomeAnexo, String base64Anexo) {
        // The progress stays up through the reload that follows a successful send. The observer
        // below hides it only on error.
        showProgress();
        String escola = Preferences.getEscola(getActivity());
        String matricula = Preferences.getMatricula(getActivity());
        String msg = msgEdt.getText().toString();

        // Task chats have separate endpoints for text and for text plus file. Topic chats use one
        // call with a "0"/"1" flag. For example, a picked file sends "1" with its name and Base64
        // content, and plain text sends "0" with both null.
        if (fromtarefas.equals("true")) {
            if (base64Anexo == null) {
                viewModel.sendMsgTarefas(escola, matricula, idMsg, msg);
            } else {
                viewModel.sendMsgTarefas64(escola, matricula, idMsg, msg, nomeAnexo, base64Anexo);
            }
        } else {
            viewModel.sendMsg(escola, idMsg, msg, Preferences.getCPF(getActivity()), matricula, idSetor,
                    base64Anexo == null ? "0" : "1", nomeAnexo, base64Anexo);
        }

        // Observed after the send call because resultEnviar is assigned by whichever send method
        // ran above.
        viewModel.getResultEnviar().observe(this, dataWrapper -> {
            if (dataWrapper.getError() == null) {
                // The box is cleared only on success, so a failed message stays typed for another
                // try.
                msgEdt.setText("");
                carregarDados();
            } else {
                ErrorHandler.showError(getActivity(), dataWrapper.getError());
                hideProgress();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or any other request code is ignored.
        if (requestCode == RESULT_ANEXO && resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = data.getData();
                InputStream is = getActivity().getContentResolver().openInputStream(uri);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the stream in 8192-byte chunks until read stops returning data, so the
                // whole file is in memory before it is encoded.
                byte[] buffer = new byte[8192];
                int lidos;
                while ((lidos = is.read(buffer)) > 0) {
                    baos.write(buffer, 0, lidos);
                }
                is.close();

                // The last segment of the URI is the fallback name. When the provider's query
                // returns a row, its DISPLAY_NAME replaces that fallback.
                String nome = uri.getLastPathSegment();
                Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        nome = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                    cursor.close();
                }

                // Base64.DEFAULT breaks the encoded output into lines. enviar sends the file
                // together with whatever text is in the box.
                enviar(nome, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
            } catch (Exception e) {
                ErrorHandler.showError(getActivity(), e);
            }
        }
    }
}

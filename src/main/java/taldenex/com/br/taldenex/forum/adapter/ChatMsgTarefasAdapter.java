/*
 * Turns a topic's chat messages into rows, using one of four layouts per message: attachment or
 * text, each with a variant for sender type "A" and another for any other sender. Attachment rows
 * pick an icon from the attachment name and open AgendaAnexoFragment with the URL and name when
 * tapped. Text rows show the message with a reformatted timestamp. The ChatFragment passed in
 * supplies the activity for drawables and the fragment manager for navigation.
 */
package taldenex.com.br.taldenex.forum.adapter;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.agenda.AgendaAnexoFragment;
import taldenex.com.br.taldenex.forum.ChatFragment;
import taldenex.com.br.taldenex.object.ChatMsgTarefas;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatMsgTarefasAdapter extends BaseAdapter {

    private final List<ChatMsgTarefas> lista;
    private final ChatFragment fragment;
    private String texto = "";

    public ChatMsgTarefasAdapter(ChatFragment fragment, List<ChatMsgTarefas> lista, String texto) {
        this.lista = lista;
        this.fragment = fragment;
        this.texto = texto;
    }

    @Override
    public int getCount() {
        if (lista != null) {
            return lista.size();
        }
        return 0;
    }

    @Override
    public ChatMsgTarefas getItem(int i) {
        // A null or empty list gives null. Otherwise the position indexes the list directly, with
        // no offset.
        if (lista != null && lista.size() != 0)
            return lista.toArray()[i] != null ? (ChatMsgTarefas) lista.toArray()[i] : null;
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * A case-insensitive substring test, so a URL containing ".PNG" or ".jpg" anywhere counts as
     * "img". Every other URL, including PDFs, is "documento". Callers pass only a non-null
     * url_anexo.
     */
    public String returnTipo(String url){
        if(url.toLowerCase().contains(".png") || url.toLowerCase().contains(".jpg") || url.toLowerCase().contains(".jpeg")){
            return "img";
        }else{
            return "documento";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Both branches below inflate a fresh row on every call, so the recycled convertView is
        // always replaced by the layout that fits this message's kind and sender.
        View view = convertView;

        ChatMsgTarefas item = getItem(position);

        // A non-null url_anexo makes this an attachment row, whatever the message text.
        if(item.url_anexo != null){
            if(item.tipo_remetente != null && item.tipo_remetente.equalsIgnoreCase("A")){
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.forum_item_anexo2, parent, false);
            }else{
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.forum_item_anexo, parent, false);
            }

            TextView titulo = (TextView) view.findViewById(R.id.titulo_lbl);
            titulo.setText(item.mensagem);

            // Without nome_anexo, the row shows only the message title, with no icon and no click
            // handling.
            if(item.nome_anexo != null){
                TextView texto = (TextView) view.findViewById(R.id.texto_lbl);
                texto.setText(item.nome_anexo);

                ImageView icon = (ImageView) view.findViewById(R.id.anexonovo);
                // The name is tested case-sensitively in the order doc, xls, pdf. So "docx" gets
                // the doc icon and "xlsx" the excel icon, and a name containing both "doc" and
                // "pdf" gets the doc icon.
                if(item.nome_anexo.contains("doc")){
                    icon.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.doc));
                }else if(item.nome_anexo.contains("xls")){
                    icon.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.excel));
                }else if (item.nome_anexo.contains("pdf")){
                    icon.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.pdf));
                }else{
                    icon.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.outros));
                }

                // Tapping the file name runs the icon's click handler, so both open the same
                // viewer.
                texto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        icon.callOnClick();
                    }
                });

                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Images hide the chat fragment beneath the viewer, while documents add
                        // the viewer without hiding it. Both go onto the back stack, so back
                        // returns to the chat.
                        if(returnTipo(item.url_anexo).equals("img")){
                            Bundle call = new Bundle();
                            call.putSerializable("url", item.url_anexo);
                            call.putSerializable("nome_arquivo", item.nome_anexo);

                            FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                            Fragment link = new AgendaAnexoFragment();
                            link.setArguments(call);

                            ft.hide(fragment);
                            ft.addToBackStack("xyz");
                            ft.add(R.id.storefront_map, link);

                            ft.commit();
                        }else{
                            Bundle call = new Bundle();
                            call.putSerializable("url", item.url_anexo);
                            call.putSerializable("nome_arquivo", item.nome_anexo);

                            FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.fatsfadein, R.anim.fastfadeout);
                            Fragment link = new AgendaAnexoFragment();
                            link.setArguments(call);

                            ft.addToBackStack("xyz");
                            ft.add(R.id.storefront_map, link);

                            ft.commit();
                        }

                    }
                });
            }

            return view;
        }else{
            if(item.tipo_remetente != null && item.tipo_remetente.equalsIgnoreCase("A")){
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                view = inflater.inflate(R.layout.chat_recebida_cell, parent, false);
            }else{
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                view = inflater.inflate(R.layout.chat_enviada_cell, parent, false);
            }


            TextView textoLbl = (TextView) view.findViewById(R.id.textoLbl);
            TextView dataLbl = (TextView) view.findViewById(R.id.dataLbl);

            textoLbl.setText(item.mensagem);

            // Parses the stored "yyyy-MM-dd HH:mm:ss" text and shows the day, the short month name
            // and the time in the device's default locale. A null or unparsable value is caught,
            // logged, and leaves the date label as the layout defines it.
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formato1 = new SimpleDateFormat("dd MMM HH:mm");
            try {
                Date inicio = formato.parse(item.data_mensagem);
                dataLbl.setText(formato1.format(inicio));
                System.out.println(inicio);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("$$$Data", e.getLocalizedMessage());
            }

            return view;
        }
    }
}

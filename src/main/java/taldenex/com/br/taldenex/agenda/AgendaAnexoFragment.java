/*
 * Shows one attachment whose URL and display name arrive as the arguments "url" and
 * "nome_arquivo", with the name also used as the toolbar title. Image links load into a zoomable
 * view. Anything else shows a tappable file row that hands the URL to whatever app can view it.
 */
package taldenex.com.br.taldenex.agenda;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

public class AgendaAnexoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewScreen = inflater.inflate(R.layout.fragment_agenda_anexo, container, false);

        configureMenuBack();

        // Both argument keys are read without checks, so the caller must set the arguments bundle
        // before showing this fragment.
        Bundle extras = getArguments();
        final String url = (String) extras.getSerializable("url");
        String nomeArquivo = (String) extras.getSerializable("nome_arquivo");

        TextView tituloTool = (TextView) viewScreen.findViewById(R.id.tituloTool);
        tituloTool.setText(nomeArquivo);

        ZoomageView imagemAnexo = (ZoomageView) viewScreen.findViewById(R.id.imagemAnexo);
        LinearLayout arquivoLinear = (LinearLayout) viewScreen.findViewById(R.id.arquivoLinear);
        TextView nomeArquivoLbl = (TextView) viewScreen.findViewById(R.id.nomeArquivoLbl);

        // This is a substring test on the lowercased URL, so "FOTO.JPG" or "a.png?x=1" counts as
        // an image, while a .gif or .pdf falls to the file row.
        String link = url.toLowerCase();
        if(link.contains(".png") || link.contains(".jpg") || link.contains(".jpeg")){
            arquivoLinear.setVisibility(View.GONE);
            imagemAnexo.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(url).into(imagemAnexo);
        }else{
            imagemAnexo.setVisibility(View.GONE);
            arquivoLinear.setVisibility(View.VISIBLE);
            nomeArquivoLbl.setText(nomeArquivo);
            arquivoLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_VIEW lets the system choose an app for the URL. If none can take it,
                    // startActivity throws, and the toast replaces a crash.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }catch (Exception e){
                        UtilHelper.showToast("Não foi possível abrir o arquivo", getActivity());
                    }
                }
            });
        }

        return viewScreen;
    }
}

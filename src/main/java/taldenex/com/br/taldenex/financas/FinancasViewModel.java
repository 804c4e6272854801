/*
 * Supports the finance screens. It builds the finance menu from access rights, builds the shared
 * four-column list adapter and its row maps, and holds the LiveData for slips, the financial
 * record, the income statement years and one year's income statement. Each ret method fetches from
 * an AlunoRepository and replaces its field; the matching getter returns null until then.
 */
package taldenex.com.br.taldenex.financas;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.auth.Acesso;
import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.object.Boletos;
import taldenex.com.br.taldenex.object.FichaFinanceira;
import taldenex.com.br.taldenex.object.InformeRendimento;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.ImageHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinancasViewModel extends ViewModel {

    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();
    private LiveData<DataWrapper<List<Boletos>>> boletos;
    private LiveData<DataWrapper<List<FichaFinanceira>>> fichaFinanceira;
    private LiveData<DataWrapper<String[]>> anosInforme;
    private LiveData<DataWrapper<List<InformeRendimento>>> informeRendimento;

    /**
     * Sections are added in the fixed order slips, income statement, financial record, each only
     * when Acesso grants its code; with no grants the menu is empty.
     */
    public ArrayAdapter<String> createFinancasListaAdapter(final Context contexto) {
        List<String> modulos = new ArrayList<>();
        if (Acesso.checarAcesso(contexto, "BL")) {
            modulos.add("Boletos");
        }
        if (Acesso.checarAcesso(contexto, "IR")) {
            modulos.add("Informe de rendimentos");
        }
        if (Acesso.checarAcesso(contexto, "FF")) {
            modulos.add("Ficha financeira");
        }

        // R.id.menu_titulo names the text view inside financas_item that the base adapter fills
        // with the label.
        return new ArrayAdapter<String>(contexto, R.layout.financas_item, R.id.menu_titulo, modulos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base call inflates or reuses the row and sets its label, so only the icon is
                // added here.
                View row = super.getView(position, convertView, parent);
                String data = getItem(position);
                Drawable icone;
                // The icon follows the label text; any label other than the first two gets the
                // financial record icon.
                if (data.equals("Boletos")) {
                    icone = ContextCompat.getDrawable(contexto, R.drawable.ic_boleto);
                } else if (data.equals("Informe de rendimentos")) {
                    icone = ContextCompat.getDrawable(contexto, R.drawable.ic_informe);
                } else {
                    icone = ContextCompat.getDrawable(contexto, R.drawable.ic_ficha);
                }
                ImageView img = row.findViewById(R.id.menu_imagem);
                // The drawable returned by ImageHelper.changeColor is set as the image's
                // background, not its source.
                img.setBackground(ImageHelper.changeColor(icone, contexto));
                return row;
            }
        };
    }

    /**
     * Keys pair with view ids by position: "titulo", "data", "valor" and "situacao" fill the
     * title, date, value and status labels.
     */
    public SimpleAdapter createListaAdapter(Context contexto, List<Map<String, String>> linhas) {
        return new SimpleAdapter(contexto, linhas, R.layout.financas_lista_item,
                new String[]{"titulo", "data", "valor", "situacao"},
                new int[]{R.id.titulo_lbl, R.id.data_lbl, R.id.valor_lbl, R.id.situacao_lbl});
    }

    /**
     * Builds one row map with the keys createListaAdapter reads; null values are allowed, and
     * SimpleAdapter shows them as empty text, which the income statement rows rely on.
     */
    public Map<String, String> linha(String titulo, String data, String valor, String situacao) {
        Map<String, String> linha = new HashMap<>();
        linha.put("titulo", titulo);
        linha.put("data", data);
        linha.put("valor", valor);
        linha.put("situacao", situacao);
        return linha;
    }

    public void retBoletos(String escola, String ano, String matricula) {
        boletos = alunorepo.getBoletos(escola, ano, matricula);
    }

    public LiveData<DataWrapper<List<Boletos>>> getBoletos() {
        return boletos;
    }

    public void retFichaFinanceira(String escola, String ano, String matricula) {
        fichaFinanceira = alunorepo.listaFichaFinaceira(escola, ano, matricula);
    }

    public LiveData<DataWrapper<List<FichaFinanceira>>> getFichaFinanceira() {
        return fichaFinanceira;
    }

    /**
     * The income statement years come back as a plain String array.
     */
    public void retAnosInforme(String escola, String matricula) {
        anosInforme = alunorepo.getAnosInformeRendimento(escola, matricula);
    }

    public LiveData<DataWrapper<String[]>> getAnosInforme() {
        return anosInforme;
    }

    public void retInformeRendimento(String escola, String ano, String matricula) {
        informeRendimento = alunorepo.getInformeRendimento(escola, ano, matricula);
    }

    public LiveData<DataWrapper<List<InformeRendimento>>> getInformeRendimento() {
        return informeRendimento;
    }
}

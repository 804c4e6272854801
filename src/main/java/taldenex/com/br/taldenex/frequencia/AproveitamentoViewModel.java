/*
 * Supplies the performance screen with two things: a menu adapter and attendance data.
 * createAproveitamentoListaAdapter builds the menu from the features the user may access, checked
 * through Acesso. getFrequencia asks AlunoRepository for attendance records, and getFrequencias
 * exposes the resulting LiveData for a fragment to observe. The inner adapter turns each menu
 * label into a row with a matching tinted icon.
 */
package taldenex.com.br.taldenex.frequencia;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.auth.Acesso;
import taldenex.com.br.taldenex.dagger.TaldenexModule;
import taldenex.com.br.taldenex.object.Frequencia;
import taldenex.com.br.taldenex.repositorios.AlunoRepository;
import taldenex.com.br.taldenex.util.DataWrapper;
import taldenex.com.br.taldenex.util.ImageHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class AproveitamentoViewModel extends ViewModel {

    /**
     * Obtained from TaldenexModule when the ViewModel is constructed and used for every attendance
     * request.
     */
    public AlunoRepository alunorepo = TaldenexModule.providerAlunoRepository();
    /**
     * Stays null until getFrequencia runs. Each call replaces it with a new LiveData, so observers
     * of an earlier one keep watching that earlier object.
     */
    private LiveData<DataWrapper<List<Frequencia>>> frequencias;

    public AproveitamentoViewModel() {}

    /**
     * Adds one label per granted access code, in the fixed order BO, AV, FM. For example, access
     * to BO and FM only yields [Boletim, Frequência] and two rows; no access yields an empty
     * adapter.
     */
    public AproveitamentoAdapter createAproveitamentoListaAdapter(@NonNull Context contexto){

        List<String> modulos = new ArrayList<>();

        if(Acesso.checarAcesso(contexto, "BO")){
            modulos.add("Boletim");
        }

        if(Acesso.checarAcesso(contexto, "AV")){
            modulos.add("Avaliações");
        }

        if(Acesso.checarAcesso(contexto, "FM")){
            modulos.add("Frequência");
        }

        return new AproveitamentoAdapter(contexto, modulos);
    }

    public void getFrequencia(String escola, String ano, String periodo,
                              String matricula){

        frequencias = alunorepo.getFrequencias(escola, ano, periodo, matricula);
    }

    /**
     * Callers must run getFrequencia first, or they receive null.
     */
    public LiveData<DataWrapper<List<Frequencia>>> getFrequencias() {
        return frequencias;
    }

    /*****************************
     *        INNER CLASSES      *
     *****************************/

    class AproveitamentoAdapter extends BaseAdapter {

        private final List<String> lista;

        private final Context context;

        /**
         * Constructor
         * @param contexto
         */
        public AproveitamentoAdapter(Context contexto, List<String> objects) {
            this.lista = objects;
            this.context = contexto;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of failing.
            if(lista != null){
                return lista.size();
            }

            return 0;
        }

        @Override
        public String getItem(int position) {
            if(lista != null && lista.size() != 0){
                return lista.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell items apart.
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused and only new ones are inflated from financas_item. The
            // title and icon are rewritten every time, so no stale content remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.financas_item, parent, false);
            }

            String data = getItem(position);

            TextView titulo = convertView.findViewById(R.id.menu_titulo);
            titulo.setText(data);
            ImageView img = convertView.findViewById(R.id.menu_imagem);
            Drawable icone = null;

            // Rows are matched by their label text, so these strings must equal those added in
            // createAproveitamentoListaAdapter. Any other label leaves icone null.
            if(data.equalsIgnoreCase("Boletim")){
                icone = ContextCompat.getDrawable(context, R.drawable.ic_bolelo);
            }else if(data.equalsIgnoreCase("Avaliações")){
                icone = ContextCompat.getDrawable(context, R.drawable.icone_avaliacoes);
            }else if(data.equalsIgnoreCase("Frequência")){
                icone = ContextCompat.getDrawable(context, R.drawable.ic_frequencia);
            }

            // The chosen drawable is passed to ImageHelper.changeColor before it becomes the row
            // background.
            img.setBackground(ImageHelper.changeColor(icone, context));

            return convertView;

        }
    }

}

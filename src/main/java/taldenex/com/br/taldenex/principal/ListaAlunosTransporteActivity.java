/*
 * Hosts ListaAlunosTransporteFragment in the same layout as ListaAlunosActivity. It sets a default
 * result before the fragment can change it.
 */
package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ListaAlunosTransporteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_alunos);
        // sair sem iniciar o trajeto nao recarrega a tela principal
        setResult(333333);

        // Once a trajeto starts, the fragment sets RESULT_OK and finishes this activity, which
        // replaces the default result set above.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.storefront_map, new ListaAlunosTransporteFragment()).commit();
    }
}

/*
 * Hosts ListaAlunosFragment in the storefront_map container of the activity_lista_alunos layout.
 */
package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ListaAlunosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_alunos);

        // replace runs on every onCreate, including after recreation, so a fragment restored into
        // that container is swapped for a new instance.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.storefront_map, new ListaAlunosFragment()).commit();
    }
}

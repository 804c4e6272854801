package taldenex.com.br.taldenex.privacidade;

import androidx.lifecycle.ViewModel;

public class PrivacidadeViewModel extends ViewModel {

    // Row titles of PrivacidadeFragment: 0 opens TermosUsoFragment, 1 opens PrivacidadeDetalheFragment
    public String setItensList(int position) {
        if (position == 0) {
            return "Termos de uso";
        }
        return "Política de privacidade";
    }
}

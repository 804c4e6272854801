/*
 * Dagger module whose provider builds a new AlunoRepository on every call, including direct static
 * calls.
 */
package taldenex.com.br.taldenex.dagger;

import taldenex.com.br.taldenex.repositorios.AlunoRepository;

import dagger.Module;
import dagger.Provides;

@Module
public class TaldenexModule {

    @Provides
    public static AlunoRepository providerAlunoRepository() {
        return new AlunoRepository();
    }
}

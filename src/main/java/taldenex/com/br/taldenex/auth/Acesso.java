/*
 * Grants access when the access map in preferences has the code as a key; a missing map grants
 * nothing.
 */
package taldenex.com.br.taldenex.auth;

import taldenex.com.br.taldenex.util.Preferences;

import android.content.Context;

import java.util.Map;

public class Acesso {

    public static boolean checarAcesso(Context context, String codigo) {
        Map acessos = Preferences.getMapaAcesso(context);
        return acessos != null && acessos.containsKey(codigo);
    }
}

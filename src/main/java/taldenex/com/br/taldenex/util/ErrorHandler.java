/*
 * Shows one fixed short toast, through UtilHelper.showToast, asking the user to check the
 * connection and retry.
 */
package taldenex.com.br.taldenex.util;

import android.content.Context;

public class ErrorHandler {

    public static void showError(Context context, Throwable error) {
        UtilHelper.showToast("Não foi possível concluir a operação. Verifique sua conexão e tente novamente.", context);
    }
}

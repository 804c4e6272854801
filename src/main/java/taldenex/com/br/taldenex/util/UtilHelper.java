/*
 * Static helpers that show short or long toasts on a given Context and read device strings from
 * Build.
 */
package taldenex.com.br.taldenex.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class UtilHelper {

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}

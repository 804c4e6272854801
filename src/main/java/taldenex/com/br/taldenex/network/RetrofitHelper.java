/*
 * Builds the Retrofit client for RestInterface, using Gson for conversion and delivering callbacks
 * on the main thread.
 */
package taldenex.com.br.taldenex.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    /**
     * Default base URL. A taldenex.server system property, when set, is used instead.
     */
    public static String SERVER = "https://app.school-portal.example/";

    public static RestInterface createTaldenexService() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Callbacks are posted to the main looper, so response handlers can update views directly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("taldenex.server", SERVER))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(handler::post)
                .build();
        return retrofit.create(RestInterface.class);
    }
}

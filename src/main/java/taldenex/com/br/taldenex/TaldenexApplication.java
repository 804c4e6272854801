package taldenex.com.br.taldenex;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

public class TaldenexApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // No google-services plugin generates the init provider here: Firebase starts from the values in res.
        FirebaseApp.initializeApp(this);
    }

    public static Context getContext() {
        return context;
    }
}

/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification that
 * opens PrincipalActivity. onMessageReceived logs the message and reads eight string fields from
 * its data map. It then passes them to sendNotification, which copies them into intent extras.
 * When no email is stored, the app is launched directly and no notification is posted. A "R" type
 * also sets a flag on the Globals singleton and refreshes the summary screen if one is registered.
 * API 26+ posts through the "Default" channel; older versions use a builder without a channel.
 */
package taldenex.com.br.taldenex.services;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.activity.PrincipalActivity;
import taldenex.com.br.taldenex.util.Preferences;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushService extends FirebaseMessagingService {

    private static final String TAG = "ReceberPushGCMSerive";

    public PushService() {
    }

    @Override
    public void onNewToken(String s) {
        // The refreshed token is only logged here and is neither stored nor sent anywhere.
        Log.v("LEAOX", "Refreshed token");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        Log.v("LEAOX", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        Log.v(TAG, "LEAOX" + remoteMessage.getData().get("message"));
        Log.v("LEAOX", remoteMessage.getData().toString());

        // Every field is read from the data map, so a missing key arrives as null.
        sendNotification(remoteMessage.getData().get("message"), remoteMessage.getData().get("tipo"),
                remoteMessage.getData().get("iditem"), remoteMessage.getData().get("mat"),
                remoteMessage.getData().get("nomealuno"), remoteMessage.getData().get("idnotificacao"),
                remoteMessage.getData().get("modo"), remoteMessage.getData().get("ano"));

    }

    private void sendNotification(String messageBody, String tipo, String iditem, String mat, String nomealuno, String idnotificacao, String modo, String ano) {

        // The current time in milliseconds is truncated to int, so the value can be negative. The
        // value is used both as the notification id and as the PendingIntent request code. Each
        // push therefore gets its own notification and intent, unless two pushes arrive in the
        // same millisecond or 2^32 ms (about 49.7 days) apart, in which case the later one
        // replaces the earlier.
        int NOTIFICACAO_ID = (int) System.currentTimeMillis();

        if (mat != null) {
            if (mat.length() > 1) {
            }
        }

        // getEmail returns "" when no email is stored. In that case the app is brought to the
        // front without posting a notification, and any exception from startActivity is swallowed.
        if (Preferences.getEmail(PushService.this).equals("")) {
            try {
                Intent intent = new Intent(this, PrincipalActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (Exception e) {

            }
        } else {

            //ACABOU TRANSPORTE ESCOLAR
            if ("R".equals(tipo)) {
                // The summary is refreshed only when Globals.resumoFragment is set (the app is
                // open). The flag is set before both refresh calls so that they see it.
                Globals g = Globals.getInstance();
                g.acabouTransporte = true;
                if (g.resumoFragment != null) {
                    g.resumoFragment.trataTransportePush();
                    g.resumoFragment.trataTransporte();
                }
            }

            // From API 26 a notification must belong to a channel, so the channel is created
            // before the builder uses its id. Creating a channel whose id already exists doesn't
            // create a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Intent notificationIntent = new Intent(this, PrincipalActivity.class);
                // The extra keys differ from the payload keys: iditem becomes "idItem", mat
                // becomes "matricula", nomealuno becomes "nome" and ano becomes "anopush".
                // PrincipalActivity must read these names. Null fields are stored as null extras.
                notificationIntent.putExtra("modo", modo);
                notificationIntent.putExtra("tipo", tipo);
                notificationIntent.putExtra("idItem", iditem);
                notificationIntent.putExtra("matricula", mat);
                notificationIntent.putExtra("nome", nomealuno);
                notificationIntent.putExtra("idnotificacao", idnotificacao);
                notificationIntent.putExtra("anopush", ano);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent intent;
                // From API 31 a PendingIntent must declare FLAG_IMMUTABLE or FLAG_MUTABLE. Below
                // that, FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
                // request code, so its extras are fresh.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    intent = PendingIntent.getActivity(this, NOTIFICACAO_ID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    intent = PendingIntent.getActivity(this, NOTIFICACAO_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // IMPORTANCE_HIGH lets the notification appear as a heads-up. On API 26+ the
                // channel's settings, not the builder's sound, decide sound and vibration.
                NotificationChannel channel = new NotificationChannel("Default", "Taldenex", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("");
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Default");

                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                builder
                        .setSmallIcon(R.mipmap.notif)
                        .setContentTitle("Taldenex Mobile")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setContentIntent(intent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                notificationManager.notify(NOTIFICACAO_ID, builder.build());

            } else {

                // The pre-O branch builds the same extras and flags as the branch above. Changing
                // an extra in one branch means changing it in the other.
                Intent notificationIntent = new Intent(this, PrincipalActivity.class);
                Bundle bundle = new Bundle();
                notificationIntent.putExtra("modo", modo);
                notificationIntent.putExtra("tipo", tipo);
                notificationIntent.putExtra("idItem", iditem);
                notificationIntent.putExtra("matricula", mat);
                notificationIntent.putExtra("nome", nomealuno);
                notificationIntent.putExtra("idnotificacao", idnotificacao);
                notificationIntent.putExtra("anopush", ano);
                notificationIntent.putExtras(bundle);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    intent = PendingIntent.getActivity(this, NOTIFICACAO_ID,
                            notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    intent = PendingIntent.getActivity(this, NOTIFICACAO_ID,
                            notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                }

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // The builder here takes no channel id, since channels don't exist before API 26.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.notif)
                        .setContentTitle("Taldenex Mobile")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(intent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(NOTIFICACAO_ID, notificationBuilder.build());
            }
        }
    }
}

/*
 * Runs a location service that asks the fused provider for high-accuracy fixes every five seconds
 * and pushes them into the shared Globals singleton and the transport summary screen. onCreate
 * does all the setup in order: the notification intent, then on Android 8 and later the channel
 * and foreground notification, then registration of the service in Globals, the permission check
 * and finally the location callback. onStartCommand only asks to be restarted after a kill.
 * stopNotificacoes is reached from onDestroy and onTaskRemoved; it removes the callback, drops the
 * notification and stops the service.
 */
package taldenex.com.br.taldenex.principal;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.aconteceescola.Globals;
import taldenex.com.br.taldenex.activity.PrincipalActivity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class GPSService extends Service {

    private static final String CHANNEL_DEFAULT_IMPORTANCE = "2";
    private static final int ONGOING_NOTIFICATION_ID = 33333;
    public static final int FINE_LOCATION_PERMISSION_REQUEST = 1;

    public String provider;

    private FusedLocationProviderClient fusedLocationClient;
    private LocationListener locationListener;
    private LocationManager locationManager;
    private LocationCallback mLocationCallback;

    public GPSService() {
    }

    private NotificationManager mManager;

    /**
     * The notification manager is looked up once and reused afterwards.
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    @Override
    public void onCreate() {
        // The service is being created

        super.onCreate();

        Log.v("Location", "Createe Service");

        if (locationListener != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (Exception e) {

            }
        }

            Intent notificationIntent = new Intent(this, PrincipalActivity.class);

            // The current time in milliseconds is cut to its low 32 bits, so the request code
            // depends on when the service was created.
            int requestID = (int) System.currentTimeMillis();

            PendingIntent pendingIntent = null;

            // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
            // there. Older versions cancel and replace any matching intent instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, requestID,
                        notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, requestID,
                        notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = getString(R.string.app_name);
                // The app name serves as the channel id, name and description. Creating a channel
                // whose id already exists does not add a second one.
                NotificationChannel channel = new NotificationChannel(channelName, channelName,
                        NotificationManager.IMPORTANCE_LOW);

                channel.setDescription(channelName);
                // No sound is set for the channel, so the ongoing notification stays silent.
                channel.setSound(null, null);

                getManager().createNotificationChannel(channel);

                Notification notification = new Notification.Builder(this, channel.getId())
                        .setContentTitle("Taldenex")
                        .setContentText("Modulo de Transporte Ativo")
                        .setSmallIcon(R.drawable.carro3)
                        .setContentIntent(pendingIntent)
                        .setTicker("Ticker").build();


                // The notification id is the channel importance, IMPORTANCE_LOW, which is 2. Below
                // Android 8 this block is skipped and the service is not made foreground.
                startForeground(channel.getImportance(), notification);

            }

            final Globals sharedData = Globals.getInstance();

            // Stores this instance in the shared singleton, so code holding Globals can reach the
            // running service.
            sharedData.serviceC = GPSService.this;

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Asks for a fix every 5000 ms at high accuracy. The provider may deliver faster or
            // slower than that.
            locationRequest.setInterval(5000);

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            // With neither fine nor coarse permission, setup stops here. The service keeps running
            // without updates, and mLocationCallback stays null, so stopNotificacoes skips the
            // removal.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult != null) {
                        Globals sharedData = Globals.getInstance();
                        Log.v("Location", "location call");
                        try {
                            // Coordinates become strings by concatenation and are compared as
                            // strings with the values stored in Globals.
                            String lat1 = locationResult.getLastLocation().getLatitude() + "";
                            String long1 = locationResult.getLastLocation().getLongitude() + "";

                            sharedData.GPS_ATIVO = true;

                            if (sharedData.acabouTransporte) {
                                sharedData.acabouTransporte = false;
                            }

                            // A fix counts as movement when the latitude or the longitude string
                            // differs. reloadGPS forces one update regardless.
                            if (sharedData.reloadGPS || (!lat1.equals(sharedData.Latitude) || !long1.equals(sharedData.Longitude))) {
                                sharedData.reloadGPS = false;

                                if (sharedData.resumoFragment != null) {
                                    // The new position is stored only while a trip id exists.
                                    // Otherwise the old Latitude and Longitude stay, and the next
                                    // fix is compared against them again.
                                    if (sharedData.principalActivity.viewModel != null && sharedData.principalActivity.viewModel.id_viagem != null) {
                                        sharedData.Latitude = lat1;
                                        sharedData.Longitude = long1;

                                        if (sharedData.resumoFragment != null) {
                                            sharedData.resumoFragment.updatePositionTransporte();
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {

                        }

                        // This runs on every non-null result, whether or not the position changed.
                        // It sits in its own try block, so an exception in the first block does
                        // not skip it.
                        try {
                            if (sharedData.resumoFragment != null) {
                                sharedData.resumoFragment.updatePositionTransporte2();
                            }
                        } catch (Exception e) {

                        }
                    }

                }
            };

            // With a null looper the callback runs on the calling thread's looper, which is the
            // main thread here because onCreate runs there.
            fusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is starting, due to a call to startService()

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopNotificacoes();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopNotificacoes();
    }

    public void stopNotificacoes() {
        // The removal is wrapped in its own try block, so a failure there still lets the
        // notification go away and the service stop.
        try {
            if (fusedLocationClient != null && mLocationCallback != null) {
                fusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        } catch (Exception e) {

        }

        // Passing true also removes the foreground notification.
        stopForeground(true);
        this.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for the in-app update helper (not served by the registry): asks Play's AppUpdateManager and starts
// the update flow only when the store reports an update; where no store answers, nothing happens (no update).
package in.myinnos.inappupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdate {
    public static final int REQUEST_CODE = 530;

    public static void setImmediateUpdate(AppUpdateManager manager, Activity activity) {
        check(manager, activity, AppUpdateType.IMMEDIATE, UpdateAvailability.UPDATE_AVAILABLE);
    }

    public static void setFlexibleUpdate(AppUpdateManager manager, Activity activity) {
        check(manager, activity, AppUpdateType.FLEXIBLE, UpdateAvailability.UPDATE_AVAILABLE);
    }

    public static void setFlexibleUpdateOnResume(AppUpdateManager manager, Activity activity) {
        check(manager, activity, AppUpdateType.FLEXIBLE, UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS);
    }

    private static void check(AppUpdateManager manager, Activity activity, int type, int availability) {
        if (manager == null) return;
        manager.getAppUpdateInfo().addOnSuccessListener((AppUpdateInfo info) -> {
            if (info.updateAvailability() != availability || !info.isUpdateTypeAllowed(type)) return;
            try {
                manager.startUpdateFlowForResult(info, type, activity, REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        });
    }
}

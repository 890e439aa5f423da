// Stand-in for Play Core's AppUpdateManager: the real one talks to the Play Store on a device.
// This one reports no update unless a test called AppUpdateManagerFactory.setUpdateAvailableForTest,
// and starting an update flow shows nothing.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AppUpdateManager {
    private static final String TAG = "AppUpdateManager";

    private final int availableVersionCode;

    AppUpdateManager(int availableVersionCode) {
        this.availableVersionCode = availableVersionCode;
    }

    /** An already-finished task. */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(availableVersionCode));
    }

    /**
     * Starts nothing; it logs the request and returns whether the given update type was allowed,
     * which is when the real call would have launched the Play Store flow.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity,
                                            int requestCode) throws IntentSender.SendIntentException {
        // Play Core refuses a second flow from the same info object; here any info may be reused.
        boolean allowed = info.isUpdateTypeAllowed(appUpdateType);
        Log.i(TAG, "startUpdateFlowForResult type=" + appUpdateType + " requestCode=" + requestCode
                + " allowed=" + allowed);
        return allowed;
    }
}

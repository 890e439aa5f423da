/*
 * Checks for a newer app version with the Play Core in-app update API. When a flexible update is
 * allowed, it shows a notice and launches the update flow. The background step only starts the
 * lookup. The answer arrives later through a success listener, which calls onUpdateInfo and then
 * startUpdate with the same task.
 */
package app.ads;

import android.app.Activity;
import android.content.IntentSender;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.resources.AppUtils;
import app.resources.StringResources;

public class UpdateChecker extends AsyncTask<Void, Void, Boolean> {

    private final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // 檢查主執行緒是否已為未啟動或已關閉
        if (activity == null || activity.isFinishing())
            return false;

        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(activity);
        final Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfo.addOnSuccessListener(info -> onUpdateInfo(appUpdateManager, appUpdateInfo, info));

        // Returns before the lookup finishes, so true means only that the request was issued.
        return true;
    }

    private void onUpdateInfo(AppUpdateManager appUpdateManager, Task<AppUpdateInfo> appUpdateInfo, AppUpdateInfo info) {
        final boolean updateAvailable = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
        if (updateAvailable && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            // The dialog is shown and the flow started back to back, without waiting for the user
            // to dismiss the dialog.
            AppUtils.showOkDialog(activity, activity.getString(StringResources.str_new_app_version_notify));
            startUpdate(activity, appUpdateManager, appUpdateInfo);
        }
    }

    private void startUpdate(Activity activity, AppUpdateManager appUpdateManager, Task<AppUpdateInfo> appUpdateInfo) {
        if (activity == null || appUpdateManager == null || appUpdateInfo == null)
            return;

        // Reached from the success listener, the task has already completed, so getResult returns
        // the same info without blocking.
        AppUpdateInfo info = appUpdateInfo.getResult();

        if (info != null) {
            // The outcome reaches the activity's onActivityResult under request code 39314; a
            // SendIntentException is only logged.
            try {
                //IMMEDIATE: requires network connectivity and displays a user dialog to the user. For
                // blocking (如:menu 選項)
                //FLEXIBLE: requires network connectivity and a user dialog to start the update.
                //  For cancellable (非阻等待), 對話框是背景執行, 可執行其他工作
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE,
                        activity, 39314);

            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}

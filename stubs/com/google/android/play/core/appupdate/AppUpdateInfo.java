// Stand-in for Play Core's AppUpdateInfo: what the stand-in AppUpdateManager reports about an
// update, since the real one asks the Play Store on a device.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateInfo {
    private final int availableVersionCode;

    /** availableVersionCode > 0 means an update to that version is available, else none is. */
    AppUpdateInfo(int availableVersionCode) {
        this.availableVersionCode = availableVersionCode;
    }

    public int updateAvailability() {
        // Never UNKNOWN or an update in progress, both of which Play Core can also report.
        return availableVersionCode > 0
                ? UpdateAvailability.UPDATE_AVAILABLE
                : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    /** Both update types are allowed when an update is available, none otherwise. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return availableVersionCode > 0;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }
}

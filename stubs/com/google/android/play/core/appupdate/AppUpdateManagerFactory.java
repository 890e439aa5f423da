// Stand-in for Play Core's AppUpdateManagerFactory: makes stand-in AppUpdateManagers, since the
// real ones need the Play Store on a device. They report no update unless a test says otherwise.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private static volatile int updateVersionCodeForTest = 0;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        // Ignores context, which Play Core needs to reach the Play Store.
        return new AppUpdateManager(updateVersionCodeForTest);
    }

    /**
     * Test hook: managers created after this call report an update to versionCode as available
     * (both update types allowed); 0 or less goes back to reporting no update.
     */
    public static void setUpdateAvailableForTest(int versionCode) {
        updateVersionCodeForTest = versionCode;
    }
}

// Stand-in for Google Play services' LocationServices: the real fused provider needs Google Play
// services on a device. This one hands out a client that answers from the platform
// LocationManager, which Robolectric's shadow lets a test set.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}

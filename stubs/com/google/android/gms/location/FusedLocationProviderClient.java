// Stand-in for Google Play services' FusedLocationProviderClient: the real one needs Google Play
// services on a device. This one answers getLastLocation from the platform LocationManager's last
// known fixes (GPS, then network, then passive) as an already-finished Task.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER,
    };

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The result is null when no provider has a fix or the location permission is missing. */
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location found = null;
        if (manager != null) {
            for (String provider : PROVIDERS) {
                try {
                    found = manager.getLastKnownLocation(provider);
                } catch (SecurityException | IllegalArgumentException e) {
                    found = null;
                }
                if (found != null) {
                    break;
                }
            }
        }
        return Tasks.forResult(found);
    }
}

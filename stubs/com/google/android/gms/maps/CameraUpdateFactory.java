// Stand-in for the Google Maps SDK's CameraUpdateFactory: builds plain CameraUpdate values, since
// the real factory needs Google Play services on a device.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Moves the target and keeps the zoom. */
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target, null, null, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0);
    }

    /** Centres on the bounds; with no view size to fit into, the zoom is kept. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Never fails before layout; the SDK throws when an update like this is applied to a map
        // that has no size yet.
        return new CameraUpdate(bounds.getCenter(), null, bounds, padding);
    }
}

// Stand-in for the Google Maps SDK's BitmapDescriptor: remembers which icon was asked for (hue,
// resource or bitmap) instead of an image handle in Google Play services.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Float hue;
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(Float hue, int resourceId, Bitmap bitmap) {
        this.hue = hue;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Test hook: the hue of a default marker, or null for a resource or bitmap icon. */
    public Float getHue() {
        return hue;
    }

    /** Test hook: the drawable id given to fromResource, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** Test hook: the bitmap given to fromBitmap, or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}

// Stand-in for the Google Maps SDK's OnMapReadyCallback: the app implements it to receive the
// stand-in GoogleMap from a map fragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}

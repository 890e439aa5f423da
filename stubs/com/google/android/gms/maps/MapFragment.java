// Stand-in for the Google Maps SDK's MapFragment (a platform android.app.Fragment): the real one
// hosts a map view that needs Google Play services on a device. This one shows an empty
// FrameLayout and hands its single stand-in GoogleMap to getMapAsync callers.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@SuppressWarnings("deprecation")
public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view with no map drawn, unlike the SDK's MapFragment, which renders map tiles.
        return new FrameLayout(inflater.getContext());
    }

    /** The callback gets the map from a post on the main looper, never during this call. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}

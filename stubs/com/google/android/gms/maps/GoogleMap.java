// Stand-in for the Google Maps SDK's GoogleMap: the real one is a renderer that needs Google Play
// services on a device. This one draws nothing; it keeps what the app puts on it (markers,
// circles, camera, map type, listeners) so a run can read it back and simulate taps.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click is consumed, which skips the default centre-and-show. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int nextMarkerId = 0;
    private int nextCircleId = 0;
    private LatLng cameraTarget = new LatLng(0.0, 0.0);
    private float cameraZoom = 2.0f;
    private LatLngBounds cameraBounds;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    /** Made by the map fragments; public so a test can also make one directly. */
    public GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle("c" + nextCircleId++, options, circles);
        circles.add(circle);
        return circle;
    }

    /** Removes every marker and circle; ids keep counting up. */
    public void clear() {
        markers.clear();
        circles.clear();
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** Applied at once; there is no animation to wait for. */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /**
     * A bounds update only centres the camera and leaves the zoom alone, whereas the SDK zooms to
     * fit the bounds. Since bounds are always overwritten, any update without bounds sets
     * getCameraBounds back to null.
     */
    private void applyCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
        cameraBounds = update.bounds;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The real map needs a location permission here; the stand-in only records the switch. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /** The stand-in has nothing to load, so the callback is posted on the main looper at once. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    // ---- test hooks: read back what the app put on the map and simulate taps ----

    /** Test hook: the markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        // Returns a copy, so later adds or a clear do not change the returned list. The SDK's
        // GoogleMap has none of these test hooks.
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Test hook: the circles now on the map, oldest first. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    /** Test hook: where the camera points after the last move or animation. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** Test hook: the camera zoom after the last move or animation. */
    public float getCameraZoom() {
        return cameraZoom;
    }

    /** Test hook: the bounds of the last camera update, if it was made from bounds, else null. */
    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    /**
     * Test hook: a tap on the marker. The marker-click listener runs first; unless it returns
     * true, the map centres on the marker and shows its info window.
     */
    public void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        cameraTarget = marker.getPosition();
        marker.showInfoWindow();
    }

    /** Test hook: a tap on the marker's info window. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** Test hook: a tap on the my-location button; returns what the listener returned. */
    public boolean clickMyLocationButton() {
        // Returns false when no listener is set. When false comes back, the stub moves no camera,
        // whereas the SDK then centres the map on the user's location.
        return myLocationButtonClickListener != null
                && myLocationButtonClickListener.onMyLocationButtonClick();
    }
}

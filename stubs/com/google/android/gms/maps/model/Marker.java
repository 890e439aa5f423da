// Stand-in for the Google Maps SDK's Marker: a record of one marker the app put on a stand-in
// GoogleMap, so a run can read it back; the real marker lives in Google Play services.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final String id;
    private final MarkerOptions options;
    private final List<Marker> owner;
    private Object tag;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; owner is the map's marker list that remove() takes it out of. */
    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        this.id = id;
        this.options = options;
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Shows this marker's info window and hides any other one on the same map. */
    public void showInfoWindow() {
        for (Marker other : owner) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
    }

    /** Test hook: the icon the marker was added with, or null. */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    @Override
    public String toString() {
        return "Marker{" + id + ", " + getPosition() + ", title=" + getTitle() + "}";
    }
}

// Stand-in for the Google Maps SDK's Circle: a record of one circle the app put on a stand-in
// GoogleMap, so a run can read it back; the real circle lives in Google Play services.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final String id;
    private final CircleOptions options;
    private final List<Circle> owner;

    /** Made by GoogleMap.addCircle; owner is the map's circle list that remove() takes it out of. */
    public Circle(String id, CircleOptions options, List<Circle> owner) {
        this.id = id;
        this.options = options;
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public void remove() {
        owner.remove(this);
    }
}

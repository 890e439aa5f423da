/*
 * Turns the station map built by UbikeLoadTask into orange map markers and a plain-text info
 * block. addMarkers returns marker id to station id, so a marker leads back to its entry, which
 * buildInfo then formats. Both read station fields by key name, so they depend on the feed's field
 * names.
 */
package com.cyvirel.taipeimrt.opendata_taipei_ubike.data;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

import app.resources.MapUtils;

/**
 * Markers and info text for YouBike stations (fields of the feed: sno, sna, tot, sbi, bemp, sarea,
 * ar, mday, lat, lng).
 */
public abstract class UbikeHelper {

    /**
     * One marker per station with coordinates; returns marker id to station id, or null when
     * nothing was drawn.
     */
    public static HashMap<String, String> addMarkers(Activity activity, GoogleMap map, HashMap<String, HashMap<String, String>> stations) {
        if (activity == null || activity.isFinishing() || map == null || stations == null) return null;
        HashMap<String, String> markerToSno = new HashMap<>();
        for (Map.Entry<String, HashMap<String, String>> e : stations.entrySet()) {
            HashMap<String, String> s = e.getValue();
            try {
                // A missing lat or lng gives null, and Double.parseDouble(null) throws
                // NullPointerException, which the catch treats like bad coordinates. The snippet
                // shows bikes over total docks, for example "5/20".
                Marker m = MapUtils.addDefaultMarker(map, Double.parseDouble(s.get("lat")), Double.parseDouble(s.get("lng")),
                        s.get("sna"), s.get("sbi") + "/" + s.get("tot"), false, BitmapDescriptorFactory.HUE_ORANGE);
                if (m != null) markerToSno.put(m.getId(), e.getKey());
            } catch (Exception ex) {
                // a station without coordinates gets no marker
            }
        }
        return markerToSno.isEmpty() ? null : markerToSno;
    }

    public static String buildInfo(Activity activity, HashMap<String, String> station) {
        // A missing key prints as "null", because HashMap.get returns null and string
        // concatenation writes it as that text. The labels are fixed English text, not string
        // resources.
        return "Area: " + station.get("sarea") + "\n"
                + "Address: " + station.get("ar") + "\n"
                + "Bikes: " + station.get("sbi") + "\n"
                + "Empty docks: " + station.get("bemp") + "\n"
                + "Total docks: " + station.get("tot") + "\n"
                + "Updated: " + station.get("mday");
    }
}

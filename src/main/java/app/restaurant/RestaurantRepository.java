/*
 * Holds the loaded restaurant list and a distance-sorted list of MapPoint index entries built from
 * it, both as static state shared by the loader and the marker task. sortByDistance rebuilds the
 * sorted list from LocationMapHelper.lastLocation and a radius, then stores it with that radius
 * through storeSorted; setRestaurants only swaps the restaurant list. Only these two methods lock;
 * the getters and the setter take no lock.
 */
package app.restaurant;

import android.location.Location;

import com.cyvirel.taipeimrt.radar.restaurantradar.define.TW_Restaurant_Info_item;

import app.resources.MapUtils;
import app.resources.LocationMapHelper;
import app.ads.MapPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RestaurantRepository {
    private static ArrayList sortedItems;
    private static List restaurants;

    /**
     * Starts at -1, so the first call with a location and any other radius rebuilds the list.
     */
    public static int lastRadius = -1;

    public static synchronized void sortByDistance(boolean forceRefresh, int radius) {
        if (restaurants == null) {
            return; // not yet loaded
        }

        ArrayList pairs = new ArrayList();
        TW_Restaurant_Info_item poi;
        double lat, lng, diff;

        Location currentLocation = LocationMapHelper.lastLocation;
        // With no location every index is kept in list order with value -1, whatever forceRefresh
        // and radius are.
        if (currentLocation == null) {
            for (int i = 0; i < restaurants.size(); i++) {
                MapPoint mp = new MapPoint();
                mp.index = i;
                mp.value = -1d;
                pairs.add(mp);
            }
        } else if (forceRefresh || (lastRadius != radius)) {
            // Build A List
            for (int i = 0; i < restaurants.size(); i++) {
                poi = (TW_Restaurant_Info_item) restaurants.get(i);
                if (poi == null) {
                    continue;
                }
                // Every non-null entry gets setDist written in this pass, either its distance or
                // -1, so getDist afterwards reflects this run.
                if ((LocationMapHelper.lastLocation != null) && (poi.getPy() != null) && (poi.getPx() != null)) {
                    try {
                        lng = Double.parseDouble(poi.getPx());
                        lat = Double.parseDouble(poi.getPy());
                    } catch (NumberFormatException e) { // empty or malformed: left out, like null
                        poi.setDist(-1d);
                        continue;
                    }
                } else {
                    poi.setDist(-1d);
                    continue;
                }

                // calculate distance (meters)
                diff = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation, lat, lng);
                poi.setDist(diff);

                // exclude too far destinations (meters).
                if (diff >= 600000d) {
                    continue;
                }

                // exclude too far destinations (kilometers).
                if ((radius > 0) && !(diff <= radius * 1000)) {
                    continue;
                }

                MapPoint mp = new MapPoint();
                mp.value = diff;
                mp.index = i;
                pairs.add(mp);
            }

            // Sort A List
            Collections.sort(pairs, new Comparator() {
                public int compareMapPoints(MapPoint mp1, MapPoint mp2) {
                    return Double.compare(mp1.value, mp2.value);
                }

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareMapPoints((MapPoint) lhs, (MapPoint) rhs);
                }
            });
        } else {
            return; // same radius, not forced: the stored list stays
        }

        // lastRadius is updated on every call that stores a list.
        storeSorted(pairs, radius);

    }

    private static synchronized void storeSorted(ArrayList list, int radius) {
        sortedItems = list;
        lastRadius = radius;
    }

    public static List getRestaurants() {
        return restaurants;
    }

    public static ArrayList getSortedItems() {
        return sortedItems;
    }

    public static void setRestaurants(List list) {
        restaurants = list;
    }

    public static ArrayList classLabels = null;
}

/*
 * Holds the parsed item list and a list of MapPoint indexes into it, sorted by distance, as static
 * state. JsonDownloadTask fills the item list and MarkerLoadTask reads both lists. sortByDistance
 * rebuilds the index list from the items and LocationMapHelper.lastLocation. storeSorted records
 * that list with the radius used, so a later unforced call with the same radius keeps it.
 */
package app.radar.map;

import com.cyvirel.taipeimrt.radar.activityradar.define.TW_Activity_Info_item;

import app.ads.MapPoint;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RadarItemStore {

    private static List items = null;
    private static ArrayList sortedItems = null;

    public static ArrayList classLabels = null;
    /**
     * Holds -1 until the first storeSorted call, after which it holds the last radius used.
     */
    public static int lastRadius = -1;
    public static synchronized void sortByDistance(boolean forceUpdate, final int radius) {

        if (items == null){
            return;
        }

        ArrayList<MapPoint> alist = new ArrayList<>();

        // Without a location, every position is listed with value -1 in original order, null items
        // included. This case ignores forceUpdate and lastRadius.
        if(LocationMapHelper.lastLocation==null){
            for(int i=0;i<items.size();i++){
                MapPoint p = new MapPoint();
                p.index = i;
                p.value = -1;
                alist.add(p);
            }
        }else {
            // With a location, the list is built only when forced or when the radius changed;
            // otherwise the stored list stays.
            if (!forceUpdate && lastRadius == radius) {
                return;
            } else {
                for (int i = 0; i < items.size(); i++) {
                    TW_Activity_Info_item item = (TW_Activity_Info_item) items.get(i);
                    if (item == null) continue;

                    if(LocationMapHelper.lastLocation == null || item.getPy()==null||item.getPx()==null){
                        item.setDist(-1.0);
                    }else{

                        double lng, lat;
                        try {
                            lng = Double.parseDouble(item.getPx());
                            lat = Double.parseDouble(item.getPy());
                        } catch (NumberFormatException e) { // empty or malformed: left out, like null
                            item.setDist(-1.0);
                            continue;
                        }

                        double distance = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation, lat, lng);
                        item.setDist(distance);
                        // For example, radius 3 keeps points up to 3000 m, while radius 0 or less
                        // keeps everything under 600000 m. Items left out still keep the distance
                        // set just above.
                        if (distance >= 600000 || (radius > 0 && !(distance <= radius * 1000))) {
                            continue;
                        }

                        MapPoint p = new MapPoint();
                        p.value = distance;
                        p.index = i;

                        alist.add(p);
                    }
                }

             // sort
                Collections.sort(alist, new Comparator<MapPoint>() {
                    public int compare(MapPoint obj1, MapPoint obj2) {
                        return Double.compare(obj1.value, obj2.value);
                    }
                });
            }
        }
        storeSorted(alist, radius);
        }

        public static List getItems() {
            return RadarItemStore.items;
        }

        public static ArrayList getSortedItems() {
            return RadarItemStore.sortedItems;
        }

        /**
         * Leaves sortedItems and lastRadius unchanged. With a location and the same radius,
         * sortByDistance must be called with forceUpdate true, or the old index list stays in use.
         */
        public static void setItems(List items) {
            RadarItemStore.items = items;
        }

        private static synchronized void storeSorted(ArrayList sortedItems, int radius) {
            RadarItemStore.sortedItems = sortedItems;
            lastRadius = radius;
        }

    }

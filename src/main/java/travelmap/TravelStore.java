/*
 * Holds the parsed travel list and an ordered list of MapPoint entries that MarkerLoadTask walks
 * to place markers. TravelDataTask sets the list; sortByDistance builds the MapPoint list from it
 * using LocationMapHelper.lastLocation and records the filter it used. A repeat call with the same
 * filter can therefore keep the earlier result.
 */
package travelmap;

import com.cyvirel.taipeimrt.radar.travelradar.define.TW_Travel_Info_item;

import app.ads.MapPoint;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shared static state: the parsed travel list and MapPoint pairs where index is a list index and
 * value is its distance.
 */
public abstract class TravelStore {
    private static List travelList;
    private static ArrayList sortedIndexes;
    public static ArrayList classLabels;
    public static ArrayList levelLabels;
    /**
     * -1 until the first rebuild; it is also written when no location is known.
     */
    public static int lastFilter = -1;

    /**
     * filterDistance is in km, with 0 or less meaning no limit, and forceFlag rebuilds even when
     * the filter equals lastFilter. A null travel list leaves the stored result untouched.
     */
    public static synchronized void sortByDistance(boolean forceFlag, int filterDistance) {
        if (travelList == null)
            return;

        int i;
        ArrayList alistMap = new ArrayList();

        // Without a location every index is kept in list order with value -1, and lastFilter is
        // still updated. A later call with a location, the same filter and forceFlag false
        // therefore keeps this unsorted list.
        if (LocationMapHelper.lastLocation == null) {
            i = 0;
            while (i < travelList.size()) {
                MapPoint item = new MapPoint();
                item.index = i;
                item.value = -1;
                alistMap.add(item);
                i++;
            }
        } else {
            if (!forceFlag && filterDistance == lastFilter) {
                return; // the stored list stays
            } else {
                i = 0;
                while (i < travelList.size()) {
                    TW_Travel_Info_item map_item = (TW_Travel_Info_item) travelList.get(i);
                    if (map_item == null) {
                        i++;
                        continue;
                    }
                    if (LocationMapHelper.lastLocation == null || map_item.getPy() == null || map_item.getPx() == null) {
                        map_item.setDist(-1);
                    } else {
                        double lon, lat;
                        try {
                            lon = Double.parseDouble(map_item.getPx());
                            lat = Double.parseDouble(map_item.getPy());
                        } catch (NumberFormatException e) { // empty or malformed: left out, like null
                            map_item.setDist(-1);
                            i++;
                            continue;
                        }
                        double distance = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation, lat, lon);
                        map_item.setDist(distance);

                        // Items at 600000 or more are left out. With filterDistance 3, an item at
                        // 2500 is kept and one at 3200 is dropped, though both keep their dist.
                        if (distance >= 600000) {
                            //too far, skip
                        } else if (filterDistance <= 0 || (map_item.getDist() <= filterDistance * 1000)) { //km to meter
                            MapPoint item = new MapPoint();
                            item.value = map_item.getDist();
                            item.index = i;
                            alistMap.add(item);
                        }
                    }
                    i++;
                }//end while

                // Ascending by distance, so the nearest item comes first and gets number 1 in
                // MarkerLoadTask's titles.
                Collections.sort(alistMap, new Comparator<MapPoint>() {
                    @Override
                    public int compare(MapPoint object1, MapPoint object2) {
                        return Double.compare(object1.value, object2.value);
                    }
                });
            }
        }//end if, check location is null or not.

        setSortedIndexes(alistMap, filterDistance);
    }//end method

    //getter and setter
    public static List getTravelList(){
        return travelList;
    }
    public static ArrayList getSortedIndexes(){
        return sortedIndexes;
    }

    public static void setTravelList(List list){
        travelList = list;
    }

    /**
     * Stores the list together with its filter, so the early-return check in sortByDistance
     * compares against the filter this list was built with.
     */
    private static synchronized void setSortedIndexes(ArrayList indexes, int filterDistance){
        sortedIndexes = indexes;
        lastFilter = filterDistance;
    }

}//end class

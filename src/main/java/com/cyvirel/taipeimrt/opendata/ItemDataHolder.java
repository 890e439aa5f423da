/*
 * Keeps one open-data list in static state and turns it into index-and-distance pairs sorted
 * nearest first. computeForType stores the list with its type code and runs computeDistances at
 * once. computeDistances reads each item's coordinates according to the type code, fills in
 * missing ones through MapMarkers lookups and writes them back onto the item, then measures each
 * item's distance from LocationMapHelper.lastLocation. The sorted pairs replace cachedResults,
 * which LoadMarkersTask reads through getCount and getCachedResults. Each pair's index points into
 * dataList, where getItem can read it. All state is static and shared by every caller;
 * computeDistances and clearData are synchronized with each other, but the getters are not.
 */
package com.cyvirel.taipeimrt.opendata;

import android.app.Activity;
import android.util.Log;

import app.map.MapMarkers;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;

import com.cyvirel.taipeimrt.opendata.gson_define.TW_10_tw_plice;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_11_tw_towed_field;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_1_Form_hotel;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_2_Form_attractions;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_3_Form_Food;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_5_Aboriginal_SPA;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_6_Hakka_Travel;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_7_Hakka_Tung_Blossom;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_8_culture_landscape;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_Forest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds one dataset at a time in static fields: the item list, its type code, and the last sorted
 * list of IndexValuePair entries whose index points back into the item list.
 */
public abstract class ItemDataHolder {
    /**
     * A value of -1 or lower means no type is set, and computeDistances then refuses to run. In
     * the shown code only computeForType writes it, and only with a listed code. clearData leaves
     * it unchanged, so after clearing, the null dataList alone stops later runs.
     */
    public static int dataType = -1;
    /**
     * Holds the sorted IndexValuePair entries of the last successful run. A successful run swaps
     * in a new list. A run that finds no data, and clearData, empty this list in place instead.
     */
    private static ArrayList cachedResults;
    /**
     * The caller's list is held by reference. The coordinates that computeDistances writes back
     * therefore change the caller's own items. The class of each element depends on dataType.
     */
    private static List dataList;

    /**
     * Only called after dataList has been checked as non-null. Null items are left out, so the
     * result can hold fewer entries than the item list.
     */
    private static void addResult(ArrayList arrayList, int index, double value) {
        if (arrayList != null && dataList.get(index) != null) {
            arrayList.add(new IndexValuePair(index, value));
        }
    }

    /**
     * Returns false, and empties any earlier results, when no list or type has been set. Otherwise
     * it builds a new result list and replaces the cached one, so a list returned earlier by
     * getCachedResults keeps its old content.
     */
    public static synchronized boolean computeDistances(Activity activity, boolean updateOnly) {
        double longi;
        double lat;
        double distance;
        boolean locationUnknown;

        // computeForType sets the list and the type together, so this branch covers the state
        // before the first call and the state after clearData.
        if (dataList == null || dataType <= -1) {
            if (cachedResults != null) {
                // Emptied in place, so a list already handed out by getCachedResults also turns
                // empty, and LoadMarkersTask then reports no data.
                cachedResults.clear();
            }
            Log.d("TaiwanPlayMap", "bypass. No data.");
            return false;
        }
        // The new results are built in a local list and published only at the end, so
        // getCachedResults never returns a half-filled list.
        ArrayList results = new ArrayList();
        // Without a known location every item gets -1.0. The sort is stable, so the items keep
        // their list order.
        if (LocationMapHelper.lastLocation == null) {
            for (int i = 0; i < dataList.size(); i++) {
                addResult(results, i, -1.0d);
            }
        } else {
            // Each pair keeps its item's index i. After items are dropped and the list is sorted,
            // positions in results no longer match positions in dataList, so readers must use the
            // stored index.
            for (int i = 0; i < dataList.size(); i++) {
                Object item = dataList.get(i);
                if (item != null) {
                    // Reset for each item. A type that yields no coordinates leaves 0,0, which is
                    // treated as "no position" below.
                    longi = 0.0d;
                    lat = 0.0d;
                    try {
                        // Each case casts the item to the class for its type code. An item of
                        // another class throws ClassCastException, which the catch below turns
                        // into a 0,0 item that sorts last.
                        switch (dataType) {
                            case 8389120:
                                TW_Forest forest = (TW_Forest) item;
                                // Forest coordinates are strings. Null fields only log an error,
                                // and empty strings are skipped without a log. Both leave 0,0.
                                if (forest.getLatitude() != null && forest.getLongitude() != null) {
                                    if (!forest.getLatitude().isEmpty() && !forest.getLongitude().isEmpty()) {
                                        lat = Double.parseDouble(forest.getLatitude());
                                        longi = Double.parseDouble(forest.getLongitude());
                                    }
                                } else {
                                    Log.e("TaiwanPlayMap", " error!");
                                }
                                break;
                            case 8389376:
                                TW_1_Form_hotel hotel = (TW_1_Form_hotel) item;
                                if (hotel.getLat() != null && hotel.getLongi() != null) {
                                    // Stored Double values are unboxed and used directly, with no
                                    // lookup. For example, lat 25.03 and longi 121.56 go straight
                                    // to the distance step.
                                    lat = hotel.getLat();
                                    longi = hotel.getLongi();
                                } else {
                                    // A position found this way is stored back on the item, so
                                    // later runs read the stored fields instead of resolving
                                    // again.
                                    String[] coords = MapMarkers.resolveCoordinates(activity, dataType, hotel);
                                    // A result that is not exactly two strings is ignored, and the
                                    // item stays at 0,0. A non-numeric string makes parseDouble
                                    // throw before setLat runs, so nothing partial is stored.
                                    if (coords != null && coords.length == 2) {
                                        lat = Double.parseDouble(coords[0]);
                                        longi = Double.parseDouble(coords[1]);
                                        hotel.setLat(lat);
                                        hotel.setLongi(longi);
                                    }
                                }
                                break;
                            case 8389377:
                                TW_2_Form_attractions attraction = (TW_2_Form_attractions) item;
                                if (attraction.getLat() != null && attraction.getLongi() != null) {
                                    lat = attraction.getLat();
                                    longi = attraction.getLongi();
                                } else {
                                    // Attractions and food pass their own coordinate text and
                                    // address to geocodeCoordinateOrAddress, where hotels and spas
                                    // pass the type code to resolveCoordinates.
                                    String[] coords = MapMarkers.geocodeCoordinateOrAddress(activity, attraction.getCoordinate(), attraction.getAddress());
                                    if (coords != null && coords.length == 2) {
                                        lat = Double.parseDouble(coords[0]);
                                        longi = Double.parseDouble(coords[1]);
                                        attraction.setLat(lat);
                                        attraction.setLongi(longi);
                                    }
                                }
                                break;
                            case 8389378:
                                TW_3_Form_Food food = (TW_3_Form_Food) item;
                                if (food.getLat() != null && food.getLongi() != null) {
                                    lat = food.getLat();
                                    longi = food.getLongi();
                                } else {
                                    String[] coords = MapMarkers.geocodeCoordinateOrAddress(activity, food.getCoordinate(), food.getAddress());
                                    if (coords != null && coords.length == 2) {
                                        lat = Double.parseDouble(coords[0]);
                                        longi = Double.parseDouble(coords[1]);
                                        food.setLat(lat);
                                        food.setLongi(longi);
                                    }
                                }
                                break;
                            case 8389380:
                                TW_5_Aboriginal_SPA spa = (TW_5_Aboriginal_SPA) item;
                                // The null test is inverted compared with the cases above. Both
                                // paths end in a break, so the stored fields are only read when
                                // both are set.
                                if (spa.getLat() == null || spa.getLongi() == null) {
                                    String[] coords = MapMarkers.resolveCoordinates(activity, dataType, spa);
                                    if (coords != null && coords.length == 2) {
                                        lat = Double.parseDouble(coords[0]);
                                        longi = Double.parseDouble(coords[1]);
                                        spa.setLat(lat);
                                        spa.setLongi(longi);
                                    }
                                    break;
                                }
                                lat = spa.getLat();
                                longi = spa.getLongi();
                                break;
                            case 8389381:
                                TW_6_Hakka_Travel hakkaTravel = (TW_6_Hakka_Travel) item;
                                // Both Hakka types carry their coordinates as strings and have no
                                // lookup fallback. A missing or empty value leaves 0,0.
                                if (hakkaTravel.getLatitude() != null && hakkaTravel.getLongitude() != null && !hakkaTravel.getLatitude().isEmpty() && !hakkaTravel.getLongitude().isEmpty()) {
                                    lat = Double.parseDouble(hakkaTravel.getLatitude());
                                    longi = Double.parseDouble(hakkaTravel.getLongitude());
                                }
                                break;
                            case 8389382:
                                TW_7_Hakka_Tung_Blossom tungBlossom = (TW_7_Hakka_Tung_Blossom) item;
                                if (tungBlossom.getLatitude() != null && tungBlossom.getLongitude() != null && !tungBlossom.getLatitude().isEmpty() && !tungBlossom.getLongitude().isEmpty()) {
                                    lat = Double.parseDouble(tungBlossom.getLatitude());
                                    longi = Double.parseDouble(tungBlossom.getLongitude());
                                }
                                break;
                            case 8389383:
                                TW_8_culture_landscape landscape = (TW_8_culture_landscape) item;
                                // There is no empty check here. An empty string makes parseDouble
                                // throw, the catch below logs it, and the item keeps 0,0 and sorts
                                // last.
                                if (landscape.getLatitude() != null && landscape.getLongitude() != null) {
                                    lat = Double.parseDouble(landscape.getLatitude());
                                    longi = Double.parseDouble(landscape.getLongitude());
                                }
                                break;
                            case 8389385:
                                // This type reads plain getters with no null check. A failure here
                                // also ends in the catch below.
                                lat = ((TW_10_tw_plice) item).getLat();
                                longi = ((TW_10_tw_plice) item).getLongi();
                                break;
                            case 8389392:
                                TW_11_tw_towed_field towedField = (TW_11_tw_towed_field) item;
                                // Both stored and looked-up values go through strings so that one
                                // parse path below handles them. Concatenating a Double gives its
                                // decimal text; for example, 25.05 becomes "25.05".
                                String latStr = "";
                                String longStr = "";
                                // A stored 0.0 in either field counts as missing, the same as
                                // null.
                                if (towedField.getLatitude() != null && towedField.getLongitude() != null && towedField.getLatitude().doubleValue() != 0.0d && towedField.getLongitude().doubleValue() != 0.0d) {
                                    latStr = "" + towedField.getLatitude();
                                    longStr = "" + towedField.getLongitude();
                                }
                                // The address lookup needs an Activity. With a null activity the
                                // item keeps 0,0.
                                if ((latStr == null || latStr.isEmpty() || longStr == null || longStr.isEmpty()) && activity != null) {
                                    String[] coords = MapMarkers.geocodeCoordinateOrAddress(activity, null, towedField.getAddress());
                                    if (coords != null && coords.length == 2) {
                                        latStr = coords[0];
                                        longStr = coords[1];
                                    }
                                }
                                // Stored values also pass through here and are written back
                                // unchanged. Only a value that came from the address lookup
                                // actually changes the item.
                                if (latStr != null && !latStr.isEmpty() && longStr != null && !longStr.isEmpty()) {
                                    lat = Double.parseDouble(latStr);
                                    longi = Double.parseDouble(longStr);
                                    // The parsed values are written back, so the next run skips
                                    // the address lookup.
                                    towedField.setLatitude(lat);
                                    towedField.setLongitude(longi);
                                }
                                break;
                            // computeForType stores only listed codes, so this case is reached
                            // only if dataType is set some other way. Every item would then get
                            // the no-position distance.
                            default:
                                longi = 0.0d;
                                lat = 0.0d;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The log names the index of the failing item, so it can be found in
                        // dataList.
                        Log.e("TaiwanPlayMap", "error at " + i + ": " + e.getLocalizedMessage());
                        // A latitude parsed before the longitude failed is no position either.
                        lat = longi = 0.0d;
                    }
                    // Items without coordinates get a huge distance so they sort last
                    if (lat == 0.0d && longi == 0.0d) {
                        // Any item whose position is exactly 0,0 lands here, whether the position
                        // was missing, failed to parse, or was really 0,0.
                        addResult(results, i, 999999999.0d);
                    } else {
                        // Only this type is measured through distanceFromCurrentLocation. A result
                        // of -1 or less drops the item from the results entirely, rather than
                        // sorting it last.
                        if (dataType == 8389385) {
                            distance = MapUtils.distanceFromCurrentLocation(lat, longi, 10000.0d);
                            locationUnknown = distance <= -1.0d;
                        } else {
                            // Only the relative order of these values matters to the sort. For
                            // example, 1200.0, 999999999.0 and 350.0 end up as 350.0, 1200.0,
                            // 999999999.0.
                            distance = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation, lat, longi);
                            locationUnknown = false;
                        }
                        if (locationUnknown) {
                            continue;
                        } else {
                            addResult(results, i, distance);
                        }
                    }
                }
            }
        }
        // The list is sorted before it is published, so getCachedResults only ever returns a
        // sorted list.
        sortByDistance(results);
        // true is returned even when results is empty, for example when every item was null or
        // dropped. LoadMarkersTask then still finds an empty list and reports no data.
        setCachedResults(results);
        return true;
    }

    /**
     * Both lists are cleared in place before the references are dropped. This empties the list the
     * caller passed to computeForType, and any list already handed out by getCachedResults.
     */
    public static synchronized void clearData() {
        Log.d("TaiwanPlayMap", "clear the old data_save: forest_1_11.");
        if (cachedResults != null) {
            cachedResults.clear();
            cachedResults = null;
        }
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        // System.gc is only a request to the runtime. The items are freed once no other reference
        // to them remains.
        System.gc();
    }

    /**
     * Returns the live cached list, not a copy. It may be null before the first run or after
     * clearData.
     */
    public static ArrayList getCachedResults() {
        return cachedResults;
    }

    /**
     * Returns null when the index is out of range or no data is loaded. An item inside the range
     * can also be null.
     */
    public static Object getItem(int i) {
        if (i < 0 || dataList == null || i >= dataList.size()) {
            return null;
        }
        return dataList.get(i);
    }

    /**
     * Null items are counted too, so this can be larger than the number of cached results.
     */
    public static int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * A list set here is replaced by the next successful computeDistances and emptied in place by
     * clearData.
     */
    public static void setCachedResults(ArrayList arrayList) {
        cachedResults = arrayList;
    }

    /**
     * Only the listed type codes replace the stored list and type. An unknown code leaves the
     * previous dataset and results as they were.
     */
    public static boolean computeForType(Activity activity, List list, int type) {
        switch (type) {
            case 8389120:
            case 8389376:
            case 8389377:
            case 8389378:
            case 8389380:
            case 8389381:
            case 8389382:
            case 8389383:
            case 8389385:
            case 8389392:
                dataType = type;
                // The caller's list is kept without copying. computeDistances then runs on the
                // caller's thread, MapMarkers lookups included.
                dataList = list;
                return computeDistances(activity, true);
            default:
                Log.e("TaiwanPlayMap", "error! unknown type.");
                return false;
        }
    }

    /**
     * Sorts in place in ascending order of value. Items without coordinates (999999999.0) end up
     * last.
     */
    private static ArrayList sortByDistance(ArrayList arrayList) {
        if (arrayList == null) {
            return null;
        }
        // The Comparator is raw and compare casts both arguments, so every element must be an
        // IndexValuePair or the sort throws ClassCastException.
        Collections.sort(arrayList, new Comparator() {
            public int compareEntries(IndexValuePair c1, IndexValuePair c2) {

                // The sign of the difference decides the order, so the entries are never cast to
                // int. For example, 0.3 - 0.7 gives -1, while a plain int cast of -0.4 would be 0
                // and read as equal.
                return c1.value - c2.value < 0.0d ? -1 : c1.value - c2.value == 0.0d ? 0 : 1;
            }

            @Override
            public int compare(Object obj, Object obj2) {
                return compareEntries((IndexValuePair) obj, (IndexValuePair) obj2);
            }
        });
        return arrayList;
    }
}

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
    public static int dataType = -1;
    private static ArrayList cachedResults;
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

        if (dataList == null || dataType <= -1) {
            if (cachedResults != null) {
                cachedResults.clear();
            }
            Log.d("TaiwanPlayMap", "bypass. No data.");
            return false;
        }
        ArrayList tmp = new ArrayList();
        // Without a known location every item gets -1.0. The sort is stable, so the items keep
        // their list order.
        if (LocationMapHelper.lastLocation == null) {
            for (int i = 0; i < dataList.size(); i++) {
                addResult(tmp, i, -1.0d);
            }
        } else {
            for (int i2 = 0; i2 < dataList.size(); i2++) {
                Object item = dataList.get(i2);
                if (item != null) {
                    // Reset for each item. A type that yields no coordinates leaves 0,0, which is
                    // treated as "no position" below.
                    longi = 0.0d;
                    lat = 0.0d;
                    try {
                        switch (dataType) {
                            case 8389120:
                                TW_Forest tmpF = (TW_Forest) item;
                                if (tmpF.getLatitude() != null && tmpF.getLongitude() != null) {
                                    if (!tmpF.getLatitude().isEmpty() && !tmpF.getLongitude().isEmpty()) {
                                        lat = Double.parseDouble(tmpF.getLatitude());
                                        longi = Double.parseDouble(tmpF.getLongitude());
                                    }
                                } else {
                                    Log.e("TaiwanPlayMap", " error!");
                                }
                                break;
                            case 8389376:
                                TW_1_Form_hotel tmp1 = (TW_1_Form_hotel) item;
                                if (tmp1.getLat() != null && tmp1.getLongi() != null) {
                                    lat = tmp1.getLat();
                                    longi = tmp1.getLongi();
                                } else {
                                    // A position found this way is stored back on the item, so
                                    // later runs read the stored fields instead of resolving
                                    // again.
                                    String[] farr = MapMarkers.resolveCoordinates(activity, dataType, tmp1);
                                    if (farr != null && farr.length == 2) {
                                        lat = Double.parseDouble(farr[0]);
                                        longi = Double.parseDouble(farr[1]);
                                        tmp1.setLat(lat);
                                        tmp1.setLongi(longi);
                                    }
                                }
                                break;
                            case 8389377:
                                TW_2_Form_attractions tmp2 = (TW_2_Form_attractions) item;
                                if (tmp2.getLat() != null && tmp2.getLongi() != null) {
                                    lat = tmp2.getLat();
                                    longi = tmp2.getLongi();
                                } else {
                                    String[] farr1 = MapMarkers.geocodeCoordinateOrAddress(activity, tmp2.getCoordinate(), tmp2.getAddress());
                                    if (farr1 != null && farr1.length == 2) {
                                        lat = Double.parseDouble(farr1[0]);
                                        longi = Double.parseDouble(farr1[1]);
                                        tmp2.setLat(lat);
                                        tmp2.setLongi(longi);
                                    }
                                }
                                break;
                            case 8389378:
                                TW_3_Form_Food tmp3 = (TW_3_Form_Food) item;
                                if (tmp3.getLat() != null && tmp3.getLongi() != null) {
                                    lat = tmp3.getLat();
                                    longi = tmp3.getLongi();
                                } else {
                                    String[] farr2 = MapMarkers.geocodeCoordinateOrAddress(activity, tmp3.getCoordinate(), tmp3.getAddress());
                                    if (farr2 != null && farr2.length == 2) {
                                        lat = Double.parseDouble(farr2[0]);
                                        longi = Double.parseDouble(farr2[1]);
                                        tmp3.setLat(lat);
                                        tmp3.setLongi(longi);
                                    }
                                }
                                break;
                            case 8389380:
                                TW_5_Aboriginal_SPA tmp4 = (TW_5_Aboriginal_SPA) item;
                                // The null test is inverted compared with the cases above. Both
                                // paths end in a break, so the stored fields are only read when
                                // both are set.
                                if (tmp4.getLat() == null || tmp4.getLongi() == null) {
                                    String[] farr3 = MapMarkers.resolveCoordinates(activity, dataType, tmp4);
                                    if (farr3 != null && farr3.length == 2) {
                                        lat = Double.parseDouble(farr3[0]);
                                        longi = Double.parseDouble(farr3[1]);
                                        tmp4.setLat(lat);
                                        tmp4.setLongi(longi);
                                    }
                                    break;
                                }
                                lat = tmp4.getLat();
                                longi = tmp4.getLongi();
                                break;
                            case 8389381:
                                TW_6_Hakka_Travel tmpH1 = (TW_6_Hakka_Travel) item;
                                if (tmpH1.getLatitude() != null && tmpH1.getLongitude() != null && !tmpH1.getLatitude().isEmpty() && !tmpH1.getLongitude().isEmpty()) {
                                    lat = Double.parseDouble(tmpH1.getLatitude());
                                    longi = Double.parseDouble(tmpH1.getLongitude());
                                }
                                break;
                            case 8389382:
                                TW_7_Hakka_Tung_Blossom tmpH2 = (TW_7_Hakka_Tung_Blossom) item;
                                if (tmpH2.getLatitude() != null && tmpH2.getLongitude() != null && !tmpH2.getLatitude().isEmpty() && !tmpH2.getLongitude().isEmpty()) {
                                    lat = Double.parseDouble(tmpH2.getLatitude());
                                    longi = Double.parseDouble(tmpH2.getLongitude());
                                }
                                break;
                            case 8389383:
                                TW_8_culture_landscape tmpH3 = (TW_8_culture_landscape) item;
                                // There is no empty check here. An empty string makes parseDouble
                                // throw, the catch below logs it, and the item keeps 0,0 and sorts
                                // last.
                                if (tmpH3.getLatitude() != null && tmpH3.getLongitude() != null) {
                                    lat = Double.parseDouble(tmpH3.getLatitude());
                                    longi = Double.parseDouble(tmpH3.getLongitude());
                                }
                                break;
                            case 8389385:
                                // This type reads plain getters with no null check. A failure here
                                // also ends in the catch below.
                                lat = ((TW_10_tw_plice) item).getLat();
                                longi = ((TW_10_tw_plice) item).getLongi();
                                break;
                            case 8389392:
                                TW_11_tw_towed_field tmp11 = (TW_11_tw_towed_field) item;
                                String latStr = "";
                                String longStr = "";
                                // A stored 0.0 in either field counts as missing, the same as
                                // null.
                                if (tmp11.getLatitude() != null && tmp11.getLongitude() != null && tmp11.getLatitude().doubleValue() != 0.0d && tmp11.getLongitude().doubleValue() != 0.0d) {
                                    latStr = "" + tmp11.getLatitude();
                                    longStr = "" + tmp11.getLongitude();
                                }
                                // The address lookup needs an Activity. With a null activity the
                                // item keeps 0,0.
                                if ((latStr == null || latStr.isEmpty() || longStr == null || longStr.isEmpty()) && activity != null) {
                                    String[] farr4 = MapMarkers.geocodeCoordinateOrAddress(activity, null, tmp11.getAddress());
                                    if (farr4 != null && farr4.length == 2) {
                                        latStr = farr4[0];
                                        longStr = farr4[1];
                                    }
                                }
                                if (latStr != null && !latStr.isEmpty() && longStr != null && !longStr.isEmpty()) {
                                    lat = Double.parseDouble(latStr);
                                    longi = Double.parseDouble(longStr);
                                    // The parsed values are written back, so the next run skips
                                    // the address lookup.
                                    tmp11.setLatitude(lat);
                                    tmp11.setLongitude(longi);
                                }
                                break;
                            default:
                                longi = 0.0d;
                                lat = 0.0d;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TaiwanPlayMap", "error at " + i2 + ": " + e.getLocalizedMessage());
                        // A latitude parsed before the longitude failed is no position either.
                        lat = longi = 0.0d;
                    }
                    // Items without coordinates get a huge distance so they sort last
                    if (lat == 0.0d && longi == 0.0d) {
                        addResult(tmp, i2, 999999999.0d);
                    } else {
                        // Only this type is measured through distanceFromCurrentLocation. A result
                        // of -1 or less drops the item from the results entirely, rather than
                        // sorting it last.
                        if (dataType == 8389385) {
                            distance = MapUtils.distanceFromCurrentLocation(lat, longi, 10000.0d);
                            locationUnknown = distance <= -1.0d;
                        } else {
                            distance = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation, lat, longi);
                            locationUnknown = false;
                        }
                        if (locationUnknown) {
                            continue;
                        } else {
                            addResult(tmp, i2, distance);
                        }
                    }
                }
            }
        }
        sortByDistance(tmp);
        setCachedResults(tmp);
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

    public static int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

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

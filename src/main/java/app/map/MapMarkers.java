/*
 * Turns cached open-data search results into map-marker messages posted to a Handler, one Bundle
 * for each item that ends up with usable coordinates. sendMarkerList walks the index/distance
 * pairs held by ItemDataHolder and casts each item by the dataset type code. It fills in a
 * numbered title, a snippet and a marker hue, then drops items whose coordinates stay empty or
 * 0,0. Hotels without lat/long go through resolveCoordinates, which tries a "lat,lng" string and
 * then geocodes the address; hot springs can use an "x:..;y:.." string converted by
 * CoordinateConverter. parsePoliceStations builds police items from CSV text, and startDataLoad
 * starts an OpenDataLoadTask for a type, which must run before results exist to send.
 */
package app.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import com.cyvirel.taipeimrt.opendata.OpenDataLoadTask;
import com.cyvirel.taipeimrt.opendata.IndexValuePair;
import com.cyvirel.taipeimrt.opendata.ItemDataHolder;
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

import app.resources.LocationMapHelper;
import app.resources.StringResources;

import app.ads.AddressGeocoder;
import app.ads.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods; being abstract, it cannot be instantiated directly.
 */
public abstract class MapMarkers {

    /**
     * Returns false only when the holder has no count or no cached results; otherwise it returns
     * true, even if every item was skipped and no marker was sent. Each marker goes out as a
     * Message with what 7341059 and a Bundle in obj. Being static synchronized, it shares the
     * class lock with startDataLoad.
     */
    public static synchronized boolean sendMarkerList(Activity activity, Handler handler, int dataType) {
        if(ItemDataHolder.getCount() == 0 || ItemDataHolder.getCachedResults() == null || ItemDataHolder.getCachedResults().size() == 0) {
            Log.e("TaiwanPlayMap", "error! no data or data is not ready...");
            return false;
        }

        // Each entry is an IndexValuePair: index points into ItemDataHolder, value is a distance
        // used for police and towing titles.
        ArrayList alist = ItemDataHolder.getCachedResults();
        if(alist == null || alist.size() == 0) {
            return false;
        }

        // These per-item values are reset for every entry further down, so a skipped or partly
        // filled branch never carries data over from the previous item.
        String tmp_str_lat = "";
        String tmp_str_lon = "";
        String title = "";
        String snippet = "";
        float color = BitmapDescriptorFactory.HUE_MAGENTA;
        int index;
        double distance;
        IndexValuePair search_result;
        for(int i = 0; i < alist.size(); i++) {
            search_result = (IndexValuePair)alist.get(i);
            // Null entries and negative indexes are skipped without a log line; the assignment
            // inside the condition captures the index for the lookup below.
            if(search_result != null && (index = search_result.index) >= 0) {
                distance = search_result.value;
                Object item = ItemDataHolder.getItem(index);
                if (item == null) {
                    continue;
                }
                tmp_str_lat = "";
                tmp_str_lon = "";
                title = "";
                snippet = "";
                color = BitmapDescriptorFactory.HUE_MAGENTA;
                // Numbering follows the position in the result list, not the count of markers
                // sent, so skipped entries leave gaps: the third entry is titled "3." even if the
                // second was dropped.
                title += ((i + 1) + ".");
                switch (dataType) {
                    // Forest lat/long arrive as strings and are passed on unparsed; they are
                    // parsed only after the switch.
                    case 8389120: { // forest
                        TW_Forest f = (TW_Forest) item;
                        if (f.getLatitude() != null && f.getLongitude() != null) {
                            tmp_str_lat = f.getLatitude();
                            tmp_str_lon = f.getLongitude();
                            color = BitmapDescriptorFactory.HUE_MAGENTA;
                            title += f.getName() + "("+f.getJurisdiction_Gov()+")";
                            snippet = f.getLandscape();
                        }
                        else {
                            // An item without coordinates gets no marker; the pass goes on.
                            continue;
                        }
                    }
                    break;
                    case 8389377: { // local attractions
                        TW_2_Form_attractions fa = (TW_2_Form_attractions) item;
                        if (fa.getLat() != null && fa.getLongi() != null) {
                            tmp_str_lat = "" + fa.getLat();
                            tmp_str_lon = "" + fa.getLongi();
                            color = BitmapDescriptorFactory.HUE_ORANGE;
                            // An attraction whose coordinate string is non-empty gets orange hue
                            // 30 plus 30, which is 60 (yellow); otherwise it stays orange.
                            if(fa.getCoordinate() != null) {
                                if(fa.getCoordinate() == null || !fa.getCoordinate().isEmpty()) {
                                    color += 30.0f;
                                }
                            }
                            title += fa.getName();
                            snippet = fa.getAddress();
                        }
                        else {
                            continue;
                        }
                    }
                    break;
                    case 8389378: { // local food
                        TW_3_Form_Food ff = (TW_3_Form_Food) item;
                        if (ff.getLat() != null && ff.getLongi() != null) {
                            tmp_str_lat = "" + ff.getLat();
                            tmp_str_lon = "" + ff.getLongi();
                            color = BitmapDescriptorFactory.HUE_MAGENTA;
                            // Food items are magenta when they carry a coordinate string and rose
                            // when that string is null or empty.
                            if(ff.getCoordinate() == null || ff.getCoordinate().isEmpty()) {
                                color = BitmapDescriptorFactory.HUE_ROSE;
                            }
                            title += ff.getName();
                            snippet = ff.getAddress();
                        }
                        else {
                            continue;
                        }
                    }
                    break;
                    case 8389380: { // hot spring
                        TW_5_Aboriginal_SPA sh = (TW_5_Aboriginal_SPA) item;
                        if(sh.getLat() != null && sh.getLongi() != null) {
                            tmp_str_lat = "" + sh.getLat();
                            tmp_str_lon = "" + sh.getLongi();
                            color = BitmapDescriptorFactory.HUE_CYAN;
                            // A hot spring with a non-empty x/y string gets cyan 180 plus 30,
                            // giving 210 (azure).
                            if(sh.getXYCoordinates() != null) {
                                if (sh.getXYCoordinates() == null || !sh.getXYCoordinates().isEmpty()) {
                                    color += 30.0f;
                                }
                            }
                            title += sh.getName();
                            snippet = sh.getRegion();
                        }
                        else {
                            continue;
                        }
                    }
                    break;
                    case 8389381: { // trekking
                        TW_6_Hakka_Travel tt = (TW_6_Hakka_Travel)item;
                        if(tt.getLatitude() != null && tt.getLongitude() != null) {
                            tmp_str_lat = tt.getLatitude();
                            tmp_str_lon = tt.getLongitude();
                            title += tt.getTitle();
                            snippet = tt.getAddress();
                            color = BitmapDescriptorFactory.HUE_RED;
                        }
                        else {
                            continue;
                        }
                    }
                    break;
                    case 8389382: { // tung blossom
                        TW_7_Hakka_Tung_Blossom thk = (TW_7_Hakka_Tung_Blossom)item;
                        if(thk.getLatitude() != null && thk.getLongitude() != null) {
                            tmp_str_lat = thk.getLatitude();
                            tmp_str_lon = thk.getLongitude();
                            title += thk.getViewpoint();
                            snippet = thk.getAddress();
                            color = BitmapDescriptorFactory.HUE_GREEN;
                        }
                        else {
                            continue;
                        }
                    }
                    break;
                    case 8389383: { // culture landscape
                        TW_8_culture_landscape clc = (TW_8_culture_landscape)item;
                        if(clc.getLatitude() != null && clc.getLongitude() != null) {
                            tmp_str_lat = clc.getLatitude();
                            tmp_str_lon = clc.getLongitude();
                            title += clc.getName();
                            snippet = clc.getAddress();
                            color = BitmapDescriptorFactory.HUE_ROSE;
                        }
                        else {
                            continue;
                        }
                    }
                    break;
                    // Police markers get a distance prefix in the title, and the coordinates are
                    // copied only when both values are non-zero.
                    case 8389385: // police
                    {
                        TW_10_tw_plice tmp_plice = (TW_10_tw_plice)item;
                        // A missing or zero police coordinate leaves the strings empty and the
                        // item is skipped below.
                        if(tmp_plice.getLat() != null && tmp_plice.getLongi() != null && tmp_plice.getLat() != 0. && tmp_plice.getLongi() != 0.) {
                            tmp_str_lat = ""+tmp_plice.getLat();
                            tmp_str_lon = ""+tmp_plice.getLongi();
                        }
                        String pre_title = "";
                        // A negative distance means no prefix. With 1530 the prefix becomes "(~"
                        // plus decimalFormat of 1.53 plus the km string plus ")"; with 640 it is
                        // "(~" plus integerFormat of 640 plus the m string plus ")".
                        if(distance >= 0) {
                            if (distance >= 1000) {
                                pre_title = "(~" + LocationMapHelper.decimalFormat.format((distance / 1000.)) + activity.getString(StringResources.str_km);
                            } else {
                                pre_title = "(~" + LocationMapHelper.integerFormat.format(distance) + activity.getString(StringResources.str_m);
                            }

                            pre_title += ")";
                        }
                        title += (pre_title + tmp_plice.getName());
                        snippet = tmp_plice.getAddress();
                        color = BitmapDescriptorFactory.HUE_AZURE;
                    }
                    break;
                    case 8389392: // towing field
                    {
                        TW_11_tw_towed_field t = (TW_11_tw_towed_field)item;
                        // A null coordinate skips the item here, a zero one leaves the strings
                        // empty, so that item is skipped below.
                        if(t.getLatitude() == null || t.getLongitude() == null) {
                            continue;
                        }
                        else if(t.getLatitude() != 0. && t.getLongitude() != 0.) {
                            tmp_str_lat = ""+t.getLatitude();
                            tmp_str_lon = ""+t.getLongitude();
                        }
                        String pre_title = "";
                        // Same distance prefix rule as the police case, so a value of 1000 or more
                        // is shown in kilometres.
                        if(distance >= 0) {
                            if (distance >= 1000) {
                                pre_title = "(~" + LocationMapHelper.decimalFormat.format((distance / 1000.)) + activity.getString(StringResources.str_km);
                            } else {
                                pre_title = "(~" + LocationMapHelper.integerFormat.format(distance) + activity.getString(StringResources.str_m);
                            }

                            pre_title += ")";
                        }
                        title += (pre_title + t.getTowingFieldName());
                        snippet = t.getAddress();
                        color = BitmapDescriptorFactory.HUE_ORANGE;
                    }
                    break;
                    case 8389376: // hotel
                    {
                        // Hotels are the only type here that may fall back to resolving
                        // coordinates when lat/long are missing.
                        TW_1_Form_hotel h1 = (TW_1_Form_hotel)item;
                        if(h1.getLat() != null && h1.getLongi() != null) {
                            tmp_str_lat = ""+h1.getLat();
                            tmp_str_lon = ""+h1.getLongi();
                        }
                        else {
                            // This runs only when the hotel has no lat/long. A resolved pair is
                            // written back into the item, so later passes skip resolving. A
                            // non-numeric pair gets no marker, and the pass goes on.
                            String[] coordination = resolveCoordinates(
                                    activity,
                                    8389376,
                                    h1);
                            // A result that is null or not exactly two parts leaves the strings
                            // empty, so the 0,0 check below drops the item.
                            if(coordination != null && coordination.length == 2) {
                                tmp_str_lat = coordination[0];
                                tmp_str_lon = coordination[1];
                                try {
                                    h1.setLat(Double.parseDouble(tmp_str_lat));
                                    h1.setLongi(Double.parseDouble(tmp_str_lon));
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                            }
                        }
                        color = BitmapDescriptorFactory.HUE_CYAN;
                        // A hotel with a non-empty coordinate string gets cyan 180 plus 60, giving
                        // 240 (blue).
                        if(h1.getCoordinate() != null) {
                            if(h1.getCoordinate() == null || !h1.getCoordinate().isEmpty()) {
                                color += 60.0f;
                            }
                        }
                        title += h1.getName();
                        snippet = h1.getAddress();
                    }
                    break;
                    // An unknown type code sets no coordinates, so every item of that type falls
                    // through to the 0,0 check and is dropped.
                    default:
                        color = BitmapDescriptorFactory.HUE_GREEN;
                        break;
                }

                //now build the "marker_item"
                double tmp_lat = 0.0d;
                double tmp_lon = 0.0d;
                // Both strings must be non-empty before parsing; otherwise the values stay 0.0.
                if(tmp_str_lat != null && tmp_str_lon != null && !tmp_str_lat.isEmpty() && !tmp_str_lon.isEmpty()) {
                    tmp_lat = Double.parseDouble(tmp_str_lat);
                    tmp_lon = Double.parseDouble(tmp_str_lon);
                }

                // A position of exactly 0,0 counts as missing. The log names the list position i,
                // not the holder index.
                if(tmp_lat == 0.0d && tmp_lon == 0.0d) {
                    Log.e("TaiwanPlayMap", "gps address error at i_alist= " + i);
                    continue;
                }

                // With a null handler the loop still runs and resolves hotel coordinates, but
                // nothing is sent.
                if(handler != null) {
                    Bundle b = new Bundle();
                    b.putFloat("f_color", color);
                    b.putString("str_title", title);
                    b.putString("str_snippet", snippet);
                    b.putDouble("dou_lat", tmp_lat);
                    b.putDouble("dou_longi", tmp_lon);
                    // i_alist carries the list position, so the receiver can map a marker back to
                    // its entry in the cached results.
                    b.putInt("i_alist", i);
                    Message msg = new Message();
                    msg.what = 7341059;
                    msg.obj = b;
                    handler.sendMessage(msg);
                }
            }
        }


        return true;
    }

    /**
     * Returns a two-element array of lat and lng strings, or null. Only the hotel, hot spring and
     * police codes are handled; any other code returns null. The context is used only for address
     * geocoding.
     */
    public static final String[] resolveCoordinates(
            Activity context,
            int datasetType,
            Object item) {
        if(item == null)
            return null;

        String[] coordinates = null;

        switch(datasetType) {
            case 8389376: { // hotel
                TW_1_Form_hotel tmp_hotel = (TW_1_Form_hotel)item;
                // For hotels, the stored coordinate string is tried first and the address second,
                // with exceptions caught inside the helper.
                coordinates = geocodeCoordinateOrAddress(context, tmp_hotel.getCoordinate(), tmp_hotel.getAddress());
            }
            break;
            case 8389380: { // hot spring
                TW_5_Aboriginal_SPA tmp_aspa = (TW_5_Aboriginal_SPA) item;
                // If both the x/y string and the region are null, the result stays null without
                // calling the helper. The region is used as the address to geocode.
                if(tmp_aspa.getXYCoordinates() != null || tmp_aspa.getRegion() != null) {
                    coordinates = locateByXyOrAddress(context,
                            tmp_aspa.getXYCoordinates(),
                            tmp_aspa.getRegion());
                }
            }
            break;
            case 8389385: // police
            {
                TW_10_tw_plice tmp_plice = (TW_10_tw_plice)item;
                // Police items are not looked up; the stored numbers are formatted as strings, and
                // a null or zero value yields null.
                if(tmp_plice.getLat() != null && tmp_plice.getLongi() != null && tmp_plice.getLat() != 0. && tmp_plice.getLongi() != 0.) {
                    coordinates = new String[]{"" + tmp_plice.getLat(), "" + tmp_plice.getLongi()};
                }
                else {
                    coordinates = null;
                }
            }
            break;
            default:
                break;
        }


        return coordinates;
    }

    /**
     * Returns null for a null context. The xy value is split on commas, e.g. "25.03,121.56" gives
     * two strings returned as they are, without range checks. If the split does not give exactly
     * two parts, the address is geocoded. Any exception is printed and turned into null.
     */
    public static final String[] geocodeCoordinateOrAddress(Context c, String xy, String address){
        if(c == null) {
            return null;
        }

        String[] coordination = null;
        try {
            if(xy != null && !xy.isEmpty()) {
                // Only the whole string is trimmed, so spaces around the comma stay inside the
                // parts.
                coordination = splitCoordinatePair(xy.trim());
                if (coordination != null && coordination.length == 2) {
                    return coordination;
                }
            }

            if(address != null && !address.isEmpty()) {
                // The geocoder gets a new instance on each call, so no state is kept between
                // lookups.
                AddressGeocoder ag = new AddressGeocoder(c, false);
                coordination = ag.geocodeAddress(address.trim(), true);
                if (coordination != null && coordination.length == 2) {
                    return coordination;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Tries a projected x/y string first and then the address. It has no null check on the context
     * and no catch around the geocoder, so any exception from the geocoder reaches the caller.
     */
    public static final String[] locateByXyOrAddress(Context c, String xy, String address) {
        String[] coordination = null;

        if(xy != null && !xy.isEmpty()) {
            coordination = convertXyToLatLng(xy.trim());
            if (coordination != null && coordination.length == 2) {
                return coordination;
            }
        }

        if(address != null && !address.isEmpty()) {
            AddressGeocoder ag = new AddressGeocoder(c, false);
            coordination = ag.geocodeAddress(address.trim(), true);
            if (coordination != null && coordination.length == 2) {
                return coordination;
            }
        }

        return null;
    }

    /**
     * Strips the "x:" and "y:" tags and splits on ';', so "x:10;y:20" becomes 10 and 20, which are
     * parsed and passed to CoordinateConverter. Any other number of parts, a parse failure or a
     * converter result that is not two elements gives null.
     */
    private static final String[] convertXyToLatLng(String xy) {
        String[] coordination = null;

        try {
            xy = xy.replace("x:","");
            xy = xy.replace("y:","");
            coordination = xy.split(";");
            if(coordination != null && coordination.length == 2) {
                String[] lat_lng = CoordinateConverter.convertToLatLng(Double.parseDouble(coordination[0]), Double.parseDouble(coordination[1]));
                if(lat_lng != null && lat_lng.length == 2) {
                    return lat_lng;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the two comma-separated parts, or null for any other count. For example, "1,2,3"
     * gives null. Because String.split drops trailing empty strings, "25.0," also yields one part
     * and so null.
     */
    private static final String[] splitCoordinatePair(String pair) {
        String[] coordination = null;
        try {
            coordination = pair.split(",");
            if(coordination != null && coordination.length == 2) {
                //do nothing...
            }
            else {
                coordination = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return coordination;
    }

    /**
     * Rows are separated by "\n" and the first row is treated as the header. Rows with fewer than
     * seven fields are skipped. Fields 0 to 4 are passed as strings, and fields 5 and 6 are parsed
     * as Double values for the constructor.
     */
    public static List parsePoliceStations(Handler handler, String csv) {
        if(csv == null || csv.trim().isEmpty()) {
            // Null or blank input sends message 152043537 with an error text to the handler, if
            // there is one, and returns null.
            if(handler != null) {
                Message error_msg = new Message();
                error_msg.what = 152043537;
                error_msg.obj = "error! no police station data.";
                handler.sendMessage(error_msg);
            }
            return null;
        }

        List plices = new ArrayList();
        String[] lines = csv.split("\n");
        if(lines != null && lines.length > 0) {
            for(int i = 0; i < lines.length; i++) {
                if(i == 0)//skip 1st line, the header line.
                    continue;
                String[] items = lines[i].split(",");
                //do parsing
                if(items != null && items.length > 6) {
                    // A row whose numeric fields fail to parse is logged with its row number and
                    // skipped; the remaining rows are still parsed.
                    try {
                        plices.add(new TW_10_tw_plice(
                                items[0],
                                items[1],
                                items[2],
                                items[3],
                                items[4],
                                Double.valueOf(items[5]),
                                Double.valueOf(items[6])
                        ));
                    } catch (Exception e) {
                        Log.e("TaiwanPlayMap", "error at " + i + " : " + e.getLocalizedMessage());
                    }
                }
                else {
                    continue;
                }
            }
        }

        // An empty result also returns null, so callers cannot tell missing input from input with
        // no valid rows unless a handler received the error message.
        return plices.size() > 0 ? plices : null;
    }

    /**
     * The task is started with execute() and the method returns false at once, before any data is
     * loaded. The lock only covers creating and starting the task, not the load itself.
     */
    public static synchronized boolean startDataLoad(Activity activity, Handler handler, int dataType) {
        OpenDataLoadTask t = new OpenDataLoadTask(activity, handler, dataType);
        t.execute();
        return false;
    }
}

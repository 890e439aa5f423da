/*
 * Loads one of three data sources in the background, places a Google Maps marker for each usable
 * point and then draws a circle on the map. doInBackground reads each point's coordinates and
 * drops points outside a fixed latitude and longitude box or beyond radius from
 * LocationMapHelper.lastLocation. It then builds a title and snippet and calls addMarker, which
 * posts the actual map change to the UI thread. The handler gets a start message, one message per
 * marker carrying the Marker, and a closing message from onPostExecute. For type 5 or below the
 * task depends on TravelStore already holding a travel list and the sorted index list that
 * TravelStore.sortByDistance builds.
 */
package travelmap;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvirel.taipeimrt.radar.travelradar.define.TW_Travel_Info_item;
import com.cyvirel.taipeimrt.travel_guide_list.taipeinew100.define.NewTaipeiCityAttractions;

import app.ads.MapPoint;
import app.attractions.AttractionsManager;
import app.data.TravelLocationManager;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;
import app.resources.StringResources;
import app.search.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarkerLoadTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Receives the start, per-marker and closing messages; every send checks it for null, so a
     * null handler just silences them.
     */
    private Handler handler;
    /**
     * Used to post map changes onto the UI thread and to read the metre and km strings; addMarker
     * does nothing when it is null or finishing.
     */
    private Activity activity;
    private GoogleMap map;
    /**
     * Radius in km; any value above 0 turns on distance filtering and centres the circle on the
     * last known location.
     */
    private int radius;
    /**
     * Chooses the source: 5 or below reads TravelStore, 6 a TravelLocationManager in data, 7 an
     * AttractionsManager in data; any higher value adds no markers.
     */
    private int type;
    /**
     * Cast to a manager only in the type 6 or type 7 branch; the type 5-or-below branch never
     * reads it.
     */
    private Object data;

    public MarkerLoadTask(Activity activity,Handler handler, GoogleMap map, int radius, int type, Object data){
        this.activity = activity;
        this.handler = handler;
        this.map = map;
        this.radius = radius;
        this.type = type;
        this.data = data;
    }

    /**
     * Colour comes from type: 1 to 9 pick separate hues, anything else is green.
     * Points at exactly (0,0) are dropped. The marker is built on the UI thread, tagged with index
     * and handed to the handler.
     */
    private void addMarker(Activity activity, Handler handler, final GoogleMap map, int type, final String title, final String snippet, final double lat, final double lng, final int index){
        if (map == null)
            return;
        if (lat == 0 && lng == 0){
            return;
        }

        //build marker
        final BitmapDescriptor icon;
        // The type 6 and 7 branches pass the list position j as type, so their colours follow
        // position: j 0 and 10 or more are green, and j 3, for example, is yellow.
        switch (type) {
            case 1:
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                break;
            case 2:
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
                break;
            case 3:
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW);
                break;
            case 4:
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET);
                break;
            case 5:
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN);
                break;
            case 6:
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
                break;
            case 7:
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
                break;
            case 8:
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE);
                break;
            case 9:
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA);
                break;
            default:
                icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                break;
        }
        // These checks run once on the background thread before posting, so no Runnable is queued
        // for an activity that is already finishing.
        if (activity == null || activity.isFinishing())
            return;

        // Called from the background thread, runOnUiThread queues the Runnable, so markers appear
        // later, in call order, while doInBackground keeps looping.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) return; // a newer task draws the map now
                final Marker marker = map.addMarker(new MarkerOptions()
                        .title(title)
                        .position(new LatLng(lat, lng))
                        .snippet(snippet)
                        .icon(icon));

                // The tag is i, the position in the sorted TravelStore list, for type 5 or below,
                // and j, the position in the cached list, for types 6 and 7.
                marker.setTag(index);//save map index
                if (handler != null) {
                    // Each marker produces its own 7341059 message with the Marker as obj.
                    Message msg2 = new Message();
                    msg2.what = 7341059;
                    msg2.obj = marker;
                    handler.sendMessage(msg2);
                }
            }
        });
    }//end
    /**
     * Returns false when map is null or the branch for type finds no list to read; otherwise it
     * returns true after queueing the circle, even if every item was filtered out.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        if (map == null)
            return  false;

        if (handler != null) {
            //passing processing message
            Message msg = new Message();
            msg.what = 9437237;
            handler.sendMessage(msg);
        }

        // Walks TravelStore's sorted index list, so markers follow distance order, or plain list
        // order when sortByDistance had no location.
        if (type <= 5) {
            if (TravelStore.getTravelList() == null || TravelStore.getTravelList().size() <= 0) {
                Log.e("TaiwanPlayMap", "bypass! no jobj.");
                return false;
            }
            ArrayList alist = TravelStore.getSortedIndexes();
            if (alist == null || alist.size() <= 0) {
                Log.e("TaiwanPlayMap", "bypass! no alist.");
                return false;
            }

            // i is the position in the sorted list and becomes both the number before the name and
            // the marker tag, while j is the item's position in the travel list.
            for (int i = 0; i < alist.size(); i++) {
                MapPoint point = (MapPoint) alist.get(i);
                if (point == null)
                    continue;

                int j = point.index;
                // index points into the travel list. Out-of-range entries are skipped because the list
                // may have been replaced since the last sort.
                if (j < 0 || j >= TravelStore.getTravelList().size())
                    continue;
                final TW_Travel_Info_item map_item = (TW_Travel_Info_item) TravelStore.getTravelList().get(j);
                if (map_item == null)
                    continue;

                // A non-numeric Px or Py makes parseDouble throw into the catch below, which skips
                // only that item.
                try {
                    double lat;
                    double lng;
                    String py = map_item.getPy();
                    String px = map_item.getPx();

                    if (py != null && px != null && !(py.isEmpty() || px.isEmpty()) ) {
                        lat = Double.parseDouble(py);
                        lng = Double.parseDouble(px);
                    } else {
                        lat = 0;
                        lng = 0;
                    }

                    // A point must have latitude not 0 and under 29, and longitude above 115 and
                    // at most 170: lat 25.03, lng 121.5 passes, while lng 100 is logged and
                    // skipped. A negative latitude other than 0 is not rejected by this test.
                    if (lat == 0 || lng == 0 || lat >= 29 || lng > 170 || lng <= 115) {
                        Log.e("TaiwanPlayMap", "error at index: " + j + ": lat="+lat+", long="+lng);
                        continue;
                    } else {
                        // distance stays 0 when radius is 0 or less or no location is known; the
                        // title then uses whatever dist the item already holds, such as one set by
                        // TravelStore.sortByDistance.
                        double distance = 0;

                        if (this.radius > 0) {
                            Location lastLocation = LocationMapHelper.lastLocation;
                            if (lastLocation != null) {
                                // The result is compared with radius * 1000 and shown with the
                                // metre string below 1000, so the code treats it as metres: with
                                // radius 5 the cut-off is 5000, so 4800 stays and 5200 is skipped.
                                distance = MapUtils.distanceFromLocation(lastLocation, lat, lng);
                                // Points 600000 or more away, or beyond radius km, are dropped,
                                // the same limits TravelStore.sortByDistance uses.
                                if (distance >= 600000 || distance > this.radius * 1000) {
                                    continue; //filter too far
                                }
                                // Stored on the item so the title built below shows this fresh
                                // distance.
                                map_item.setDist(distance);
                            }
                        }

                        String title_idx = ((i+1)+"."+map_item.getName());
                        if (map_item.getPicture1() != null && !map_item.getPicture1().isEmpty()) {
                            title_idx = title_idx + "☀"; //with_photo;
                        }
                        // A dist of 0 or less, such as the -1 sortByDistance gives items without
                        // coordinates, adds no distance. Below 1000 the value is shown with the
                        // metre string, so 850 stays 850; otherwise 2300 is divided to 2.3 and
                        // shown with the km string.
                        if (map_item.getDist() > 0) {
                            if(map_item.getDist() < 1000) {
                                title_idx = title_idx + "(~" + LocationMapHelper.decimalFormat.format(map_item.getDist()) + this.activity.getString(StringResources.str_m) + ")";
                            }else{
                                title_idx = title_idx + "(~" + LocationMapHelper.decimalFormat.format(map_item.getDist()/1000) + this.activity.getString(StringResources.str_km) + ")";
                            }
                        }
                        //marker snippet
                        String title_msg = "";
                        if (map_item.getClass_Level_simple() != null && !map_item.getClass_Level_simple().trim().isEmpty()) {
                            title_msg = map_item.getClass_Level_simple();
                        } else if (map_item.getAdd() != null && !map_item.getAdd().trim().isEmpty()) {
                            title_msg = map_item.getAdd();
                        } else {
                            title_msg = map_item.getRegion()+map_item.getTown();
                        }

                        int classCode = 0;
                        // A non-numeric Class1 leaves classCode at 0, which gives the default green
                        // marker.
                        if (map_item.getClass1() != null && !map_item.getClass1().trim().isEmpty()) {
                            try{
                                classCode = Integer.parseInt(map_item.getClass1());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // classCode sets the colour in addMarker: Class1 "3" gives yellow, and
                        // "12" gives green.
                        addMarker(this.activity, this.handler, this.map, classCode, title_idx, title_msg, lat, lng, i);
                    }//end if
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }//end for
        } else if (type == 6) {
            if (data == null) {
                return false;
            }

            TravelLocationManager mdata = (TravelLocationManager)data;
            if (mdata == null || mdata.getCachedLocations()== null || mdata.getCachedLocations().size() <= 0) {
                return false;
            }
            List list_data_map = mdata.getCachedLocations();
            HashMap xItem;

            for (int j = 0; j < list_data_map.size(); j++) {
                xItem = (HashMap) list_data_map.get(j);

                if (xItem == null) {
                    continue;
                }

                double item_lat;
                double item_lng;
                String py = (String)xItem.get("latitude");
                String px = (String)xItem.get("longitude");

                if (py != null && px != null && !(py.isEmpty() || px.isEmpty()) ) {
                    try {
                        item_lat = Double.parseDouble(py);
                        item_lng = Double.parseDouble(px);
                    } catch (NumberFormatException e) { // not a number: skipped below like a missing one
                        item_lat = 0;
                        item_lng = 0;
                    }
                } else {
                    item_lat = 0;
                    item_lng = 0;
                }

                // This test also rejects negative values: a latitude or longitude at or below 0,
                // latitude 29 or more, or longitude 115 or less or above 170 is logged and
                // skipped.
                if (item_lat <= 0 || item_lng <= 0 || item_lat >= 29 || item_lng > 170 || item_lng <= 115) {
                    Log.e("TaiwanPlayMap", "error at index: " + j + ": lat="+item_lat+", long="+item_lng);
                    continue;
                } else {

                    // distanceBetweenKm gives kilometres, so the limits here are 600 and radius
                    // directly, not the metre limits of the first branch. The filter is skipped
                    // when the last location has a latitude or longitude of exactly 0, and no dist
                    // is stored on the item.
                    if (this.radius > 0) {
                        Location lastLocation = LocationMapHelper.lastLocation;
                        if (lastLocation != null) {
                            double mlastLatitude = lastLocation.getLatitude();
                            double mlastLongitude = LocationMapHelper.lastLocation.getLongitude();

                            if (mlastLatitude != 0 && mlastLongitude != 0) {
                                double distance = MapUtils.distanceBetweenKm(mlastLatitude, mlastLongitude, item_lat, item_lng);
                                if (distance >= 600 || distance > this.radius) {
                                    continue; //filter too far
                                }
                            }
                        }
                    }

                    // The number shown is j+1, the position in the cached list and not a distance
                    // rank; j also serves as the colour type and the marker tag.
                    String title_idx = (j+1)+"."+(String) xItem.get("stitle");
                    // The photo mark needs file_image_count present, not blank and not "0", so "2"
                    // adds it.
                    if (xItem.get("file_image_count") != null && !((String) xItem.get("file_image_count")).trim().isEmpty() && !((String) xItem.get("file_image_count")).trim().equals("0") ) {
                        title_idx = title_idx + "\uD83E\uDD81"; //with_photo;
                    }
                    String address_Str = "";
                    if (xItem.get("address") != null && !((String) xItem.get("address")).trim().isEmpty()) {
                        address_Str = (String) xItem.get("address");
                    }
                    //add map
                    addMarker(this.activity, this.handler, this.map, j, title_idx, address_Str, item_lat, item_lng, j);

                }//end if
            }//end for

        } else if (type == 7) {
            if (data == null) {
                return false;
            }

            // Items are NewTaipeiCityAttractions objects from the AttractionsManager cache. They
            // go through the same coordinate box, kilometre radius test and position-based
            // numbering, colour and tag as type 6.
            AttractionsManager mdata = (AttractionsManager) data;
            if (mdata == null || mdata.getCachedList()== null || mdata.getCachedList().size() <= 0) {
                return false;
            }
            List list_data_map = mdata.getCachedList();

            for (int j = 0; j < list_data_map.size(); j++) {
                NewTaipeiCityAttractions xItem = (NewTaipeiCityAttractions) list_data_map.get(j);
                if (xItem == null) {
                    continue;
                }

                double item_lat;
                double item_lng;
                String py = xItem.getPy();
                String px = xItem.getPx();

                if (py != null && px != null && !(py.isEmpty() || px.isEmpty()) ) {
                    try {
                        item_lat = Double.parseDouble(py);
                        item_lng = Double.parseDouble(px);
                    } catch (NumberFormatException e) { // not a number: skipped below like a missing one
                        item_lat = 0;
                        item_lng = 0;
                    }
                } else {
                    item_lat = 0;
                    item_lng = 0;
                }

                if (item_lat <= 0 || item_lng <= 0 || item_lat >= 29 || item_lng > 170 || item_lng <= 115) {
                    Log.e("TaiwanPlayMap", "error at index: " + j + ": lat="+item_lat+", long="+item_lng);
                    continue;
                } else {

                    if (this.radius > 0) {
                        Location lastLocation = LocationMapHelper.lastLocation;
                        if (lastLocation != null) {
                            double mlastLatitude = lastLocation.getLatitude();
                            double mlastLongitude = LocationMapHelper.lastLocation.getLongitude();

                            if (mlastLatitude != 0 && mlastLongitude != 0) {
                                double distance = MapUtils.distanceBetweenKm(mlastLatitude, mlastLongitude, item_lat, item_lng);
                                if (distance >= 600 || distance > this.radius) {
                                    continue; //filter too far
                                }
                            }
                        }
                    }
                    String title_idx = (j+1)+"."+xItem.getName();
                    // A non-blank picture that contains AppConstants.defaultPlace gets no mark.
                    if (xItem.getPicture1() != null && !xItem.getPicture1().trim().isEmpty() &&!xItem.getPicture1().trim().contains(AppConstants.defaultPlace.trim())) {
                        //with photo
                        title_idx = title_idx + "\uD83D\uDC16"; //show_pig;
                    }
                    String address_Str = "";
                    if (xItem.getAdd() != null && !xItem.getAdd().trim().isEmpty()) {
                        address_Str = xItem.getAdd();
                    }

                    addMarker(this.activity, this.handler, this.map, j, title_idx, address_Str, item_lat, item_lng, j);
                }//end if
            }//end for
        }

        // Queued after every marker Runnable, so the circle is added once all markers have been
        // posted; it is drawn even when no marker passed the filters or type is above 7.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) return;
                // With a radius and a known location the circle is centred on that location and is
                // 1 km wider than the filter: radius 5 gives (5 + 1) * 1000 = 6000 m.
                if (radius > 0 && LocationMapHelper.lastLocation != null) {
                    // Instantiates a new CircleOptions object and defines the center and radius
                    //draw circle
                    final LatLng center = new LatLng(LocationMapHelper.lastLocation.getLatitude(), LocationMapHelper.lastLocation.getLongitude());
                    map.addCircle(new CircleOptions()
                            .center(center)
                            .radius((radius + 1) * 1000)
                            .strokeWidth(10)
                            .strokeColor(Color.argb(238, 11, 97, 33))
                            .fillColor(Color.argb(22, 46, 254, 46)));
                } else {
                    //draw circle
                    final LatLng center = new LatLng(24.276437, 120.998777);
                    // Without a radius or a known location, a fixed centre with a radius of 250000
                    // m is drawn instead.
                    map.addCircle(new CircleOptions()
                            .center(center)
                            .radius(250000)
                            .strokeWidth(10)
                            .strokeColor(Color.argb(238, 11, 97, 33))
                            .fillColor(Color.argb(22, 46, 254, 46)));
                }
            }
        });
        return  true;
    }//end doInBackground


    /**
     * Runs on the UI thread after doInBackground returns, unless the task was cancelled. A new
     * Message already has obj null and arg1 0, so the 7340294 message carries the same fields
     * whether result is true or false.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Message msg = new Message();
        msg.what = 7340294;
        if (!result) {
            msg.obj = null;
            msg.arg1 = 0;
        }
        if (handler != null)
            handler.sendMessage(msg);
    }//end after

}//end class

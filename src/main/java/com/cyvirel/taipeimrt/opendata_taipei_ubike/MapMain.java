/*
 * Shows a Google map of either bike-share stations or car-accident records, chosen by an int map
 * type from the launching intent, which defaults to bikes. Loads run in UbikeLoadTask or
 * AccidentLoadTask, each built with the MapHandler. The handler's cases store the result in
 * ubikeData or accidentData, add markers and keep markerToSno, which maps a marker id to a record
 * key so that onMarkerClicked can build the text for a tapped info window. Picking a drawer entry
 * changes the sub type, clears the map and starts a new load. onPause saves the choice to
 * preferences and onCreate restores it, while device location moves the camera only on its first
 * fix.
 */
package com.cyvirel.taipeimrt.opendata_taipei_ubike;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.cyvirel.taipeimrt.PreferencesFromXml;
import com.cyvirel.taipeimrt.R;
import com.cyvirel.taipeimrt.common.ScreenHooks;
import com.cyvirel.taipeimrt.opendata_taipei_ubike.data.AccidentLoadTask;
import com.cyvirel.taipeimrt.opendata_taipei_ubike.data.UbikeHelper;
import com.cyvirel.taipeimrt.opendata_taipei_ubike.data.UbikeLoadTask;

import java.util.ArrayList;
import java.util.HashMap;

import app.resources.AppUtils;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;

/**
 * The activity is the map-ready callback, the location listener and the drawer callback at once,
 * so these entry points all read and write the same fields below.
 */
public class MapMain extends AppCompatActivity implements OnMapReadyCallback, LocationListener, NavigationDrawerFragment.NavigationDrawerCallbacks
{
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it runs
     * on that thread's looper; both loader tasks receive this instance.
     */
    private MapHandler handler    = new MapHandler();
    private MapFragment mapFragment   = null;
    private LinearLayout selectLayout = null;
    private NavigationDrawerFragment drawerFragment = null;
    private ProgressBar progressBar = null;

    // for ubike
    private UbikeLoadTask ubikeTask = null;
    private AccidentLoadTask accidentTask = null;

    // 6291462: ubike, 7340081: taipei car accidents
    private int mapType = 6291462;
    /**
     * -1 means no sub type. For bikes it holds one of the five codes set from drawer positions 0
     * to 4; for accidents it is 7340081.
     */
    private int subType = -1;
    /**
     * Drawer position passed to initDrawer. updateActionBarTitle recomputes it from subType for
     * bikes, and -1 means none.
     */
    private int sortIndex = -1;

    // for google map
    private GoogleMap googleMap = null;
    /**
     * Counts location fixes received after the map exists. While it is 0, onLocationChanged moves
     * the camera and moveToTaipei is allowed to run.
     */
    private int locationUpdateCount = 0;
    /**
     * Maps a Marker id to the key of its record in ubikeData or accidentData. Each addMarkers call
     * replaces it, and clearMap drops it.
     */
    private HashMap<String,String> markerToSno    = null;

    // for ubike data
    private HashMap<String, HashMap<String, String>> ubikeData     = null;

    // for accident data
    private HashMap<String, ArrayList<String>> accidentData = null;

    // Receives the progress, results and errors of the background loaders.
    private class MapHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A load can complete while the activity is finishing; returning here keeps dialogs
            // and markers off a closing screen.
            if (MapMain.this.isFinishing()) {
                Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
                return;
            }
            switch (msg.what)
            {

                // load started
                case 9437237: {
                    MapMain.this.showProgress();
                    break;
                }
                // load finished
                case 9437238: {
                    MapMain.this.hideProgress();
                    break;
                }
                // ubike data loaded, moves the map to the city given in arg1
                case 3145729: {
                    // A null result returns early, leaving ubikeTask set and the map unchanged.
                    if (msg.obj == null) {
                        return;
                    }
                    if (MapMain.this.googleMap != null) {
                        int source = msg.arg1;
                        // arg1 of 0 skips the camera move. Codes 6291488 and 6291489 both go to
                        // taipei, and an unknown nonzero code returns before the data is stored.
                        if (source != 0) {
                            String city;
                            switch (source) {
                                case 6291488:
                                case 6291489:
                                    city = "taipei";
                                    break;
                                case 6291490:
                                    city = "taichung";
                                    break;
                                case 6291491:
                                    city = "changhua";
                                    break;
                                case 6291492:
                                    city = "taoyuan";
                                    break;
                                default:
                                    return;
                            }
                            MapUtils.moveToRegion(MapMain.this.googleMap, city, true);
                        }
                    }
                    // The result replaces ubikeData and is drawn, then the finished task reference
                    // is released so that the next load starts fresh.
                    MapMain.this.ubikeData = (HashMap<String, HashMap<String, String>>) msg.obj;
                    applyUbikeData();
                    MapMain.this.ubikeTask = null;
                    break;
                }
                // ubike data loaded
                case 3145746: {
                    // Unlike case 3145729, every exit from this case releases ubikeTask, and the
                    // camera never moves.
                    if (msg.obj == null) {
                        MapMain.this.ubikeTask = null;
                        return;
                    }
                    if (MapMain.this.googleMap == null) {
                        MapMain.this.ubikeTask = null;
                        return;
                    }
                    // The previous map is emptied before it is replaced, so any other holder of
                    // that reference sees no entries.
                    if (MapMain.this.ubikeData != null) {
                        MapMain.this.ubikeData.clear();
                    }

                    HashMap<String, HashMap<String, String>> results = (HashMap<String, HashMap<String, String>>) msg.obj;
                    if (results != null) {
                        MapMain.this.ubikeData = results;
                        applyUbikeData();
                    }
                    MapMain.this.ubikeTask = null;
                    break;
                }
                // load error
                case 152043537: {
                    if (msg.obj != null) {
                        String errmsg = (String) msg.obj;
                        AppUtils.showMessageDialog(MapMain.this, true, false, errmsg);
                        // arg1 of 1 also abandons the running bike load; any other value only
                        // shows the dialog. A null message text skips both.
                        if (msg.arg1 == 1) {
                            // background finish
                            if (MapMain.this.ubikeTask != null) {
                                MapMain.this.ubikeTask.cancel(true);
                                MapMain.this.ubikeTask = null;
                            }
                        }
                    }
                    break;
                }

                // accident data loaded
                case 3145733: {
                    // Released first, so that a new accident load can start whatever the result
                    // holds.
                    MapMain.this.accidentTask = null;
                    if (msg.obj != null)
                    {
                        if (MapMain.this.accidentData!= null) {
                            MapMain.this.accidentData.clear();
                        }
                        HashMap<String, ArrayList<String>> data = (HashMap<String, ArrayList<String>>) msg.obj;
                        // With an empty result, accidentData stays as the map cleared above, and
                        // no markers or listener are added.
                        if (data != null && data.size() > 0)
                        {
                            MapMain.this.accidentData = data;
                            MapMain.this.markerToSno = AccidentLoadTask.addMarkers(MapMain.this, MapMain.this.googleMap, MapMain.this.accidentData);
                            // Passes 7340081 as both type and sub type, so onMarkerClicked takes
                            // its accident branch.
                            setInfoWindowListener(7340081, 7340081);
                        }
                    }
                    break;
                }

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    // map for ubike data
    private void applyUbikeData()
    {
        // Draws only for the bike type; under the accident type it returns after these checks
        // without drawing, and null data draws nothing.
        if (MapMain.this.mapType != 6291462 && MapMain.this.mapType != 7340081) {
            return;
        }
        if (MapMain.this.ubikeData == null) {
            return;
        }
        if (MapMain.this.mapType == 6291462) {
            MapMain.this.markerToSno = UbikeHelper.addMarkers(MapMain.this, MapMain.this.googleMap, MapMain.this.ubikeData);
            // The click listener is set only when markers were added, and it captures the mapType
            // and subType current at this moment.
            if (MapMain.this.markerToSno != null) {
                setInfoWindowListener(MapMain.this.mapType, MapMain.this.subType);
            }
        }
    }

    // ChangeListener for click info-window
    private void setInfoWindowListener(final int type,final int subType)
    {
        if (MapMain.this.googleMap == null) {
            return;
        }
        // Replaces any earlier listener. type and subType are fixed when the listener is created,
        // so a later change of subType needs a new call to take effect.
        MapMain.this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The marker id is looked up in markerToSno, so this depends on the map produced
                // by the same addMarkers call that created the marker.
                onMarkerClicked(type,subType,marker.getId());
            }
        });
    }

    /**
     * Resolves the marker id through markerToSno to a record key, formats the record with the
     * loader's buildInfo, and shows a location view when coordinates exist. Otherwise the text
     * falls through to the OK dialog at the end; any missing data or unknown type returns silently
     * after an optional log line.
     */
    private void onMarkerClicked(int type,int subType, String markerId)
    {
        String data = null;
        String title = null;
        Double lat = null;
        Double lng = null;
        if (type == 7340081) {
            if (subType == 7340081) {
                if (MapMain.this.accidentData == null || MapMain.this.accidentData.size() <= 0) {
                    Log.e("TaiwanPlayMap", "no data.");
                    return;
                }
                if (MapMain.this.markerToSno == null || MapMain.this.markerToSno.size() <= 0) {
                    return;
                }
                String id = MapMain.this.markerToSno.get(markerId);
                if (id == null) {
                    return;
                }
                ArrayList<String> map = MapMain.this.accidentData.get(id);
                if (map == null) {
                    return;
                }
                title = MapMain.this.getString(R.string.item_tp_car_accident);

                data = AccidentLoadTask.buildInfo(MapMain.this, map);
                // fields 9 and 10 hold the coordinates
                if (map.get(9) != null && map.get(10) != null) {
                    // parseDouble throws NumberFormatException on non-numeric text, so both fields
                    // must hold numeric strings here.
                    MapUtils.showLocationInfo(MapMain.this, title, data, Double.parseDouble(map.get(9)), Double.parseDouble(map.get(10)));
                    return;
                }
                // Without coordinates, non-empty text goes on to the OK dialog after the branches.
                if (data == null || data.isEmpty()) {
                    return;
                }
            } else {
                Log.e("TaiwanPlayMap", "error type at taipei.");
                return;
            }

        } else if (type == 6291462) {
            if (MapMain.this.ubikeData == null || (MapMain.this.ubikeData != null && MapMain.this.ubikeData.size() <= 0)) {
                Log.e("TaiwanPlayMap", "no data.");
                return;
            }
            if (MapMain.this.markerToSno == null || (MapMain.this.markerToSno != null && MapMain.this.markerToSno.size() <= 0)) {
                return;
            }
            String id = MapMain.this.markerToSno.get(markerId);
            HashMap<String, String> map = MapMain.this.ubikeData.get(id);

            // The title joins the number and the name; for sno "12" and sna "Station" it reads
            // "12: Station".
            title = map.get("sno") + ": " + map.get("sna");
            data = UbikeHelper.buildInfo(MapMain.this, map);
            // Both lat and lng must be present for the location view; otherwise the formatted text
            // goes to the OK dialog.
            if (map.get("lat") != null && map.get("lng") != null) {
                lat = Double.parseDouble(map.get("lat"));
                lng = Double.parseDouble(map.get("lng"));
            }
            if (lat != null && lng != null)
            {
                MapUtils.showLocationInfo(MapMain.this, title, data, lat, lng);
                return;
            }
        } else {
            Log.e("TaiwanPlayMap", "error type.");
            return;
        }
        // Reached only when a branch found no usable coordinates.
        AppUtils.showOkDialog(MapMain.this, data);
    }

    // load by current map type.
    private void loadByType()
    {
        // Any type other than accidents is treated as a bike source and passed on as loadUbike's
        // source code.
        if (MapMain.this.mapType == 7340081) {
            startAccidentLoad();
        } else {
            loadUbike(MapMain.this.mapType);
        }
    }

    // load ubike
    private synchronized void loadUbike(int source)
    {
        // Keeps at most one bike task: the running one is cancelled before a new one is created.
        // The method is synchronized on the activity, so two callers cannot both replace the task.
        if (MapMain.this.ubikeTask != null) {
            MapMain.this.ubikeTask.cancel(true);
            MapMain.this.ubikeTask = null;
        }
        MapMain.this.ubikeTask = new UbikeLoadTask(MapMain.this, MapMain.this.handler, source, MapMain.this.subType);
        MapMain.this.ubikeTask.execute();
    }

    // load ubike for the current sub type
    private synchronized void loadUbikeDefault()
    {
        // Same as loadUbike but with the source fixed to the bike map type; the choice among the
        // five sub types travels in subType.
        int source = 6291462;
        if (MapMain.this.ubikeTask != null) {
            MapMain.this.ubikeTask.cancel(true);
            MapMain.this.ubikeTask = null;
        }
        MapMain.this.ubikeTask = new UbikeLoadTask(MapMain.this, MapMain.this.handler, source, MapMain.this.subType);
        MapMain.this.ubikeTask.execute();
    }

    // load accident
    private synchronized void startAccidentLoad()
    {
        // Keeps at most one accident task: any running one is cancelled before it is replaced.
        if (MapMain.this.accidentTask != null) {
            MapMain.this.accidentTask.cancel(true);
            MapMain.this.accidentTask = null;
        }
        MapMain.this.accidentTask = new AccidentLoadTask(MapMain.this, MapMain.this.handler);
        MapMain.this.accidentTask.execute();
    }

    private void initMap()
    {
        // Looked up through the framework fragment manager, so the layout must hold a platform
        // MapFragment under this id.
        this.mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.fragment_map));
        if (this.mapFragment == null)
        {
            AppUtils.showToast(this, "error, map fragment is miss.");
            Log.e("TaiwanPlayMap", "error, map fragment is miss.");
        }
        else
        {
            // getMapAsync returns before the map exists, so googleMap is still null on the next
            // line; the map arrives later in onMapReady.
            this.mapFragment.getMapAsync(this);
            LocationMapHelper.startLocation(this, this, this.googleMap, -1);
        }
    }

    private void initDrawer()
    {
        this.drawerFragment = ((NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer));
        // Reads mapType and sortIndex, so it must run after onCreate and updateActionBarTitle have
        // set them.
        this.drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), this.mapType, this.sortIndex, true);
    }

    private void moveToTaipei()
    {
        if (this.googleMap == null) {
            return;
        }
        // Once a fix has been counted, the camera stays where onLocationChanged put it instead of
        // jumping to the default region.
        if (LocationMapHelper.lastLocation != null && this.locationUpdateCount > 0)
        {
            return;
        }
        MapUtils.moveToRegion(this.googleMap, "Taipei", true);
    }

    private void showProgress()
    {
        if (this.progressBar == null) {
            return;
        }
        this.progressBar.setIndeterminate(true);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress()
    {
        if (this.progressBar == null) {
            return;
        }
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Removes all markers and drops markerToSno, so taps resolve nothing until the next load
     * rebuilds the mapping.
     */
    private synchronized void clearMap()
    {
        if (this.googleMap != null) {
            this.googleMap.clear();
        }
        if (this.markerToSno != null)
        {
            this.markerToSno.clear();
            this.markerToSno = null;
        }
    }

    private void updateActionBarTitle()
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
        {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        // The switch inverts the position-to-sub-type mapping of the drawer handler; for example,
        // sub type 6291492 gives index 2, and the title becomes that R.array.ubike entry, a colon
        // and the bike label.
        if (this.mapType == 6291462) {

            // sub type to index in R.array.ubike
            int index = -1;
            switch (this.subType)
            {
                case 6291488:
                    index = 0;
                    break;
                case 6291489:
                    index = 1;
                    break;
                case 6291492:
                    index = 2;
                    break;
                case 6291490:
                    index = 3;
                    break;
                case 6291491:
                    index = 4;
                    break;
                default:
                    index = -1;
                    break;
            }
            // Overwrites the saved drawer position, so the index passed to initDrawer follows the
            // current sub type.
            this.sortIndex = index;

            String title = getString(R.string.item_ubike);
            String[] ary = getResources().getStringArray(R.array.ubike);
            // An unknown sub type (-1) or an index past the array's end keeps the plain bike
            // title.
            if (this.sortIndex >= 0 && this.sortIndex < ary.length)
            {
                title = ary[this.sortIndex] + ":" + getString(R.string.item_ubike);
            }
            actionBar.setTitle(title);
        }
        else if (this.mapType == 7340081)
        {
            String title;
            if (this.subType == 7340081) {
                title = getString(R.string.item_tp_car_accident);
            } else {
                // Any other accident sub type leaves the title unchanged.
                return;
            }
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position)
    {
        // Negative positions are ignored. With no network only a dialog is shown, and the current
        // markers stay.
        if (position < 0) {
            return;
        }
        if (!AppUtils.isNetworkConnected(this))
        {
            AppUtils.showMessageDialog(this, false, true, getString(R.string.no_internet_connection));
            return;
        }
        // The map is cleared before the position is checked, so an invalid bike position still
        // leaves the map empty.
        this.clearMap();

        if (this.mapType == 6291462)
        {
            // Position 0 to 4 maps to a sub type; onCreate, onPause and updateActionBarTitle use
            // the same order.
            switch (position)
            {
                case 0:
                    this.subType = 6291488;
                    break;
                case 1:
                    this.subType = 6291489;
                    break;
                case 2:
                    this.subType = 6291492;
                    break;
                case 3:
                    this.subType = 6291490;
                    break;
                case 4:
                    this.subType = 6291491;
                    break;
                default:
                    AppUtils.showOkDialog(this, getString(R.string.unknown_error));
                    return;
            }
            this.loadUbikeDefault();
        }
        else if (this.mapType == 7340081)
        {
            if (position != 0)
            {
                Log.e("TaiwanPlayMap", "error position=" + position);
                return;
            }
            // Reassigns values that are already in effect; position 0 is the only accident entry
            // this accepts.
            this.mapType = 7340081;
            this.subType = 7340081;
            this.loadByType();
        }
        // Runs right after the load starts, so the title changes before the data arrives.
        this.updateActionBarTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_map_opendata_taipei_ubike);

        // Without network the method returns before the map, drawer and progress bar are set up,
        // leaving drawerFragment null; handleBack then finishes the activity.
        if (!AppUtils.isNetworkConnected(this))
        {
            AppUtils.showMessageDialog(this, false, true, getString(R.string.no_internet_connection));
            return;
        }
        Intent mapIntent = getIntent();
        if (mapIntent != null && mapIntent.getExtras() != null)
        {
            Bundle extras = getIntent().getExtras();
            // A missing extra keeps the bike type.
            this.mapType = extras.getInt("str_item_type", 6291462);
        }
        // The zoom is stored in a static on LocationMapHelper, where onLocationChanged reads it
        // for the first camera move.
        LocationMapHelper.zoomLevel = AppUtils.getPrefInt(this, "map_zoom_level", 15);
        this.progressBar = findViewById(R.id.progressBar1);

        this.selectLayout = findViewById(R.id.linearlayout_select);
        this.selectLayout.setVisibility(View.GONE);

        if (this.mapType == 6291462)
        {
            // Read with default -1, but updateActionBarTitle recomputes sortIndex from subType
            // before initDrawer reads it. idx defaults to 0, so the first launch uses sub type
            // 6291488.
            this.sortIndex = AppUtils.getPrefInt(this, "ubike_save2", -1);
            // saved index to sub type
            int idx = AppUtils.getPrefInt(this, "ubike_save2", 0);
            switch (idx)
            {
                case 0:
                    this.subType = 6291488;
                    break;
                case 1:
                    this.subType = 6291489;
                    break;
                case 2:
                    this.subType = 6291492;
                    break;
                case 3:
                    this.subType = 6291490;
                    break;
                case 4:
                    this.subType = 6291491;
                    break;
                default:
                    this.subType = -1;
                    break;
            }
            // The load starts before initMap, so its result may be handled before onMapReady sets
            // googleMap.
            this.loadUbikeDefault();
        }
        else if (this.mapType == 7340081)
        {
            this.subType = 7340081;
            if (this.mapType == 7340081) {
                this.sortIndex = 0;
            }
            this.loadByType();
        }
        // Reset so that the first fix after creation moves the camera.
        this.locationUpdateCount = 0;
        this.initMap();
        this.updateActionBarTitle();
        this.initDrawer();
        ScreenHooks.onActivityCreated(this,false,true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.mapmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Location updates stop before the map is cleared and the cached data released.
        LocationMapHelper.stopLocationUpdates(this, true);
        this.clearMap();
        if (this.ubikeData != null)
        {
            this.ubikeData.clear();
            this.ubikeData = null;
        }
        if (this.accidentData != null) {
            this.accidentData.clear();
            this.accidentData = null;
        }
        this.hideProgress();
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Fixes that arrive before onMapReady are dropped without being counted, so the first fix
        // after the map is ready still moves the camera.
        if (this.googleMap == null) {
            return;
        }
        if (location == null) {
            return;
        }
        LocationMapHelper.lastLocation = location;

        // only the first fix moves the camera
        if (this.locationUpdateCount < 1)
        {
            LatLng latLng = new LatLng(location.getLatitude(), LocationMapHelper.lastLocation.getLongitude());
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, LocationMapHelper.zoomLevel));
        }
        this.locationUpdateCount += 1;
    }

    @Override
    public void onMapReady(GoogleMap map)
    {
        if (map == null)
        {
            Log.e("TaiwanPlayMap", "error! map==null.");
            AppUtils.showToast(this, "error! map==null.");
        }
        else
        {
            this.googleMap = map;
            LocationMapHelper.setupMap(this, this.googleMap, true, true, false, true);

            // Fixes before the map are not counted, so the count is still 0 here and the camera
            // goes to Taipei; the first later fix then centres on the user.
            moveToTaipei();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // 左上角的icon
            case android.R.id.home:
                // For the two map types this activity handles, the up icon does nothing here; only
                // other types finish.
                if (this.mapType != 6291462 && this.mapType != 7340081)
                {
                    MapMain.this.finish();
                }
                break;

            case R.id.menu_home:
                // Stops updates before finishing; onDestroy stops them again.
                LocationMapHelper.stopLocationUpdates(this, true);
                MapMain.this.finish();
                break;

            case R.id.action_setting:
                Intent intent = new Intent();
                intent.setClass(MapMain.this, PreferencesFromXml.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MapMain.this.startActivity(intent);
                break;

            case R.id.action_back:
            case R.id.action_exit:
                MapMain.this.finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        handleBack();
    }

    private void handleBack()
    {
        // Back toggles the drawer instead of leaving, so the activity is normally exited from the
        // menu. It finishes directly only when the drawer was never set up, as after onCreate
        // returned without network.
        if (drawerFragment != null) {
            if (!drawerFragment.isDrawerOpen()) {
                drawerFragment.openDrawer();
            } else {
                drawerFragment.closeDrawer();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        int idx = 0;
        String keyname = null;
        // Saves under a per-type key. For bikes the switch mirrors the onCreate mapping, and the
        // default label sits on the 6291488 case, so an unknown sub type is saved as 0.
        if (this.mapType == 6291462)
        {
            keyname = "ubike_save2";
            switch (this.subType)
            {
                default:
                case 6291488:
                    idx = 0;
                    break;
                case 6291489:
                    idx = 1;
                    break;
                case 6291492:
                    idx = 2;
                    break;
                case 6291490:
                    idx = 3;
                    break;
                case 6291491:
                    idx = 4;
                    break;
            }
        }
        else if (this.mapType == 7340081)
        {
            keyname = "taipei_save";
            // For accidents the raw sub type is saved, not a drawer position.
            idx = this.subType;
        }
        else
        {
            return;
        }
        AppUtils.setPrefInt(this, keyname, idx); //save Index
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Populate the menu; this adds items to the action bar if it is present.
        menu.clear();
        // The menu is cleared and inflated again on each prepare, so items inflated in
        // onCreateOptionsMenu are not duplicated.
        getMenuInflater().inflate(R.menu.mapmenu, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        // Any disabled provider shows the GPS dialog, whatever provider name is passed.
        AppUtils.showMessageDialog(MapMain.this, true, true, MapMain.this.getString(R.string.gps_not_enable));
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request code 2457 runs moveToTaipei again, and that still does nothing
        // before onMapReady.
        if (requestCode == 2457 &&
                grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.moveToTaipei();
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Only warns. Nothing is reloaded here when the network comes back.
        if (!AppUtils.isNetworkConnected(this))
        {
            AppUtils.showMessageDialog(this, true, true, getString(R.string.no_internet_connection));
            return;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }
}

/*
 * Shows nearby travel spots, restaurants or activities, chosen by the itemType extra, either on a
 * Google map or in a list, and opens a detail screen when an entry is tapped. Drawer positions 0
 * to 5 set a distance filter in LocationMapHelper.selectedIndex. That filter applies to data in
 * static stores, which a download task fills. Positions 6 and 7 instead read per-activity loaders,
 * and only for the travel type. Background tasks report through RadarHandler messages, which call
 * refreshAdapter to rebuild the list adapter and the map markers. The map arrives asynchronously
 * in onMapReady, so marker drawing waits for it, and a second loadTask or markerTask is refused
 * while one is held.
 */
package com.cyvirel.taipeimrt.radar;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.cyvirel.taipeimrt.radar.activityradar.ContentActivity_activity;
import com.cyvirel.taipeimrt.radar.restaurantradar.ContentActivity_restaurant;
import com.cyvirel.taipeimrt.radar.travelradar.ContentActivity_travel;
import com.cyvirel.taipeimrt.travel_guide_list.taipeinew100.define.NewTaipeiCityAttractions;

import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;
import app.resources.Menu2;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.ads.BannerManager;
import app.ads.MapPoint;
import app.attractions.AttractionsManager;
import app.attractions.AttractionsParseTask;
import app.data.TravelLocationManager;
import app.data.TravelXmlParserTask;
import app.radar.adapter.RadarListAdapter;
import app.radar.map.JsonDownloadTask;
import app.radar.map.RadarItemStore;
import app.restaurant.RestaurantDataLoader;
import app.restaurant.RestaurantMarkerTask;
import app.restaurant.RestaurantRepository;
import travelmap.MarkerLoadTask;
import travelmap.TravelDataTask;
import travelmap.TravelStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Drawer, map and location callbacks all land on this activity. Because viewMode and itemType are
 * static, they keep their values across instances of the activity within the same process.
 */
public class MainListActivity_Radar extends AppCompatActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        OnMapReadyCallback,
        LocationListener {

    private NavigationDrawerFragment drawerFragment;
    /**
     * Only the two mode buttons wired in updateViewState write this. Being static, a new instance
     * opens in whichever mode the previous one left.
     */
    private static int viewMode = 1; // 1=map, 0=list.
    private BaseAdapter adapter;
    private ListView listView;
    private LinearLayout selectLayout;
    private Button btn_list, btn_map;
    private MapFragment mapFragment;
    /**
     * Holds the single marker-drawing task; while it is non-null, addMarkers refuses to start
     * another. Its markers arrive one at a time as handler messages and are collected into
     * markers.
     */
    private AsyncTask<Void, Void, Boolean> markerTask;
    /**
     * Filled only by the handler's marker-added case. Null or empty means addMarkers may draw
     * again, and handleMarkerClick ignores taps while it is empty.
     */
    private ArrayList markers;

    // 6291472=travel, 6291473=restaurant, 6291474=activity
    private static int itemType = -1;
    private ProgressBar progressBar;
    /**
     * Created on first use at drawer position 6 for the travel type; its cached list backs the
     * list, the markers and the detail extra at that position.
     */
    private TravelLocationManager travelLoader;
    /**
     * Created on first use at drawer position 7 for the travel type; its cached list is sorted,
     * listed, drawn and passed to the detail screen at that position.
     */
    private AttractionsManager attractionLoader;
    private MaxAdView bannerAd;
    /**
     * Built together with the activity, so it runs on the main thread's looper; every background
     * task and loader gets this handler to post its results.
     */
    private final RadarHandler handler = new RadarHandler();
    /**
     * Positions 0 to 5 filter the static stores by distance, and 6 and 7 use the two loaders. The
     * default of 2 matches the fallback used in onCreate.
     */
    private int navPosition = 2;
    /**
     * Non-null while a download runs. startLoadTask will not start a second one, and addMarkers
     * waits until it is cleared.
     */
    private AsyncTask<Void, Void, Boolean> loadTask = null;
    /**
     * Null until onMapReady delivers the map; every map operation below checks it first.
     */
    private GoogleMap googleMap = null;
    private TextView tv_counter = null;

    /**
     * Brings the widgets in line with viewMode: the counter and the map fragment are shown only in
     * map mode, and the list only in list mode. It finishes by rebuilding the title, so it also
     * serves to refresh the title after navPosition or the data changes.
     */
    private void updateViewState() {
        
        if (tv_counter == null) {
            tv_counter = findViewById(ViewIds.tv_map_counter);
        }
        if (tv_counter != null) {
            if (viewMode == 1) {
                tv_counter.setVisibility(View.VISIBLE);
            } else {
                tv_counter.setVisibility(View.GONE);
            }
        }

        if (selectLayout == null) {
            selectLayout = findViewById(ViewIds.linearlayout_select);
        }
        if (selectLayout != null) {
            if (!selectLayout.isShown()) {
                selectLayout.setVisibility(View.VISIBLE);
            }
            // The buttons are looked up and their listeners set on every call; each
            // setOnClickListener replaces the previous one, so repeated calls do not stack
            // handlers.
            btn_list = findViewById(ViewIds.btn_list);
            if (btn_list != null) {
                btn_list.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Pressing the current mode's button does nothing. A switch toggles
                        // visibility and calls refreshAdapter(false), which keeps any existing
                        // adapter and markers, so no reload or re-sort happens.
                        if (viewMode == 0) {
                            return;
                        }
                        viewMode = 0;
                        MainListActivity_Radar.this.updateViewState();
                        MainListActivity_Radar.this.refreshAdapter(false);
                    }
                });
            }

            btn_map = findViewById(ViewIds.btn_map);
            if (btn_map != null) {
                btn_map.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (viewMode == 1) {
                            Log.d("TaiwanPlayMap", "bypass, enter map mode.");
                            return;
                        }
                        viewMode = 1;
                        MainListActivity_Radar.this.updateViewState();
                        MainListActivity_Radar.this.refreshAdapter(false);
                    }
                });
            }
        }
        //-----------------------------------------------
        if (listView == null) {
            // The layout must provide this view, because the visibility calls below do not check
            // it for null.
            listView = findViewById(ViewIds.listview);
        }
        if (viewMode == 1) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        // 顯示地圖及背景
        MainListActivity_Radar.this.showMapFragment();
        //-----------------------------------------------
        MainListActivity_Radar.this.updateActionBarTitle();
    }

    /**
     * Builds the title from an optional radius, the result count, the type's label, and the date
     * string kept in preferences for the type. Example: restaurants with lastRadius 10 and 37
     * sorted items give "(10 km)37." followed by the restaurant label and then "(date)".
     */
    private void updateActionBarTitle() {
        ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        String actionBarTitle = "";
        String[] sa = getResources().getStringArray(ResourceIds.array_travelradar);
        String subTitle = "";
        // At positions 6 and 7 only the travel type gets a subtitle, made from the loader's count
        // and entry 6 or 7 of the travelradar array. Any other type gets an empty subtitle there.
        if (navPosition > 5) {
            if (itemType == 6291472
                        && (navPosition == 6 || navPosition == 7)) {
                if (navPosition == 6) {
                    if (travelLoader != null
                                && travelLoader.getCachedLocations() != null) {
                        // The count is followed by a period and then the label; for example, 12
                        // cached locations give "12." followed by sa[6].
                        subTitle = travelLoader.getCachedLocations().size() + ".";
                    }
                    subTitle = subTitle + sa[6];
                } else if (navPosition == 7) {
                    if (attractionLoader != null
                                && attractionLoader.getCachedList() != null) {
                        subTitle = attractionLoader.getCachedList().size() + ".";
                    }
                    subTitle = subTitle + sa[7];
                }
            }
        } else {
            String s = "";
            if (itemType == 6291472) {
                // The radius part appears only when positive. Each count comes from the sorted
                // list rather than the full data list.
                if (TravelStore.lastFilter > 0) {
                    s = "(" + TravelStore.lastFilter + " km)";
                }
                if (TravelStore.getSortedIndexes() != null) {
                    s = s + TravelStore.getSortedIndexes().size() + ".";
                }
                s = s + getString(StringResources.item_radar_travel);
            } else if (itemType == 6291473) {
                if (RestaurantRepository.lastRadius > 0) {
                    s = "(" + RestaurantRepository.lastRadius + " km)";
                }
                if (RestaurantRepository.getSortedItems() != null) {
                    s = s + RestaurantRepository.getSortedItems().size() + ".";
                }
                s = s + getString(StringResources.item_radar_restaurant);
            } else if (itemType == 6291474) {
                if (RadarItemStore.lastRadius > 0) {
                    s = "(" + RadarItemStore.lastRadius + " km)";
                }
                if (RadarItemStore.getSortedItems() != null) {
                    s = s + RadarItemStore.getSortedItems().size() + ".";
                }
                s = s + getString(StringResources.item_radar_activity);
            } else {
                // Any itemType outside the three known values shows the literal error text.
                s = s + "error!";
            }

            subTitle = s;
        }
        actionBarTitle = actionBarTitle + subTitle;
        
        String date = "";
        // The travel date is skipped at positions 6 and 7, whose lists come from the loaders
        // rather than from TravelStore.
        if (itemType == 6291472) {
            if (navPosition <= 5) {
                date = AppUtils.getPrefString(MainListActivity_Radar.this, 
                    "TaiwanPlayMapstr_travel_json_perference_date", "");
            }
        } else if (itemType == 6291473) {
            date = AppUtils.getPrefString(MainListActivity_Radar.this, 
                "TaiwanPlayMapstr_restaurant_json_perference_date", "");
        } else if (itemType == 6291474) {
            date = AppUtils.getPrefString(MainListActivity_Radar.this, 
                "TaiwanPlayMapstr_activity_json_perference_date", "");
        }
        if (date != null && !date.isEmpty()) {
            actionBarTitle = actionBarTitle.concat("("+ date + ")");
        }
        ab.setTitle(actionBarTitle);
    }
    
    /**
     * Starts at most one marker task. markerTask is released when the task reports finished
     * (7340294), when a load completes, on a reset, or on home/exit. The method skips while markers exist, so
     * callers that want new markers must clear them first, as refreshAdapter(true) does. Without
     * the map it does nothing; initMap calls it again once onMapReady delivers the map.
     */
    private synchronized void addMarkers() {
        if (markerTask != null) {
            Log.d("TaiwanPlayMap", "bypass. task_addmarker!=null.");
            return;
        }
        // A running download rebuilds the markers when it ends (7340544), which cancels a marker
        // task started before it but not the markers that task already posted.
        if (loadTask != null) {
            return;
        }
        if (markers != null && markers.size() > 0) {
            Log.d("TaiwanPlayMap", "bypass. arr_marker is existed.");
            return;
        }
        if (googleMap == null) {
            Log.d("TaiwanPlayMap", "bypass. map==null.");
            return;
        }
        // Positions 0 to 5 draw from the static store matching itemType, using the current
        // selectedIndex. An empty or missing store returns without creating a task, so markerTask
        // stays null.
        if (navPosition <= 5) {
            if (itemType == 6291472) {
                if (TravelStore.getTravelList() == null
                            || TravelStore.getTravelList().size() <= 0) {
                    return;
                }
                // Each of the three types has its own task class, and each task receives handler,
                // the map, selectedIndex and navPosition.
                markerTask = new MarkerLoadTask(this, handler, googleMap,
                        LocationMapHelper.selectedIndex, navPosition, null);
                markerTask.execute();
            } else if (itemType == 6291473) {
                if (RestaurantRepository.getRestaurants() == null
                            || RestaurantRepository.getRestaurants().size() <= 0) {
                    return;
                }
                markerTask = new RestaurantMarkerTask(this, handler, googleMap,
                        LocationMapHelper.selectedIndex, navPosition, null);
                markerTask.execute();
            } else if (itemType == 6291474) {
                if (RadarItemStore.getItems() == null
                            || RadarItemStore.getItems().size() <= 0) {
                    return;
                }
                markerTask = new app.radar.map.MarkerLoadTask(this, handler, googleMap,
                        LocationMapHelper.selectedIndex, navPosition, null);
                markerTask.execute();
            }
        } else if (itemType == 6291472) {
            if (navPosition == 6) {
                markerTask = new MarkerLoadTask(this, handler, googleMap,
                        -1, navPosition, travelLoader);
            } else if (navPosition == 7) {
                markerTask = new MarkerLoadTask(this, handler, googleMap,
                        -1, navPosition, attractionLoader);
            } else {
                return;
            }
            markerTask.execute();
        }
    }

    /**
     * Back toggles the drawer instead of leaving. The activity finishes on back only when there is
     * no drawer fragment; otherwise the home and exit menu items end it.
     */
    private synchronized void handleBack() {
        if (drawerFragment != null) {
            if (drawerFragment.isDrawerOpen()) {
                drawerFragment.closeDrawer();
            } else {
                drawerFragment.openDrawer();
            }
        } else {
            MainListActivity_Radar.this.finish();
        }
    }

    /**
     * Every background result is applied on the main thread. All messages are ignored once the
     * activity is finishing, so late task results do not touch a closing screen.
     */
    private class RadarHandler extends Handler {
        public RadarHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (MainListActivity_Radar.this.isFinishing()) {
                Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
                return;
            }
            switch (msg.what) {
                // These two cases are the tasks' requests to show and hide the indeterminate
                // progress bar.
                case 9437237:
                    showProgressBar();
                    return;
                case 9437238:
                    hideProgressBar();
                    return;
                case 7340548: {
                    // Marker counter update.
                    if (tv_counter != null
                                && tv_counter.isShown()
                                && msg.arg1 >= 0) {
                        // The counter is only written while it is on screen, which updateViewState
                        // limits to map mode. Negative counts are ignored.
                        tv_counter.setText("" + msg.arg1);
                    }
                    return;
                }
                case 7341059: {
                    // A marker was added to the map.
                    if (msg.arg1 >=0
                                && msg.obj != null) {
                        // The list is created by the first marker, so markers stays null until a
                        // task posts one. An object that fails the cast to Marker is logged and
                        // not added.
                        if (markers == null) {
                            markers = new ArrayList();
                        }
                        Marker marker = null;
                        try {
                            marker = (Marker) msg.obj;
                            markers.add(marker);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                // These two cases react once travelLoader or attractionLoader holds a cached list.
                // A full reset then rebuilds the adapter and markers from it; a still-null list
                // leaves the screen unchanged.
                case 3146753:
                    if (travelLoader != null
                                && travelLoader.getCachedLocations() != null) {
                        refreshAdapter(true);
                    }
                    return;
                case 3146754:
                    if (attractionLoader != null
                                && attractionLoader.getCachedList() != null) {
                        refreshAdapter(true);
                    }
                    return;
                // Stops progress and shows the task's text in a dialog; a message without text
                // only hides progress.
                case 152043537: {
                    hideProgressBar();
                    //
                    if (msg.obj != null) {
                        String str = (String) msg.obj;
                        AppUtils.showMessageDialog(MainListActivity_Radar.this, true, false, str);
                    }
                    return;
                }
                // Releases the download and any marker task started before it.
                // refreshAdapter(true) then clears the map and rebuilds the list and markers from
                // the fresh store data.
                case 7340544: {
                    hideProgressBar();
                    //
                    if (loadTask != null) {
                        loadTask.cancel(true);
                        loadTask = null;
                    }
                    if (markerTask != null) {
                        markerTask.cancel(true);
                        markerTask = null;
                    }
                    refreshAdapter(true);
                    return;
                }
                // Clears the map and markers and releases loadTask without rebuilding anything, so
                // a later startLoadTask is allowed to run again.
                case 7340545: {
                    hideProgressBar();
                    clearMapAndMarkers();
                    loadTask = null;
                    return;
                }
                case 7340294: {
                    // Marker task finished.
                    if (markerTask != null) {
                        // Cancelling a task that has already finished has no effect. The point is
                        // clearing the field, so addMarkers can start a new task later.
                        if(!markerTask.isCancelled()) {
                            markerTask.cancel(true);
                        }
                        markerTask = null;
                    }
                    //
                    if (markers != null && markers.size() > 0) {
                        // Once the task is done, the camera is fitted around all collected markers
                        // and info-window taps are hooked up. With no markers, the camera stays
                        // where it is.
                        MapUtils.fitMarkersInView(googleMap, markers, true);
                        setInfoWindowListener();
                    }
                    hideProgressBar();
                    return;
                }
                default: {
                    super.handleMessage(msg);
                    return;
                }
            }
        }
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Removes everything drawn on the map and drops the marker list, which lets addMarkers draw
     * again. It is used on resets, on the 7340545 message, on home/exit and in onDestroy.
     */
    private void clearMapAndMarkers() {
        Log.d("TaiwanPlayMap", "Clear the map and marker arrays");
        if (googleMap != null) {
            googleMap.clear();
        }
        if (markers != null) {
            markers.clear();
            markers = null;
        }
    }

    /**
     * Starts loading only when the source for the current type and position is empty or missing;
     * data already present is reused without a new load.
     */
    private void loadDataIfNeeded() {
        // Returns before any load when the layout has no list view.
        listView = findViewById(ViewIds.listview);
        if (listView == null) {
            return;
        }
        if (navPosition <= 5) { // 行政區或當前位置
            switch(itemType) {
                case 6291472:
                    if (TravelStore.getTravelList() == null
                                || TravelStore.getTravelList().size() == 0) {
                        startLoadTask();
                    }
                    break;
                case 6291473:
                    if (RestaurantRepository.getRestaurants() == null
                                || RestaurantRepository.getRestaurants().size() == 0) {
                        startLoadTask();
                    }
                    break;
                case 6291474:
                    if (RadarItemStore.getItems() == null
                                || RadarItemStore.getItems().size() == 0) {
                        startLoadTask();
                    }
                    break;
            }
        } else {
            // At positions 6 and 7 only the travel type loads anything. Each loader is created on
            // first use with handler and asked to load only while its cached list is still null.
            if (itemType == 6291472) {
                if (navPosition == 6) {
                    if (travelLoader == null) {
                        travelLoader = new TravelLocationManager(this, handler, 1);
                    }
                    if (travelLoader != null
                            && travelLoader.getCachedLocations() == null) {
                        travelLoader.loadLocations();
                        return;
                    }
                } else if (navPosition == 7) {
                    if (attractionLoader == null) {
                        attractionLoader = new AttractionsManager(this, handler, 1);
                    }
                    if (attractionLoader != null
                        && attractionLoader.getCachedList() == null) {
                        attractionLoader.loadAttractions();
                    }
                }
            }
        }
    }

    /**
     * isReset drops the adapter and markers, and cancels a running marker task, so both are rebuilt
     * from current data and selectedIndex. Without a reset, existing markers are only refitted into
     * view.
     */
    private void refreshAdapter(boolean isReset) {
        if (isReset) {
            if (markerTask != null) {
                markerTask.cancel(true);
                markerTask = null;
            }
            if (adapter != null) {
                adapter.notifyDataSetInvalidated();
                adapter = null;
            }
            //
            clearMapAndMarkers();
        }
        // Create and show the list.
        updateListAdapter(isReset);
        //
        if (markers != null && markers.size() > 0) {
            MapUtils.fitMarkersInView(googleMap, markers, true);
        } else {
            addMarkers();
        }
        updateActionBarTitle();
    }

    /**
     * Chooses the download for itemType; each task gets handler, a URL passed through
     * AppUtils.hostUrl, and a name. The travel type downloads only at positions 0 to 5. loadTask
     * stays held until the handler's 7340544 or 7340545 case, or home/exit, releases it.
     */
    private synchronized void startLoadTask() {
        if (loadTask != null) {
            return;
        }
        if (handler == null) {
            return;
        }
        switch (itemType) {
            case 6291472: {
                if (navPosition > 5) {
                    Log.d("TaiwanPlayMap", "bypass.");
                    return;
                }
                loadTask = new TravelDataTask(this, handler,
                        AppUtils.hostUrl("https://media.taiwan.net.tw/XMLReleaseALL_public/scenic_spot_C_f.json"),
                        "scenic_spot_C_f");
                break;
            }
            case 6291473: {
                loadTask = new RestaurantDataLoader(this, handler,
                        AppUtils.hostUrl("https://media.taiwan.net.tw/XMLReleaseALL_public/restaurant_C_f.json"),
                        "restaurant_C_f");
                break;
            }
            case 6291474: {
                loadTask = new JsonDownloadTask(this, handler,
                        AppUtils.hostUrl("https://media.taiwan.net.tw/XMLReleaseALL_public/activity_C_f.json"),
                        "activity_C_f");
                break;
            }
            default: { return; }
        }
        loadTask.execute();
    }

    /**
     * Opens the detail screen for itemType. listPos is the tapped row and objPos the position in
     * the underlying data; either may be -1, but not both, and only non-negative values are added
     * as extras. At travel positions 6 and 7, the loader's entry itself goes into the "Object"
     * extra.
     */
    private synchronized void openDetail(int listPos, int objPos) {
        if (objPos < 0 && listPos < 0) {
            return;
        }
        Intent newIntent = new Intent();
        switch (itemType) {
            case 6291472: {
                newIntent.setClass(this, ContentActivity_travel.class);
                if (navPosition <= 5) {
                    if (TravelStore.getTravelList() == null
                                || TravelStore.getSortedIndexes() == null) {
                        return;
                    }
                } else if (navPosition == 6) {
                    if (travelLoader == null
                                || travelLoader.getCachedLocations() == null
                                || travelLoader.getCachedLocations().get(objPos) == null) {
                        return;
                    }
                    // objPos indexes the loader's cached list directly; list taps at this position
                    // pass the row number as objPos.
                    HashMap map = (HashMap) travelLoader.getCachedLocations().get(objPos);
                    if (map == null) {
                        return;
                    }
                    newIntent.putExtra("Object", map);
                } else if (navPosition == 7) {
                    if (attractionLoader == null
                                || attractionLoader.getCachedList() == null
                                || attractionLoader.getCachedList().get(objPos) == null) {
                        return;
                    }
                    NewTaipeiCityAttractions nt =
                        (NewTaipeiCityAttractions) attractionLoader.getCachedList().get(objPos);
                    if (nt == null) {
                        return;
                    }
                    newIntent.putExtra("Object", nt);
                } else {
                    return;
                }
                break;
            }
            case 6291473: {
                if (RestaurantRepository.getRestaurants() == null
                            || RestaurantRepository.getSortedItems() == null) {
                    return;
                }
                // For restaurants and activities, only positions, type and drawer position are
                // sent; both the data list and its sorted list must exist.
                newIntent.setClass(this, ContentActivity_restaurant.class);
                break;
            }
            case 6291474: {
                if (RadarItemStore.getItems() == null
                            || RadarItemStore.getSortedItems() == null
                        ) {
                    return;
                }
                newIntent.setClass(this, ContentActivity_activity.class);
                break;
            }
            default: { return; }
        }
        // The drawer position and type go with every intent, alongside whichever of the two
        // positions are valid.
        newIntent.putExtra("i_keyword_pos", navPosition);
        newIntent.putExtra("str_item_type", itemType);
        if (listPos >= 0) {
            newIntent.putExtra("lv_pos", listPos);
        }
        if (objPos >= 0) {
            newIntent.putExtra("i_new_real_pos_in_jobj", objPos);
        }
        MainListActivity_Radar.this.startActivity(newIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menu2.menu_opendata, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets things up in this order: back handling, the type from the intent, the drawer position
     * from preferences, the distance filter, the drawer, the label lists, data loading, and then
     * the views and the map request. A missing or unknown type ends the activity at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main_radar);
        getOnBackPressedDispatcher().addCallback(this,
            new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MainListActivity_Radar.this.handleBack();
            }
        });

        // Without extras, the static itemType keeps whatever value an earlier instance in the
        // process left.
        Bundle extras_in_intent = getIntent().getExtras();
        if (extras_in_intent != null) {
            itemType = extras_in_intent.getInt("str_item_type", -1);
        }
        if (itemType < 0) {
            finish();
            return;
        }
        switch(itemType) {
            case 6291473:
            case 6291474:
            case 6291472: {
                break;
            }
            default: {
                finish();
                return;
            }
        }
        // Restore the last drawer position.
        navPosition = AppUtils.getPrefInt(MainListActivity_Radar.this,
                "pref_nav_pos_radar_TaiwanPlayMap", 2);
        // A stored value outside 0 to 7 falls back to 2.
        if (navPosition < 0 || navPosition > 7) {
            navPosition = 2;
        }
        boolean isTravel = (itemType == 6291472);
        boolean isOther = (itemType == 6291473
            || itemType == 6291474);
        // All three accepted types match this test, so any stored position above 2 is reset to 2.
        // For example, a stored 6 becomes 2, and the switch below then sets selectedIndex to 10.
        if ((isTravel || isOther) && navPosition > 2) {
            navPosition = 2;
        }
        // These values match those set in onNavigationDrawerItemSelected: 5, 10, 20 and 50 for
        // positions 1 to 4, -1 for positions 5 to 7, and 1 for position 0.
        switch(navPosition) {
            case 1:
                LocationMapHelper.selectedIndex = 5;
                break;
            case 2:
                LocationMapHelper.selectedIndex = 10;
                break;
            case 3:
                LocationMapHelper.selectedIndex = 20;
                break;
            case 4:
                LocationMapHelper.selectedIndex = 50;
                break;
            case 5:
            case 6:
            case 7:
                LocationMapHelper.selectedIndex = -1;
                break;
            default:
                LocationMapHelper.selectedIndex = 1;
                break;
        }
        progressBar = findViewById(ViewIds.progressBar1);
        // The drawer fragment must exist in the layout: setUp is called on it without a null
        // check.
        drawerFragment = (NavigationDrawerFragment)
            getFragmentManager().findFragmentById(ViewIds.navigation_drawer);
        drawerFragment.setUp(
            ViewIds.navigation_drawer,
            (DrawerLayout) findViewById(ViewIds.drawer_layout),
            itemType, navPosition, true,
            "radar");
            
        // The stores' label lists are filled before any loading starts.
        initTypeLists();
        
        loadDataIfNeeded();
        
        // Because googleMap is still null here, updateViewState's call to showMapFragment starts
        // the asynchronous map request.
        updateViewState();
        
        // The banner is set up only when the layout contains its view.
        if (findViewById(ViewIds.bannerAdView) != null) {
            bannerAd = findViewById(ViewIds.bannerAdView);
            BannerManager.INSTANCE.initialize(this, bannerAd,
                getString(StringResources.applovin_sdk_key));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Home and exit both clear the map, stop location updates, cancel the download, release
     * markerTask and finish. About opens a dialog, and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.menu_home || id == ViewIds.menu_exit) {
            clearMapAndMarkers();
            LocationMapHelper.stopLocationUpdates(this, true);
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            if (markerTask != null) {
                markerTask = null;
            }
            finish();
            return true;
        } else if (id == ViewIds.menu_about) {
            new AppUtils().showAboutDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the progress bar when the screen stops being visible; running tasks are not stopped
     * here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideProgressBar();
    }

    /**
     * Location updates stop and the map is cleared. The static stores, viewMode and itemType keep
     * their values for the next instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationMapHelper.stopLocationUpdates(this, true);
        clearMapAndMarkers();
    }

    /**
     * Fills each store's label list from resources. A list that is already set is kept, so later
     * instances reuse it.
     */
    private void initTypeLists() {
        
        if (TravelStore.classLabels == null) {
            TravelStore.classLabels = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(
                    ResourceIds.type_travel_class)));
        }

        if (TravelStore.levelLabels == null) {
            TravelStore.levelLabels = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(
                    ResourceIds.type_travel_level)));
        }

        if (RestaurantRepository.classLabels == null) {
            RestaurantRepository.classLabels = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(
                    ResourceIds.type_restaurant_class)));
        }

        if (RadarItemStore.classLabels == null) {
            RadarItemStore.classLabels = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(
                    ResourceIds.type_activity_class)));
        }
    }

    /**
     * Before googleMap is set, this only starts the asynchronous map request and returns.
     */
    private void showMapFragment() {
        if (googleMap == null) {
            // Obtain the map from the MapFragment.
            initMapFragment();
            return;
        }
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(
            ViewIds.fragment_map);
        if (mapFragment == null) {
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (ft == null) {
            return;
        }
        // Map mode shows the fragment with a fade, and list mode hides it; the list view's own
        // visibility is set in updateViewState.
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        if (viewMode == 1) {
            ft.show(mapFragment);
        } else {
            ft.hide(mapFragment);
        }
        ft.commit();
    }

    /**
     * Runs from an info-window click, in map mode only. At positions 0 to 5 the tag indexes the
     * sorted list, and that entry's index is the object position. At 6 and 7 the tag is the object
     * position itself. For example, tag 3 → sorted.get(3).index = 17 → openDetail(-1, 17).
     */
    private void handleMarkerClick(Marker marker) {

        if (viewMode != 1) {
            return;
        }
        if (googleMap == null || marker == null) {
            return;
        }
        if (markers == null || markers.size() <= 0) {
            Log.e("TaiwanPlayMap", "no arr_marker data.");
            return;
        }

        // The tag is read as an Integer index. A negative tag means the marker has no entry to
        // open.
        int markerTag = (Integer) marker.getTag();
        if (markerTag <= -1) {
            Log.e("TaiwanPlayMap", "no alist data at " + markerTag);
            return;
        }
        // Positions above 7 have no data source to look up.
        if (navPosition > 7) {
            return;
        }
        
        MapPoint mp = null;
        switch (itemType) {
            case 6291472: {
                if ((navPosition == 6 || navPosition == 7)
                        && markerTag > -1) {
                    if (markers == null || markers.size() <= 0) {
                        return;
                    }
                    mp = new MapPoint();
                    mp.index = markerTag;
                } else {
                    if (navPosition <= 5) {
                        if (TravelStore.getTravelList() == null
                                    || TravelStore.getSortedIndexes() == null) {
                            return;
                        }
                        mp = (MapPoint) TravelStore.getSortedIndexes().get(markerTag);
                    }
                }
                break;
            }
            case 6291473: {
                if (RestaurantRepository.getRestaurants() == null
                            || RestaurantRepository.getSortedItems() == null) {
                    return;
                }
                mp = (MapPoint) RestaurantRepository.getSortedItems().get(markerTag);
                break;
            }
            case 6291474: {
                if (RadarItemStore.getItems() == null
                            || RadarItemStore.getSortedItems() == null) {
                    return;
                }
                mp = (MapPoint) RadarItemStore.getSortedItems().get(markerTag);
                break;
            }
            default: { return; }
        }
        if (mp == null) {
            return;
        }
        int objPos = mp.index;
        if (objPos <= -1) {
            Log.e("TaiwanPlayMap", "no data at jobj pos=" + objPos);
            return;
        }
        openDetail(-1, objPos);
    }

    /**
     * Configures the map, then draws only when the current source already has data: markers in map
     * mode, or the list adapter in list mode. It runs from onMapReady and again when permission
     * request 2457 is granted.
     */
    private void initMap() {
        if (googleMap != null) {
            LocationMapHelper.setupMap(this, googleMap, true, true, true, true);
            if (navPosition <= 5) {
                switch(itemType) {
                    case 6291472:
                    {
                        if (TravelStore.getTravelList() == null) {
                            return;
                        }
                        break;
                    }
                    case 6291473: {
                        if (RestaurantRepository.getRestaurants() == null) {
                            return;
                        }
                        break;
                    }
                    case 6291474: {
                        if (RadarItemStore.getItems() == null) {
                            return;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else {
                // At 6 and 7, a missing or empty loader list skips drawing; the loader's own
                // handler case later calls refreshAdapter instead. Positions above 7 draw nothing.
                if (navPosition == 6) {
                    if (travelLoader == null
                                || travelLoader.getCachedLocations() == null) {
                        return;
                    } else if (travelLoader.getCachedLocations().size() <= 0) {
                        return;
                    }
                } else if (navPosition == 7) {
                    if (attractionLoader == null
                                || attractionLoader.getCachedList() == null) {
                        return;
                    } else if (attractionLoader.getCachedList().size() <= 0) {
                        return;
                    }
                } else {
                    return;
                }
            }
            if (viewMode == 1) {
                addMarkers();
            } else {
                updateListAdapter(false);
            }
        }
    }

    /**
     * Routes taps on a marker's info window to handleMarkerClick. Setting it again replaces the
     * previous listener, so the repeated calls from onMapReady and the marker-finished case are
     * harmless.
     */
    private void setInfoWindowListener() {
        if (googleMap == null) {
            return;
        }
        googleMap.setOnInfoWindowClickListener(new GoogleMap
            .OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                handleMarkerClick(marker);
            }
        });
    }

    /**
     * Requests the map asynchronously and starts location updates with this activity as the
     * listener. googleMap is still null at this point, so null is what the location helper
     * receives.
     */
    private void initMapFragment() {
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(
            ViewIds.fragment_map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
            // Start following the user for change
            LocationMapHelper.startLocation(this, this, googleMap, -1);
        } else {
            AppUtils.showOkDialog(this, "error, map fragment is miss.");
            Log.e("TaiwanPlayMap", "error, map fragment is miss.");
        }
    }

    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only request 2457 is handled; when its first result is granted, the map setup runs again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                              String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2457:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initMap();
                }
        }
    }
    
    @Override
    public void onMapReady(GoogleMap map) {
        // A null map is reported in a dialog and leaves googleMap unset.
        if (map == null) {
            Log.e("TaiwanPlayMap", "error! map==null.");
            AppUtils.showOkDialog(this, "error! map==null.");
            return;
        }
        googleMap = map;
        // Set here too: the markers' 7341059 messages can arrive after the task's 7340294.
        setInfoWindowListener();
        showMapFragment(); // the mode's show or hide waited for the map
        initMap();
    }

    /**
     * Each fix becomes LocationMapHelper.lastLocation and increments its counter. A refresh runs
     * only while the adapter or the markers are missing, so later fixes do not rebuild a list that
     * is already shown.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            LocationMapHelper.lastLocation = location;
            LocationMapHelper.locationRequestCount++;
            if (adapter == null || markers == null) {
                refreshAdapter(false);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    /**
     * Saves the new position, sets the zoom and distance filter for it, then resets the list and
     * markers. Example: position 3 stores 3, sets zoom 10 and selectedIndex 20, and
     * refreshAdapter(true) then sorts the store with 20. Choosing the current position again only
     * shows a toast.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

        if (position < 0 || position == navPosition) {
            AppUtils.showToastOfLength(this, false, "bypass.");
            return;
        }

        navPosition = position;
        AppUtils.setPrefInt(MainListActivity_Radar.this, 
            "pref_nav_pos_radar_TaiwanPlayMap", position);

        if (position >= 0 && position <= 5) { // 行政區或當前位置
            // Positions 0 to 5 need a location fix. Without one, a toast is shown and the rest is
            // skipped, although the new position has already been saved.
            if (LocationMapHelper.lastLocation == null) {
                AppUtils.showToast(MainListActivity_Radar.this,
                    getString(StringResources.gps_not_enable));
                return;
            }
            loadDataIfNeeded();
        }
        switch (position) {
        
            // The default case covers position 0 and any value above 7, showing all of Taiwan with
            // selectedIndex 1.
            default : {
                LocationMapHelper.zoomLevel = 7;
                LocationMapHelper.selectedIndex = 1;
                MapUtils.moveToRegion(googleMap, "taiwan", false);
                break;
            }
            case 1 : {
                LocationMapHelper.zoomLevel = 12;
                LocationMapHelper.selectedIndex = 5;
                break;
            }
            case 2 : {
                LocationMapHelper.zoomLevel = 11;
                LocationMapHelper.selectedIndex = 10;
                break;
            }
            case 3 : {
                LocationMapHelper.zoomLevel = 10;
                LocationMapHelper.selectedIndex = 20;
                break;
            }
            case 4 : {
                LocationMapHelper.zoomLevel = 9;
                LocationMapHelper.selectedIndex = 50;
                break;
            }
            case 5 : {
                LocationMapHelper.zoomLevel = 8;
                LocationMapHelper.selectedIndex = -1;
                break;
            }
            case 6 :
            case 7 : {
                // Positions 6 and 7 skip the location check. Their loaders start here if needed,
                // and the camera moves to Taipei.
                loadDataIfNeeded();
                LocationMapHelper.zoomLevel = 11;
                LocationMapHelper.selectedIndex = -1;
                MapUtils.moveToRegion(googleMap, "taipei", true);
                break;
            }
        }
        
        // The reset drops the old adapter and markers, and updateViewState then reapplies the mode
        // and rebuilds the title.
        refreshAdapter(true);
        updateViewState();
    }

    /**
     * Without a reset, an existing adapter is kept; with a reset, it is dropped and rebuilt.
     * Travel positions 6 and 7 sort the loader's list and open by row, while positions 0 to 5 sort
     * the matching store with selectedIndex.
     */
    private void updateListAdapter(boolean isReset) {
        if (!isReset) {
            if (adapter != null) {
                Log.d("TaiwanPlayMap", "bypass! adapter != null.");
                return;
            }
        } else {
            if (adapter != null) {
                adapter.notifyDataSetInvalidated();
                adapter = null;
            }
        }
        if (itemType == 6291472
                    && (navPosition == 6 || navPosition == 7)) {
            if (navPosition == 6) {
                // A missing loader, or a loaded but empty list, builds nothing. A loader whose
                // list is still null passes this check and gets an adapter, with sorting skipped.
                if (travelLoader == null
                        || (travelLoader.getCachedLocations() != null
                                && travelLoader.getCachedLocations().size() <= 0)) {
                    return;
                } else if (adapter != null) {
                    Log.d("TaiwanPlayMap", "bypass. adapter != null.");
                    return;
                }
                if (travelLoader != null
                        && travelLoader.getCachedLocations() != null
                        && travelLoader.getCachedLocations().size() > 0) {
                    TravelXmlParserTask.sortByDistance(travelLoader.getCachedLocations());
                }
                adapter = new RadarListAdapter(this, itemType, navPosition, travelLoader, true, -1);
            } else if (navPosition == 7) {
                if (attractionLoader == null
                        || (attractionLoader.getCachedList() != null
                                && attractionLoader.getCachedList().size() <= 0)) {
                    return;
                } else if (adapter != null) {
                    Log.d("TaiwanPlayMap", "bypass. adapter != null.");
                    return;
                }
                if (attractionLoader != null
                        && attractionLoader.getCachedList() != null
                        && attractionLoader.getCachedList().size() > 0) {
                    AttractionsParseTask.sortByDistance(attractionLoader.getCachedList());
                }
                adapter = new RadarListAdapter(this, itemType, navPosition, attractionLoader, true, -1);
            } else {
                return;
            }
            if (adapter != null) {
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // ---------------------------------------
            // 查ListView的點選事件，判斷點選的項目id
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView aView, View view, int position, long rid) {
                    if (viewMode != 0) {
                        return;
                    }
                    if (navPosition == 6) {
                        if (travelLoader == null
                                    || travelLoader.getCachedLocations() == null
                                    || travelLoader.getCachedLocations().size() <= 0) {
                            return;
                        }
                    } else if (navPosition == 7) {
                        if (attractionLoader == null
                                    || attractionLoader.getCachedList() == null
                                    || attractionLoader.getCachedList().size() <= 0) {
                            return;
                        }
                    } else {
                        return;
                    }
                    // Row and object position are the same here, because the adapter is built on
                    // the loader's own list.
                    openDetail(position, position);
                    return;
                }
            });
            return;
        } // end of if(itemType == travel)
        
        // The store is sorted by distance with selectedIndex before the adapter is built. A click
        // maps the row through the sorted list's MapPoint.index to the object position.
        if (navPosition <= 5) {
            if (itemType == 6291472) {
                if (TravelStore.getTravelList() == null) {
                    return;
                }
                TravelStore.sortByDistance(true, LocationMapHelper.selectedIndex);
                adapter = new RadarListAdapter(this, itemType, navPosition, null, true,
                        LocationMapHelper.selectedIndex);
            } else if (itemType == 6291473) {
                if (RestaurantRepository.getRestaurants() == null) {
                    return;
                }
                RestaurantRepository.sortByDistance(true, LocationMapHelper.selectedIndex);
                adapter = new RadarListAdapter(this, itemType, 1, null, true,
                        LocationMapHelper.selectedIndex);
            } else if (itemType == 6291474) {
                if (RadarItemStore.getItems() == null) {
                    return;
                }
                RadarItemStore.sortByDistance(true, LocationMapHelper.selectedIndex);
                adapter = new RadarListAdapter(this, itemType, 1, null, true,
                        LocationMapHelper.selectedIndex);
            } else {
                return;
            }
            if (adapter != null) {
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // ---------------------------------------
            // 查ListView的點選事件，判斷點選的項目id
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView aView, View view, int position, long rid) {

                    if (viewMode != 0) {
                        return;
                    }
                    // objPos stays -1 unless the row's MapPoint supplies one. For example, row 0
                    // whose sorted entry has index 42 opens openDetail(0, 42), and a negative
                    // index opens nothing.
                    int objPos = -1;
                    if (navPosition <= 5) {
                        MapPoint mp = null;
                        switch (itemType) {
                            case 6291472: {
                                if (navPosition == 6 || navPosition == 7) {
                                    if (markers == null || markers.size() <= 0) {
                                        return;
                                    }
                                    mp = new MapPoint();
                                    mp.index = position;
                                } else {
                                    if (TravelStore.getTravelList() == null
                                                || TravelStore.getSortedIndexes() == null) {
                                        return;
                                    }
                                    mp = (MapPoint) TravelStore.getSortedIndexes().get(position);
                                }
                                break;
                            }
                            case 6291473: {
                                if (RestaurantRepository.getRestaurants() == null
                                            || RestaurantRepository.getSortedItems() == null) {
                                    return;
                                }
                                mp = (MapPoint) RestaurantRepository.getSortedItems().get(position);
                                break;
                            }
                            case 6291474: {
                                if (RadarItemStore.getItems() == null
                                            || RadarItemStore.getSortedItems() == null) {
                                    return;
                                }
                                mp = (MapPoint) RadarItemStore.getSortedItems().get(position);
                                break;
                            }
                            default: { return; }
                        }
                        if (mp == null) { return; }
                        objPos = mp.index;
                        if (objPos <= -1) {
                            Log.e("TaiwanPlayMap", "no data at jobj pos=" + objPos);
                            return;
                        }
                    } else if (itemType != 6291472) {
                        return;
                    }
                    openDetail(position, objPos);
                    return;
                }
            });
        } // end of if position <= 5
    }
}

/*
 * Shows a Google Map with a drawer of place types, and runs a nearby place search for the type the
 * user picks. Location updates start in onCreate alongside the asynchronous map load, and a search
 * needs both the map from onMapReady and a fix in LocationMapHelper.lastLocation. PlaceSearchTask
 * and PlaceMarkers report back through MapHandler messages, which show or hide progress, show
 * toasts or dialogs, store the marker data, or open a detail dialog. Tapping a marker's info
 * window looks up that marker's data in placeData and starts a detail search with its reference.
 */
package com.cyvirel.taipeimrt.places;

import android.app.AlertDialog;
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
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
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

import app.places.PlaceDetailTask;
import app.places.PlaceMarkers;
import app.places.PlaceSearchTask;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.Menu2;
import app.resources.MapUtils;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.AppUtils;
import app.resources.ViewIds;

import java.util.HashMap;
import java.util.Locale;

public class MapMain_old extends AppCompatActivity implements NavigationDrawerFragment_Place.NavigationDrawerCallbacks,
        OnMapReadyCallback, LocationListener {
    private NavigationDrawerFragment_Place navigationDrawer;
    private MapFragment mapFragment;
    private String[] placeKeys;
    private String[] placeNames;
    private ProgressBar progressBar;
    private AlertDialog dialog;

    private final MapHandler handler = new MapHandler();
    /**
     * Mode value that onCreate may replace from the "str_item_type" extra; the title, the menu,
     * info-window clicks and Up navigation behave differently only when it still equals 6291460.
     */
    private int itemType = 6291460;

    /**
     * Index into placeKeys and placeNames of the type last picked in the drawer; -1 until the
     * first pick, which keeps the place name out of the title.
     */
    private int selectedPlace = -1;
    private GoogleMap googleMap = null;
    /**
     * Filled by MapHandler from a search result and keyed by marker id; each value is a HashMap
     * whose "key_reference", "key_arr_position" and "rating" entries feed checkPlaceReference.
     */
    private HashMap placeData = null;
    /**
     * Static, so it outlives this instance; read from preference "map_zoom_level" (default 15) in
     * onCreate and written back in onPause.
     */
    private static int zoomLevel = -1;

    /**
     * Each call replaces the map's single info-window listener, and the type and position are
     * captured at bind time. It does nothing before onMapReady has stored the map.
     */
    private void bindInfoWindowListener(final int type, final int position) {
        if (googleMap == null) return;
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                showPlaceInfo(type, position, marker.getId());
            }
        });
    }

    /**
     * The map arrives later through onMapReady, while location updates start right away, so
     * onLocationChanged can run while googleMap is still null.
     */
    private void initMapFragment() {
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(ViewIds.fragment_map);
        if (mapFragment == null) {
            AppUtils.showToast(this, "error, map fragment is miss.");
            Log.e("TaiwanPlayMap", "error, map fragment is miss.");
            return;
        }
        mapFragment.getMapAsync(this);

        LocationMapHelper.startLocation(MapMain_old.this,
                MapMain_old.this,
                null, -1);
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back key and the back menu item toggle the drawer when there is one; the activity
     * finishes only when the drawer fragment is missing.
     */
    private void goBack() {
        if (navigationDrawer != null) {
            if (!navigationDrawer.isDrawerOpen()) navigationDrawer.openDrawer();
            else navigationDrawer.closeDrawer();
        } else finish();
    }

    private void hideProgress() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    /**
     * Runs from onDestroy and the exit menu items, and does everything onStop does plus two more
     * steps: it drops the marker data and zeroes the shared fix counter.
     */
    private void releaseResources() {
        if (placeData != null) {
            placeData.clear();
            placeData = null;
        }
        LocationMapHelper.stopLocationUpdates(MapMain_old.this, true);
        hideProgress();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // The counter is static in LocationMapHelper, so without this reset a later map screen
        // would start above 1 and skip its first-fix camera animation.
        LocationMapHelper.locationRequestCount = 0;
        System.gc();
    }

    private void checkPlaceReference(String reference, HashMap data) {
        if (itemType != 6291460) return;
        if ((reference == null) || reference.trim().isEmpty()) return;
        // "key_arr_position" must hold a decimal integer string, because Integer.parseInt throws
        // otherwise; blank references and other item types never reach this call.
        PlaceMarkers.startSearch(MapMain_old.this, handler, Integer.parseInt((String) data.get("key_arr_position")),
                reference, (String) data.get("rating"));
    }

    private void initNavigationDrawer() {
        navigationDrawer = (NavigationDrawerFragment_Place) getFragmentManager()
                .findFragmentById(ViewIds.navigation_drawer);
        navigationDrawer.setUp(ViewIds.navigation_drawer, (DrawerLayout) findViewById(ViewIds.drawer_layout));
    }

    private void updateActionBarTitle() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        String title;
        // For example, with placeNames[selectedPlace] = "Cafe" and item_place = "Places" the title
        // becomes "CAFE:PLACES". For other item types the title is left unchanged.
        if (itemType == 6291460) {
            title = getString(StringResources.item_place);
            if (selectedPlace >= 0) title = placeNames[selectedPlace] + ":" + title;
            title = title.toUpperCase(Locale.getDefault());
            actionBar.setTitle(title);
        }
    }

    /**
     * position is accepted but not used; the lookup depends only on the marker id, and any missing
     * level of data is logged and ignored.
     */
    private void showPlaceInfo(int type, int position, String markerId) {
        if (type != 6291460) {
            Log.e("TaiwanPlayMap", "error type.");
            return;
        }
        if ((placeData == null) || (placeData.size() <= 0)) {
            Log.e("TaiwanPlayMap", "no data.");
            return;
        }
        HashMap data = (HashMap) placeData.get(markerId);
        if ((data == null) || (data.size() <= 0)) {
            Log.e("TaiwanPlayMap", "no data.");
            return;
        }
        String reference = (String) data.get("key_reference");
        checkPlaceReference(reference, data);
    }

    private void applyMapSettings() {
        if (googleMap == null) return;
        LocationMapHelper.setupMap(MapMain_old.this, googleMap, true, true, true, true);
    }

    private void loadZoomLevel() {
        zoomLevel = AppUtils.getPrefInt(this, "map_zoom_level", 15);
    }

    /**
     * Called from the drawer and from MapHandler with a position in msg.arg1. Negative positions
     * and positions past the end of places_define are ignored. The two resource arrays are loaded
     * on first use and must line up index by index.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        if (position >= 0) {
            if (placeKeys == null) {
                placeKeys = getResources().getStringArray(ResourceIds.places_define);
            }
            if ((placeKeys == null) || (position >= placeKeys.length)) return;
            if (placeNames == null) {
                placeNames = getResources().getStringArray(ResourceIds.places);
            }

            // The selection is recorded before the map and location checks, so a pick that fails
            // here still sets selectedPlace.
            selectedPlace = position;
            if (googleMap == null) {
                AppUtils.showOkDialog(MapMain_old.this, getString(StringResources.googlemap_is_no_available)
                        + "\n" + getString(StringResources.please_wait));
                return;
            }
            if (LocationMapHelper.lastLocation == null) {
                MapUtils.showLocationDialog(MapMain_old.this, true, true,
                        getString(StringResources.gps_not_enable));
                return;
            }

            // Markers from the previous search are removed before the new search adds its own.
            googleMap.clear();
            // Turns the resource key into a lowercase, underscore-separated search type, e.g. "Gas
            // Station" becomes "gas_station" and "Car-Repair" becomes "car_repair".
            String type = placeKeys[position].toLowerCase(Locale.getDefault()).trim();
            type = type.replace("-", "_");
            type = type.replace(" ", "_");
            new PlaceSearchTask(MapMain_old.this, handler, type, googleMap,
                    LocationMapHelper.lastLocation,
                    LocationMapHelper.searchRadius).execute();
            updateActionBarTitle();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main_place);

        // Routes system back presses, including the onBackPressed call from the Up button, to
        // goBack.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);

        Intent intent = this.getIntent();
        if ((intent != null) && (intent.getExtras() != null)) {
            itemType = intent.getExtras().getInt("str_item_type", 6291460);
        }
        progressBar = (ProgressBar) findViewById(ViewIds.progressBar1);
        loadZoomLevel();
        initMapFragment();
        updateActionBarTitle();
        initNavigationDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (itemType == 6291460) {
            getMenuInflater().inflate(Menu2.mapmenu_place, menu);
        } else {
            getMenuInflater().inflate(Menu2.mapmenu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix with the same latitude and longitude as the stored one returns early, so it
        // neither updates lastLocation nor counts toward the stop threshold.
        if (location != null) {
            if ( (LocationMapHelper.lastLocation != null)
                    && (location.getLongitude() == LocationMapHelper.lastLocation.getLongitude())
                    && (location.getLatitude() == LocationMapHelper.lastLocation.getLatitude())) {
                Log.d("TaiwanPlayMap", "bypass some location.");
                return;
            }
            
            // 初次請求定位時, 一定要 animate到目前位置
            if ((googleMap != null)
                    && (LocationMapHelper.lastLocation == null)
                    && (LocationMapHelper.locationRequestCount <= 1)) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                LatLng latLng = new LatLng(latitude, longitude);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, LocationMapHelper.zoomLevel));
            }

            LocationMapHelper.lastLocation = location;
            // Trace: the first new fix sets the count to 1, the second to 2, and the third to 3,
            // which stops the updates. Duplicate fixes do not count.
            LocationMapHelper.locationRequestCount ++;
            // 有初步定出位置資訊，停止繼續定位。
            if (LocationMapHelper.locationRequestCount >= 3) {
                LocationMapHelper.stopLocationUpdates(MapMain_old.this, true);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (map == null) {
            Log.e("TaiwanPlayMap", "error! map==null.");
            AppUtils.showToast(this, "error! map==null.");
            return;
        }
        // From here on the drawer can run searches and info windows can be bound.
        googleMap = map;
        applyMapSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if ((id == ViewIds.action_exit) || (id == ViewIds.menu_home)) {
            releaseResources();
            finish();
            return super.onOptionsItemSelected(item);
        }
        if (id == android.R.id.home) {
            // For the default item type, Up goes through the back dispatcher to goBack and toggles
            // the drawer instead of leaving.
            if (itemType == 6291460) onBackPressed();
            else finish();
            return super.onOptionsItemSelected(item);
        }
        if (id == ViewIds.action_setting) {
            Intent i = new Intent();
            i.setClass(MapMain_old.this, PreferencesFromXml.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return super.onOptionsItemSelected(item);
        }
        if (id == ViewIds.action_back) {
            goBack();
            return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.setPrefInt(this, "map_zoom_level", zoomLevel);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (itemType == 6291460) {
            getMenuInflater().inflate(Menu2.mapmenu_place, menu);
        } else {
            getMenuInflater().inflate(Menu2.mapmenu, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onProviderDisabled(String provider) {
        AppUtils.showMessageDialog(MapMain_old.this, true, true, getString(StringResources.gps_not_enable));
    }

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-applies the map setup once the first requested permission is granted.
        // applyMapSettings does nothing if the map is not ready yet.
        if (requestCode == 2457) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applyMapSettings();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume and only warns; searches are not blocked.
        if (!AppUtils.isNetworkConnected(this)) {
            AppUtils.showMessageDialog(MapMain_old.this, true, true, getString(StringResources.no_internet_connection));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location work and dismisses the dialog but keeps placeData, so markers still
        // respond to taps after a return to the screen.
        LocationMapHelper.stopLocationUpdates(MapMain_old.this, true);
        hideProgress();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        System.gc();
    }

    /**
     * Created with the activity on the thread that builds it. Every message is dropped once the
     * activity is finishing, so late task results never touch a closing screen.
     */
    private class MapHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (MapMain_old.this.isFinishing()) {
                Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
                return;
            }
            switch (msg.what) {
                case -1862270958:
                    if (msg.obj != null) {
                        String message = (String) msg.obj;
                        AppUtils.showToast(MapMain_old.this, message);
                    }
                    break;
                case 9437237:
                    showProgress();
                    break;
                case 9437238:
                    hideProgress();
                    break;
                case 5242882:
                    MapMain_old.this.onNavigationDrawerItemSelected(msg.arg1);
                    break;
                case 152043537:
                    if (msg.obj != null) {
                        String message = (String) msg.obj;
                        AppUtils.showMessageDialog(MapMain_old.this, true, false, message);
                    }
                    break;
                case 5242885:
                    // Any earlier dialog held in the field is closed before the detail dialog is
                    // built from the message's HashMap.
                    if (dialog != null) {
                        if (dialog.isShowing()) dialog.dismiss();
                        dialog = null;
                    }
                    HashMap data = (HashMap) msg.obj;
                    if (data != null) {
                        PlaceDetailTask.showPlaceDetail(MapMain_old.this,
                                new androidx.appcompat.app.AlertDialog.Builder(MapMain_old.this), data);
                    }
                    break;
                case 7341058:
                    data = (HashMap) msg.obj;
                    if (data != null) {
                        // Replaces the marker data and rebinds the info-window listener. The -1
                        // position is passed along, but showPlaceInfo does not use it.
                        placeData = data;
                        bindInfoWindowListener(6291460, -1);
                    }
                    break;
                case 2097153:
                    if (placeData != null) {
                        placeData.clear();
                        placeData = null;
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}

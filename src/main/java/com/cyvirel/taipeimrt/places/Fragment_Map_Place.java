package com.cyvirel.taipeimrt.places;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cyvirel.taipeimrt.PreferencesFromXml;
import com.cyvirel.taipeimrt.welcome.WelcomeActivity;

import app.resources.AppUtils;
import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;
import app.resources.StringResources;
import app.resources.ViewIds;

import app.places.PlaceDetailTask;
import app.places.PlaceMarkers;
import app.places.PlaceSearchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The main fragment for Google map.
 * <p>
 * This fragment encloses some fragments for list and map views. The user can
 * switch them with the bottom navigation.
 * <p>
 * This fragment shows places <b>around the current location</b> for the
 * chosen place type.
 * <p>
 * After the user taps the info window of a place, the fragment will show a simple
 * dialog based on the detail data of that place.
 */
public class Fragment_Map_Place extends Fragment implements OnMapReadyCallback
        , LocationListener, WelcomeActivity.SelectionListener {

    /**
     * Static and replaced in every onCreate, so tasks given this handler post to the newest
     * fragment instance. It is created on the main thread, so messages are handled on the UI
     * thread.
     */
    public static MapHandler mapHandler;

    private FrameLayout mapContainer; // FrameLayout for the Google map view.
    private FrameLayout listContainer; // FrameLayout for the list view layout.

    private Fragment listFragment; // the list fragment.
    private SupportMapFragment mapFragment; // the map fragment.

    private BottomNavigationView bottomNav; // from the code in resource layout.
    private int selectedItemId = -1; // the selected item id of the bottom nav
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new
            BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Tapping the tab that is already active returns false, so updateView is not
                    // rerun for the same mode.
                    if (item.getItemId() == selectedItemId) {
                        return false;
                    }

                    selectedItemId = item.getItemId();

                    int id = item.getItemId();
                    if (id == ViewIds.navigation_list) {
                        viewMode = 0; // list
                        updateView();
                        return true;
                    } else if (id == ViewIds.navigation_map) {
                        viewMode = 1; // map
                        updateView();
                        return true;
                    }

                    return false;
                }
            };

    private AlertDialog dialog;

    private TextView radiusText; // the TextView for the searching radius info.

    ///////////////////////////////////////////////////////////////////////////
    // Map fields.
    //
    private GoogleMap googleMap = null; // the Map object.

    private static int zoomLevel = -1; // the zoom level of map view.

    public ArrayList<Marker> markers = null; // all markers of places from search results.

    ///////////////////////////////////////////////////////////////////////////
    // view mode, 0: list, 1: map
    public static int viewMode = 1;


    ///////////////////////////////////////////////////////////////////////////
    // Event callback objects and methods
    //
    public class MapHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Search and detail tasks can post after the activity has gone; every case below casts
            // getActivity(), so it must be checked first.
            if (getActivity() == null || getActivity().isFinishing()) {
                Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
                return;
            }

            switch (msg.what) {

                case 7341058: // searching places is done
                    if (msg.arg1 == 1) {
                        // arg1=1: success
                        if (msg.obj != null) {
                            // A null result keeps the previous marker details rather than clearing
                            // them.
                            PlaceMarkers.markerDetails = (HashMap) msg.obj;
                        }

                        ///////////////////////////////////////////////////
                        // Update view
                        //
                        if (viewMode == 0) {
                            updateView();

                            if (listFragment != null) {
                                ((PlaceListFragment) listFragment).loadList(getActivity());
                            }

                        } else if (googleMap != null) {
                            // markers is filled by the marker-added case below, so fitting and the
                            // circle cover only markers already received when this message is
                            // handled.
                            if (markers != null && !markers.isEmpty()) {
                                // zooms a map to show the specific list of markers
                                // on the screen.
                                MapUtils.fitMarkersInView(googleMap, markers, true);

                                // draw a circle to present the radius of current
                                // search action.
                                if (LocationMapHelper.lastLocation != null) {
                                    LatLng currentLocationPos = new LatLng(
                                            LocationMapHelper.lastLocation.getLatitude(),
                                            LocationMapHelper.lastLocation.getLongitude());
                                    // The circle is drawn with the search radius in metres.
                                    MapUtils.drawRadiusCircle(
                                            getActivity(),
                                            googleMap,
                                            currentLocationPos,
                                            ColorResources.colorAccent,
                                            LocationMapHelper.searchRadius);
                                }
                            }

                            // Attached after every successful map search; a new listener replaces
                            // the one set before.
                            attachInfoWindowListener();
                        }

                        updateActionBar();

                        ((WelcomeActivity) getActivity()).hideProgress();

                    }
                    break;

                case 7341059: // a marker of a place was added
                    if (googleMap != null) {
                        Marker placeMarker = (Marker) msg.obj;
                        if (placeMarker != null) {
                            // The list is created lazily and set to null by clearMap, so a null
                            // list means no markers since the last clear.
                            if (markers == null) {
                                markers = new ArrayList<>();
                            }

                            markers.add(placeMarker);
                        }
                    }
                    break;

                case 5242885: // the details of a place are ready
                    // Any open detail dialog is closed before the next detail is shown, so at most
                    // one is held in the field.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                        dialog =null;
                    }

                    if (msg.obj != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        HashMap<String, Object> item = (HashMap<String, Object>) msg.obj;

                        dialog = PlaceDetailTask.showPlaceDetail(
                                getActivity(), builder, item);
                    }
                    break;

                // The progress bar is hidden even when no message text comes with the request.
                case -1862270958: { // show a message as a toast
                    ((WelcomeActivity) getActivity()).hideProgress();
	                if(msg.obj!=null) {
		                String message = (String) msg.obj;
		                AppUtils.showToast(getActivity(), message);
	                }
                    break;
                }

                case 152043537: { // show a message in a dialog
                    ((WelcomeActivity) getActivity()).hideProgress();
                    if(msg.obj!=null) {
                        String message = (String) msg.obj;
                        AppUtils.showOkDialog(getActivity(), message);
                    }
                    break;
                }


                case 9437237: { // show the progress bar
                    ((WelcomeActivity) getActivity()).showProgress();
                    break;
                }

                case 9437238: { // hide the progress bar
                    ((WelcomeActivity) getActivity()).hideProgress();
                    break;
                }

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Callback from the <tt>SelectionListener</tt> interface.
     *
     * @param requestCode request code
     * @param resultCode the index of the chosen place type
     */
    @Override
    public void onItemSelected(int requestCode, int resultCode) {
    	// The callback can arrive while the fragment is detached; every later step needs an
    	// activity.
    	if(getActivity() == null) {
    		return;
	    }

        // 7341056: the user chose a place type.
        if (requestCode == 7341056) {
            // A negative resultCode means no place type was chosen and is ignored.
            if (resultCode >= 0) {
                // A nearby search needs a location fix; without one the user is asked to enable
                // GPS and nothing is cleared.
                if(LocationMapHelper.lastLocation == null) {
                    AppUtils.showMessageDialogWithOptions(getActivity(), true, true, false,
                            getString(StringResources.gps_not_enable));
                    return;
                }

                if (PlaceMarkers.placeTypeKeys == null)
                    return;

                // resultCode indexes placeTypeKeys, and later placeTypeLabels through
                // selectedIndex, so placeTypeLabels must be at least as long as placeTypeKeys.
                if (resultCode < PlaceMarkers.placeTypeKeys.length) {
                    if (listFragment != null) {
                        // PlaceListFragment has static properties, so we need to reset them.
                        ((PlaceListFragment) listFragment).resetList(getActivity());
                        // Dropping the instance makes updateView create a fresh list fragment for
                        // the new results.
                        listFragment = null;
                    }

                    // clear markers from the map when the user choose another place.
                    clearMap();

                    PlaceMarkers.clearResults();

                    // Set before the search so updateActionBar shows the new type label.
                    PlaceMarkers.selectedIndex = resultCode;

                    // Both branches pass a normalized type key: lower-cased, trimmed, with '-' and
                    // ' ' turned into '_'. For example " Gas-Station " becomes "gas_station".
                    switch (viewMode) {
                        case 0: {
                            // search places for the list only.
                            new PlaceSearchTask(getActivity(), mapHandler
                                    , PlaceMarkers.placeTypeKeys[resultCode].toLowerCase(Locale.getDefault()).trim().replace("-", "_").replace(" ", "_")
                                    , null // this task for MARKER
                                    , LocationMapHelper.lastLocation
                                    , LocationMapHelper.searchRadius)
                                    .execute();
                            break;
                        }

                        case 1: {
                            // By this point the old markers and results are already cleared and
                            // selectedIndex changed, so returning here leaves an empty map with
                            // the new type selected.
                            if ( googleMap == null) {
                                AppUtils.showOkDialog(getActivity(), getString(StringResources.googlemap_is_no_available) + "\n" + getString (StringResources.please_wait));
                                return;
                            } else {
                                // Do a nearby search for the place type and show it on the map.
                                new PlaceSearchTask(getActivity(), mapHandler
                                        , PlaceMarkers.placeTypeKeys[resultCode].toLowerCase(Locale.getDefault()).trim().replace("-", "_").replace(" ", "_")
                                        , googleMap // this task for MARKER/MAP
                                        , LocationMapHelper.lastLocation
                                        , LocationMapHelper.searchRadius)
                                        .execute();
                            }
                            break;
                        }

                        // An unknown view mode searches nothing and skips the action bar update.
                        default:
                            return;
                    }//switch_viewmode

                    updateActionBar();
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // LocationListener callback methods
    //
    /**
     * Called when the location has changed.
     *
     * @param location The new location, as a Location object.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
          Log.e("TaiwanPlayMap", "new_location == null");
        } else {
	        LocationMapHelper.lastLocation = location;

	        // The camera follows the location only while locationRequestCount is at most 2; the
	        // count rises with every non-null fix, so later fixes only update lastLocation.
	        if (LocationMapHelper.locationRequestCount <= 2) {
		        // update the current location on the map
		        if (googleMap != null) {
			        MapUtils.moveCameraTo(
					        googleMap,
					        LocationMapHelper.lastLocation.getLatitude(),
					        LocationMapHelper.lastLocation.getLongitude(),
					        LocationMapHelper.zoomLevel,
					        true);
		        }
	        }

	        LocationMapHelper.locationRequestCount++;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        AppUtils.showMessageDialog(getActivity(),true,true,getString(StringResources.gps_not_enable));
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnMapReadyCallback callback method
    //
    /**
     * Manipulates the map when it's available.
     * The API invokes this callback when the map is ready be used.
     *
     * @param map The Google Map instance.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        if (map == null) {
            Log.e("TaiwanPlayMap", "error! map==null.");
            AppUtils.showToast(getActivity(), "error! map==null.");
            return;
        }

        googleMap = map;

        if (!setupMap()) {
            return;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Main methods
    //
    /**
     * Update the title of the action bar with the number of found places
     * and the chosen place type.
     */
    private void updateActionBar() {
    	if(getActivity() == null) {
		    return; // avoid null pointer exceptions.
	    }

        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar == null) {
            return;
        }

        String appInfo = getString(StringResources.app_name);
        bar.setTitle(markers != null  ? "(" + markers.size() + ")" + appInfo : appInfo);

        // setup action bar
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(true);

	    String placeString = getString(StringResources.item_place);
	    // This title replaces the one set above. Before any choice selectedIndex is negative and
	    // only the item_place string is shown; otherwise it reads "<label>:<item_place>",
	    // upper-cased in the device locale.
	    bar.setTitle((PlaceMarkers.selectedIndex >= 0 ? PlaceMarkers.placeTypeLabels[PlaceMarkers.selectedIndex] + ":"
                        + placeString
			            : placeString)
			            .toUpperCase(Locale.getDefault()));

        // Rebuilds the options menu so it matches the new state.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Clear all elements (markers) on the map.
     */
    private synchronized void clearMap() {
        if (googleMap != null) {
            googleMap.clear();
        }

        if (markers != null) {
            markers.clear();
            markers = null;
        }

        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Starts loading the details of the place behind the given marker.
     *
     * @param markerId the id of the tapped marker
     */
    private void openPlaceDetail(String markerId) {
        // bypass duplicate invocation of this method
	    if (dialog != null && dialog.isShowing()) {
            AppUtils.showToast(getActivity(),"bypass! dialog is show!");
		    return;
	    }

        if (markers != null && markers.size() > 0) {
            // Marker details are keyed by marker id, as passed from the info window listener.
            if (PlaceMarkers.markerDetails == null) return;

            HashMap<String, Object> info
                    = (HashMap<String, Object>) PlaceMarkers.markerDetails
                    .get(markerId);
            
            if (info != null && info.size() > 0) {
                String referenceString = (String) info.get("key_reference");
                String ratingString = (String) info.get("rating");
                String key_arr_position = (String) info.get("key_arr_position");

                // Stays -1 when key_arr_position is missing or not a number.
                int position = -1;
                if (key_arr_position != null) {
                    try {
                        position = Integer.parseInt(key_arr_position);
                    } catch (Exception e) {
                	    e.printStackTrace();
                    }
                }

                PlaceMarkers.startSearch(
                        getActivity(),
                        mapHandler,
                        position,
                        referenceString,
                        ratingString);
            } else {
                Log.e("TaiwanPlayMap", "no data.");
            }
        } else
            Log.e("TaiwanPlayMap", "no data.");
    }

    /**
     * Setup and show the specified map.
     */
    private boolean setupMap() {
        if (googleMap == null) {
            return false;
        }

        LocationMapHelper.setupMap(getActivity(), googleMap, true, true, true, true);
	    // The map shows the "Taiwan" region until a location fix moves the camera.
	    MapUtils.moveToRegion(googleMap, "Taiwan", false);

        // Setup Location button and camera position
        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning false leaves the default my-location behaviour to the map when there
                // is no fix yet; returning true consumes the click after moving the camera.
                if (LocationMapHelper.lastLocation == null) {
                    return false;
                }

                // Uses a fixed zoom of 17, not LocationMapHelper.zoomLevel as in
                // onLocationChanged.
                MapUtils.moveCameraTo(googleMap
                        , LocationMapHelper.lastLocation.getLatitude()
                        , LocationMapHelper.lastLocation.getLongitude()
                        , 17
                        , true);
                return true;
            }
        });

        // Runs once the map is ready, so results found before that are drawn now.
        updateView();

        return true;
    }

    private void loadRadiusPreference() {
        // load the setting of location search radius.
        String radius = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("preference_list_map_radius", "-1");

        // A stored value that is not a number makes parseInt throw. Zero or negative values,
        // including the default "-1", keep the current radius.
        int searchRadius = Integer.parseInt(radius);
        if (searchRadius > 0) {
            if (LocationMapHelper.searchRadius != searchRadius) {
                LocationMapHelper.searchRadius = searchRadius;
            }
        }
    }

    private void attachInfoWindowListener() {
        if (googleMap == null)
            return;

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (markers != null && markers.size() > 0) {
                    marker.showInfoWindow();
                    openPlaceDetail(marker.getId());
                } else {
                    Log.e("TaiwanPlayMap", "no marker data.");
                }
            }
        });
    }

    /**
     * Load the Google map (async).
     */
    private void requestMapAsync() {
        if (googleMap == null) {
        	if(mapFragment == null) {
        		// avoid crash situation
		        AppUtils.showOkDialog(getActivity(), "error, map fragment is miss.");
		        Log.e("TaiwanPlayMap", "error, map fragment is miss.");
		        return;
	        }

            // try to get support map object.
            if (googleMap == null) {
                // onMapReady receives the map; the request is made only while no map is held.
                mapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * Update the whole view based on the current view mode.
     */
    private synchronized void updateView() {
        try {
            if (viewMode == 0) {
                if (mapFragment != null) {
                    // hide the map fragment
                    getChildFragmentManager().beginTransaction().hide(mapFragment).commitAllowingStateLoss();
                }

                listContainer.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.GONE);
                radiusText.setVisibility(View.GONE);

                if (listFragment == null) {
                    // Created once and reused until onItemSelected drops it for a new place type.
                    listFragment = PlaceListFragment.class.newInstance();
                }

                // commitAllowingStateLoss lets the switch happen even after state was saved; such
                // a transaction is not restored with the saved state.
                getChildFragmentManager().beginTransaction().replace(ViewIds.fl_listview, listFragment).commitAllowingStateLoss();
                getChildFragmentManager().beginTransaction().show(listFragment).commitAllowingStateLoss();

            } else {
                listContainer.setVisibility(View.GONE);
                mapContainer.setVisibility(View.VISIBLE);
                radiusText.setVisibility(View.VISIBLE);

                if (mapFragment == null) {
                    mapFragment = SupportMapFragment.newInstance();
                    getChildFragmentManager().beginTransaction().replace(ViewIds.fl_map,mapFragment).commitAllowingStateLoss();
                    if (googleMap == null) {
                        requestMapAsync();
                    }
                }

                getChildFragmentManager().beginTransaction().show(mapFragment).commitAllowingStateLoss();

                // The map is still loading; onMapReady calls setupMap, which runs updateView
                // again.
                if (googleMap == null) {
                    Log.d("TaiwanPlayMap", "bypass! map ==null");
                    return;
                }

                // Results are redrawn from foundPlaces only when no markers exist, so switching
                // back to the map does not add duplicate markers.
                if (markers == null || markers.size() <= 0) {
                    clearMap();

                    if (PlaceMarkers.foundPlaces != null
                            && PlaceMarkers.foundPlaces.size() > 0) {
                        PlaceMarkers.
                                showResultsOnMap(getActivity(), googleMap, mapHandler);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while switching views is shown to the user instead of ending the
            // activity.
            ex.printStackTrace();
            AppUtils.showOkDialog(getActivity(), "error: "
                    + ex.getLocalizedMessage());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Other overrides Fragment methods
    //
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before the location and search code below and later tasks receive it.
        mapHandler= new MapHandler();

        // At minimum, retrieve the place type string resource arrays.
        PlaceMarkers.loadPlaceTypes(getActivity());

        // init something about the GPS sensor.
        LocationMapHelper.startLocation(getActivity(), this, null, -1);

        // get the zoom level of map view from the preference helper.
        zoomLevel = AppUtils.getPrefInt(getActivity(), "map_zoom_level", 15);

        ((WelcomeActivity) getActivity()).hideProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container
            , Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        View rootView = inflater.inflate(LayoutRes.fragment_main_map_list, container, false);

        listContainer = (FrameLayout) rootView.findViewById(ViewIds.fl_listview);
        mapContainer = (FrameLayout) rootView.findViewById(ViewIds.fl_map);
        radiusText = (TextView) rootView.findViewById(ViewIds.tv_km);

        // The selection is set before the listener is attached, so it fires no callback and
        // selectedItemId is left as it was (-1 until a tab is tapped); so the first tap on the
        // already highlighted tab still runs updateView.
        if (bottomNav == null) {
            bottomNav = (BottomNavigationView) rootView.findViewById(ViewIds.navigation);
            if (bottomNav != null) {
                if (viewMode == 0) {
                    bottomNav.setSelectedItemId(ViewIds.navigation_list);
                } else {
                    bottomNav.setSelectedItemId(ViewIds.navigation_map);
                }
                bottomNav.setOnNavigationItemSelectedListener(navListener);
            }
        }

        // update the view mode properly
        updateView();

        ((WelcomeActivity) getActivity()).setDrawerListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location updates started in onCreate end with this fragment; the reset count lets the
        // next fragment's onCreate start them again.
        LocationMapHelper.stopLocationUpdates(this, true);
        LocationMapHelper.locationRequestCount = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view has its own bottom navigation, which onCreateView sets up again.
        bottomNav = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if ( itemId == ViewIds.menu_about) {
            new AppUtils().showAboutDialog(getActivity());
        }
        else if ( itemId == ViewIds.action_setting) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PreferencesFromXml.class);
            // Needed to start the settings activity from a context that is not an activity task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        if( mapHandler != null) {
            // Drops messages already queued, so results posted before the stop are not handled;
            // later posts are still delivered.
            mapHandler.removeCallbacksAndMessages(null);
        }

        // remember the zoom level of map view.
        AppUtils.setPrefInt(getActivity(), "map_zoom_level", zoomLevel);

        ((WelcomeActivity) getActivity()).hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a network the radius reload and title update are skipped until the next resume.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            AppUtils.showMessageDialog(getActivity(),
                    true,
                    true,
                    getString(StringResources.no_internet_connection));

            return;
        }

        // enforce to load setting again.
        loadRadiusPreference();

        // update the radius text
        if (radiusText != null) {
            // Shows the radius in km with the str_km unit, e.g. 500 m as 0.5, matching the circle
            // drawn after a search.
            radiusText.setText(getString(StringResources.preference_list_map_radius)
                    + ": "
                    + LocationMapHelper.decimalFormat.format(LocationMapHelper.searchRadius / 1000d)
                    + getString(StringResources.str_km));
        }

        updateActionBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ((WelcomeActivity) getActivity()).setDrawerListener(this);
    }


}

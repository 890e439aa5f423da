/*
 * Shows one category of open-data places, picked in a navigation drawer, either as markers on a
 * map or as a list, and opens ContentActivity for an item tapped in either view. Loading starts in
 * loadItems, which hands the handler to MapMarkers.startDataLoad; the handler's data-loaded case
 * calls refreshView, which either starts a LoadMarkersTask for the map or builds an
 * OpenDataAdapter for the list. Markers reach the map one at a time through the handler's
 * add-marker case, and each carries its position in ItemDataHolder's cached results as its tag.
 * loadTask and markers together decide whether a new marker pass may start, and listMode decides
 * which view refreshView serves. onStop drops queued messages and the running task and records
 * that an update was cut off, so onRestart can rebuild the markers.
 */
package com.cyvirel.taipeimrt.opendata;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvirel.taipeimrt.PreferencesFromXml;

import app.ads.BannerManager;
import app.map.MapMarkers;
import app.map.OpenDataAdapter;
import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.Menu2;
import app.resources.MapUtils;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.util.ArrayList;

public class MainListActivity extends AppCompatActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        OnMapReadyCallback, LocationListener {

	private ProgressBar progressBar;
	private LinearLayout llay_select;
	private ListView listView;
	private OpenDataAdapter adapter;

	/**
	 * -1 means no category chosen yet; onCreate replaces it with the intent extra or the saved
	 * preference, and every guard switch below accepts only the ten known type codes.
	 */
	private int itemType = -1;
	/**
	 * First list row to show when the list is rebuilt; a category change resets it to 0 and a row
	 * click stores the clicked row.
	 */
	private int listPosition = 0;
	@SuppressWarnings("unused")
	private Button listButton, mapButton;

	// 1: map mode, 0: list mode
	private static int listMode = 1;

	// for AppLovin SDK.
	@SuppressWarnings("unused")
	private MaxAdView adView;

	private GoogleMap map = null;
	private MapFragment mapFragment;
	/**
	 * Set in onStop when a marker pass or a queued data-loaded message was dropped; onRestart
	 * reads it to rebuild, and initMapFragment clears it once the map is shown.
	 */
	private boolean mapUpdatePending = false;

	/**
	 * Static, so each onCreate replaces it with a handler bound to the new instance; loaders are
	 * given this handler and report back through it.
	 */
	private static MainHandler handler;
	/**
	 * Non-null while a marker pass runs; startMarkerTask and refreshView start no second pass
	 * while it is set.
	 */
	private LoadMarkersTask loadTask = null;
	/**
	 * Raw list of markers placed on the map; null or empty means no markers yet, which is what
	 * lets startMarkerTask begin a pass, and its size is prefixed to the action bar title.
	 */
	private ArrayList markers;

	private NavigationDrawerFragment drawerFragment;

	/**
	 * Returning false with no marker data leaves the map's default click handling in place;
	 * returning true after centring and opening the info window consumes the click.
	 */
	private final GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			if (markers == null || markers.isEmpty()) {
				Log.e("TaiwanPlayMap", "no marker data.");
				return false;
			}
			map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
			marker.showInfoWindow();
			return true;
		}
	};

	/**
	 * Created in onCreate with the no-argument constructor, so it handles messages on the thread
	 * that ran onCreate.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped so no view or map of a closing
			// activity is touched.
			if (MainListActivity.this.isFinishing()) {
				Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
				return;
			}
			switch (msg.what) {
			case -1862270958: { // show a message as toast
				String str = (String) msg.obj;
				if (msg.obj != null)
					AppUtils.showToast(MainListActivity.this, str);
				break;
			}
			case 9437237: // show waiting progress
				showProgress();
				break;
			case 9437238: { // hide waiting progress
				hideProgress();
				break;
			}
			case 7340545: // cancel the marker task
				hideProgress();
				if (loadTask != null) {
					loadTask.cancel(true);
					loadTask = null;
				}
				break;
			// Both codes end the same way: the spinner is hidden and refreshView picks the map or
			// list path for the newly loaded data.
			case 7340290:
			case 7341056: // data loaded

				hideProgress();

				refreshView();

				break;

			case 7340294: // all markers added

				// The pass is over, so loadTask is cleared even if the task had already stopped;
				// without this startMarkerTask would refuse every later pass.
				if (loadTask != null) {
					if (!loadTask.isCancelled())
						loadTask.cancel(true);
					loadTask = null;
				}
				// Listeners and camera fitting apply only when at least one marker was added; an
				// empty pass just hides the spinner.
				if (markers != null && markers.size() > 0) {
					setMapListeners();

					MapUtils.fitMarkersInView(map, markers, true);
				}
				hideProgress();

				System.gc();

				break;

			case 152043537: { // hide progress and show a message dialog

				hideProgress();
				if (msg.obj != null)
					AppUtils.showOkDialog(MainListActivity.this, (String) msg.obj);

				break;
			}

			case 7341059: {
				// add 1 marker
				Bundle bundle;
				Object ob;
				int i_alist = -1, i_value = -999999999;
				double dou_lat = 0, dou_longi = 0;
				String str_title = null, str_snippet = null;
				String str_color_code = "";
				float f_color = 0;
				int i_marker_resource = -1;
				ob = msg.obj;
				// A message without a bundle adds nothing and falls through to break.
				if (ob != null) {
					bundle = (Bundle) ob;
					i_alist = bundle.getInt("i_alist", -1);
					// i_alist is the position in the cached results; it becomes the marker tag
					// read by onMarkerInfoClick, so a negative value aborts the whole message.
					if (i_alist <= -1) {
						Log.e("TaiwanPlayMap", "error! i_alist=" + i_alist);
						return;
					}
					str_title = bundle.getString("str_title", "error");
					str_snippet = bundle.getString("str_snippet", "error");
					dou_lat = bundle.getDouble("dou_lat", 0);
					dou_longi = bundle.getDouble("dou_longi", 0);
					f_color = bundle.getFloat("f_color", 0);
					str_color_code = bundle.getString("str_color_code", "");
					i_marker_resource = bundle.getInt("i_marker_icon", -1);
					i_value = bundle.getInt("ivalue", -999999999);

					// A zero latitude or longitude is treated as a missing coordinate and the item
					// gets no marker.
					if (dou_lat == 0 || dou_longi == 0)
						return;

					Marker marker_single;
					// The sentinel -999999999 means no number label: the icon is the given
					// resource, else a default pin tinted from the colour code, else tinted by
					// f_color. Any other value, say 12, goes to MapUtils.addIconMarker with the
					// text "12".
					if (i_value == -999999999) {
						BitmapDescriptor bmpDescriptor = null;
						if (i_marker_resource == -1)
							if (!str_color_code.isEmpty())
								bmpDescriptor = BitmapDescriptorFactory.defaultMarker(MapUtils.colorHue(str_color_code));
							else
								bmpDescriptor = BitmapDescriptorFactory.defaultMarker(f_color);
						else
							bmpDescriptor = BitmapDescriptorFactory.fromResource(i_marker_resource);
						marker_single = map.addMarker(new MarkerOptions()
								.title(str_title)
								.position(new LatLng(dou_lat, dou_longi))
								.snippet(str_snippet)
								.icon(bmpDescriptor));
					} else {
						LatLng latLng = new LatLng(dou_lat, dou_longi);
						marker_single = MapUtils.addIconMarker(MainListActivity.this, map, latLng,
								i_marker_resource, "" + i_value, str_title, str_snippet);
					}

					if (marker_single == null)
						return;
					// Created lazily on the first marker; clearMarkers sets it back to null.
					if (markers == null)
						markers = new ArrayList();
					marker_single.setTag(i_alist);
					markers.add(marker_single);
				} // if(ob!=null)
				break;

			}

			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	// NavigationDrawerCallbacks
	@Override
	public void onNavigationDrawerItemSelected(int number) {
		// Negative positions are ignored; positions 1 to 9 map to their type codes and any other
		// position, including 0, falls to the forest type.
		if (number < 0)
			return;
		switch (number) {
		case 1: // hotel stay
			itemType = 8389376;
			listPosition = 0;
			break;
		case 2: // attractions
			itemType = 8389377;
			listPosition = 0;
			break;
		case 3: // food
			itemType = 8389378;
			listPosition = 0;
			break;
		case 4: // aboriginal spa
			itemType = 8389380;
			listPosition = 0;
			break;
		case 5: // hakka travel
			itemType = 8389381;
			listPosition = 0;
			break;
		case 6: // hakka tung blossom
			itemType = 8389382;
			listPosition = 0;
			break;
		case 7: // culture landscape
			itemType = 8389383;
			listPosition = 0;
			break;

		case 8: // police
			itemType = 8389385;
			listPosition = 0;
			break;
		case 9: // towed field
			itemType = 8389392;
			listPosition = 0;
			break;
		default: // forest
			itemType = 8389120;
			listPosition = 0;
			break;

		}

		// Saved so that a later onCreate without an intent extra reopens this category.
		AppUtils.setPrefInt(MainListActivity.this, "TaiwanPlayMapi_type", itemType);

		// The old category's task, markers, adapter and cached data are dropped before
		// refreshView, which finds no cached items and calls loadItems for the new type.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		clearMarkers();
		adapter = null;

		ItemDataHolder.clearData();
		showNoticeMessage();
		refreshView();
		// onPrepareOptionsMenu rebuilds the menu on the next display.
		invalidateOptionsMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_main_opendata);
		// Back opens or closes the drawer, or asks before exiting when no drawer fragment was
		// found.
		getOnBackPressedDispatcher().addCallback(MainListActivity.this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				toggleDrawerOrExit();
			}
		});

		// With extras present but no such key the forest type is used; with no extras itemType
		// stays -1 and the saved preference decides.
		if (getIntent() != null && getIntent().getExtras() != null)
			itemType = getIntent().getExtras().getInt("str_item_type", 8389120);
		if (itemType <= -1)
			itemType = AppUtils.getPrefInt(MainListActivity.this, "TaiwanPlayMapi_type", 8389120);

		// Must exist before loadItems, which passes it to the data loader.
		handler = new MainHandler();

		progressBar = findViewById(ViewIds.progressBar1);
		showNoticeMessage();

		updateActionBar();

		// initMap requests the map asynchronously and initViews sets list and map visibility;
		// loadItems then starts fetching data, so data and map may become ready in either order.
		initMap();
		initViews();

		loadItems();

		// The banner is set up only when the layout contains the ad view.
		if (findViewById(ViewIds.bannerAdView) != null) {
			adView = findViewById(ViewIds.bannerAdView);
			BannerManager.INSTANCE.initialize(MainListActivity.this, adView, getString(StringResources.applovin_sdk_key));

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(Menu2.menu_main_opendata, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates, markers and cached item data are all released with the activity.
		LocationMapHelper.stopLocationUpdates(this, true);
		clearMarkers();
		hideProgress();
		ItemDataHolder.clearData();
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null)
			return;

		// A fix with the same coordinates as the stored one changes nothing and is not counted.
		if (LocationMapHelper.lastLocation != null
				&& location.getLongitude() == LocationMapHelper.lastLocation.getLongitude()
				&& location.getLatitude() == LocationMapHelper.lastLocation.getLatitude()) {
			Log.d("TaiwanPlayMap", "bypass some location.");
			return;
		}

		// only update one time...
		if (map != null && LocationMapHelper.lastLocation == null
				&& LocationMapHelper.locationRequestCount <= 1) {
			// The camera jumps to the user only on the first fix, when nothing was stored before
			// and the counter is at most 1.
			LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng,
					LocationMapHelper.zoomLevel));
		}

		// Every distinct fix is stored and counted; once the counter reaches 5 updates are
		// stopped.
		LocationMapHelper.lastLocation = location;

		// count the location changed.
		LocationMapHelper.locationRequestCount++;
		if (LocationMapHelper.locationRequestCount >= 5) {
			LocationMapHelper.stopLocationUpdates(this, true);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		if (googleMap == null) {
			Log.e("TaiwanPlayMap", "error! map==null.");
			AppUtils.showToast(this, "error! map==null.");
			return;
		}
		map = googleMap;
		// enableMyLocation needs the map field set first, since it returns false while map is
		// null.
		enableMyLocation();
		// data that arrived before the map was ready gets its markers now
		startMarkerTask();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Both the back and exit menu items close this activity.
		if (id == ViewIds.menu_back || id == ViewIds.menu_exit) {
			finish();
			return true;
		} else if (id == ViewIds.menu_map_setting) {
			Intent i = new Intent();
			i.setClass(this, PreferencesFromXml.class);
			startActivity(i);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared and re-inflated each time so the visibility changes below apply to a fresh menu.
		menu.clear();
		getMenuInflater().inflate(Menu2.menu_main_opendata, menu);

		MenuItem updateItem = menu.findItem(ViewIds.menu_update);
		updateItem.setVisible(false);

		MenuItem settingItem = menu.findItem(ViewIds.menu_map_setting);
		settingItem.setVisible(true);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onProviderDisabled(String provider) {
		AppUtils.showMessageDialog(this, true, true, getString(StringResources.gps_not_enable));
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// When the first permission of this request was granted, the my-location setup is run
		// again.
		if (requestCode == 2457) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// enable the my location layer.
				enableMyLocation();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Pending messages are removed, including queued marker additions, and the task is
		// cancelled. What they would have shown is marked pending, and onRestart shows it.
		mapUpdatePending = loadTask != null || (handler != null && handler.hasMessages(7341056));
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		cancelLoadTask();
		hideProgress();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A marker pass cut off by onStop is built again from the start.
		if (mapUpdatePending) {
			// Clearing leaves markers null, so refreshView starts a fresh marker pass instead of
			// fitting a partial set.
			clearMarkers();
			refreshView();
		}
	}

	/**
	 * drawerFragment is looked up in updateActionBar, which onCreate runs before any back press
	 * can arrive.
	 */
	private synchronized void toggleDrawerOrExit() {
		if (drawerFragment != null) {
			if (!drawerFragment.isDrawerOpen()) {
				drawerFragment.openDrawer();
			} else {
				drawerFragment.closeDrawer();
			}
		} else {
			showExitDialog();
		}
	}

	private void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * map.clear() removes every marker from the map, and nulling the list lets startMarkerTask
	 * begin a new pass.
	 */
	private synchronized void clearMarkers() {
		if (map != null)
			map.clear();
		if (markers != null) {
			markers.clear();
			markers = null;
		}
	}

	private synchronized void cancelLoadTask() {
		if (loadTask != null) {
			if (!loadTask.isCancelled())
				loadTask.cancel(true);
			loadTask = null;
		}
	}

	private void loadItems() {
		// The spinner is shown first and hidden again when the type is unknown; otherwise the
		// handler's data-loaded or message cases hide it.
		showProgress();
		switch (itemType) {
		case 8389376:
		case 8389377:
		case 8389378:
		case 8389380:
		case 8389381:
		case 8389382:
		case 8389383:
		case 8389120:
		case 8389385:
		case 8389392:
			break;
		default:
			Log.e("TaiwanPlayMap", "error! unknown item.");
			hideProgress();
			return;
		}

		// get data cache from db.
		MapMarkers.startDataLoad(this, handler, itemType);
	}

	/**
	 * Known type and cached data are required; a missing item at the requested position finishes
	 * the activity.
	 */
	private synchronized void openContent(int i_pos_listview, int i_real_jpos) {
		switch (itemType) {
		case 8389376:
		case 8389377:
		case 8389378:
		case 8389380:
		case 8389381:
		case 8389382:
		case 8389383:
		case 8389120:
		case 8389385:
		case 8389392:
			break;
		default:
			Log.e("TaiwanPlayMap", "error i_type=" + itemType);
			return;
		}

		if (ItemDataHolder.getCount() == 0 || ItemDataHolder.getCachedResults() == null
				|| ItemDataHolder.getCachedResults().isEmpty())
			return;

		if (i_real_jpos < 0 || i_real_jpos > ItemDataHolder.getCount())
			return;

		Object item = ItemDataHolder.getItem(i_real_jpos);
		if (item == null) {
			finish();
			return;
		}

		Intent intent;
		intent = new Intent();
		intent.setClass(this, ContentActivity.class);
		intent.putExtra("i_type", itemType);
		// lv_pos is sent only from list clicks; marker clicks pass -1 and omit it.
		if (i_pos_listview >= 0)
			intent.putExtra("lv_pos", i_pos_listview);
		if (i_real_jpos >= 0)
			intent.putExtra("i_real_jpos", i_real_jpos);
		startActivity(intent);
	}

	/**
	 * A stored row past the adapter's end falls back to 0, e.g. row 30 with 12 rows shows the top.
	 */
	private void restoreListPosition() {
		int count = adapter == null ? 0 : adapter.getCount();
		if (listPosition >= count)
			listPosition = 0;
		listView.setSelectionFromTop(listPosition, 0);
	}

	/**
	 * Re-run from every initViews call so the map fragment is shown or hidden to match listMode,
	 * with a fade.
	 */
	private void initMapFragment() {

		if ((mapFragment = (MapFragment) getFragmentManager().findFragmentById(ViewIds.fragment_map)) == null)
			return;

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (ft == null)
			return;

		ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

		// The map is requested only until onMapReady has stored it.
		if (map == null) {
			mapFragment.getMapAsync(this);
		}

		if (listMode == 1) {

			ft.show(mapFragment);

			if (mapUpdatePending) {
				mapUpdatePending = false;
			}
		} else {

			ft.hide(mapFragment);

		}

		ft.commit();
	}

	/**
	 * Called from both onMapReady and refreshView, so whichever of map readiness and data arrival
	 * happens last starts the pass. Each guard returns silently: list mode, no map, a pass already
	 * running, markers already present, unknown type or no cached data.
	 */
	private void startMarkerTask() {
		if (listMode != 1)
			return;

		if (map == null) {
			return;
		}

		if (loadTask != null) {
			Log.e("TaiwanPlayMap", "bypass! under task_add_marker...");
			return;
		}

		if (markers != null && markers.size() > 0) {
			Log.d("TaiwanPlayMap", "bypass! arr_marker is existed..");
			return;
		}

		switch (itemType) {
		case 8389376:
		case 8389377:
		case 8389378:
		case 8389380:
		case 8389381:
		case 8389382:
		case 8389383:
		case 8389120:
		case 8389385:
		case 8389392:

			break;
		default:
			return;
		}

		if (ItemDataHolder.getCount() == 0
				|| ItemDataHolder.getCachedResults() == null
				|| (ItemDataHolder.getCachedResults() != null && ItemDataHolder.getCachedResults()
						.size() == 0)) {
			Log.e("TaiwanPlayMap", "bypass. No any data.");
			return;
		}

		switch (itemType) {
		case 8389376:
		case 8389377:
		case 8389378:
		case 8389380:
		case 8389381:
		case 8389382:
		case 8389383:
		case 8389120:
		case 8389385:
		case 8389392:
			break;
		default:
			return;
		}

		// The task gets the handler, whose add-marker and all-markers-added cases put its results
		// on the map.
		loadTask = new LoadMarkersTask(this, handler, itemType);
		loadTask.execute();
	}

	/**
	 * Only in map mode with a ready map and at least one marker; refreshView calls it again for
	 * markers finished while the list was shown.
	 */
	private void setMapListeners() {
		if (listMode != 1) {
			Log.d("TaiwanPlayMap", "bypass. i_list_mode != 1");
			return;
		}
		if (map == null) {
			Log.d("TaiwanPlayMap", "bypass. map==null.");
			return;
		}
		if (markers == null || markers.size() <= 0) {
			Log.e("TaiwanPlayMap", "no arr_marker data.");
			return;
		}

		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				onMarkerInfoClick(marker);
			}
		});
		if (markerClickListener != null) {
			map.setOnMarkerClickListener(markerClickListener);
		}

	}

	/**
	 * The tag is the cached-results position; that entry's index is the item position in
	 * ItemDataHolder. For tag 3 whose entry has index 17, getItem(17) is checked and
	 * openContent(-1, 17) runs.
	 */
	private synchronized void onMarkerInfoClick(Marker marker) {
		if (markers == null || markers.size() <= 0) {
			Log.e("TaiwanPlayMap", "no arr_marker data.");
			return;
		}
		int i_real_jpos = -1;
		IndexValuePair indexValuePair;

		// the marker tag is the position in the cached results.
		i_real_jpos = (int) marker.getTag();

		ArrayList<IndexValuePair> data = ItemDataHolder.getCachedResults();
		if (data == null || data.isEmpty())
			return;

		indexValuePair = data.get(i_real_jpos);
		if (indexValuePair == null)
			return;

		i_real_jpos = indexValuePair.index;
		if (i_real_jpos <= -1) {
			Log.e("TaiwanPlayMap", "no data at " + i_real_jpos);
			return;
		}

		switch (itemType) {
		case 8389376:
		case 8389377:
		case 8389378:
		case 8389380:
		case 8389381:
		case 8389382:
		case 8389383:
		case 8389120:
		case 8389385:
		case 8389392:
			break;
		default:
			Log.e("TaiwanPlayMap", "error i_type=" + itemType);
			return;
		}

		if (ItemDataHolder.getCount() == 0
				|| ItemDataHolder.getCachedResults() == null
				|| (ItemDataHolder.getCachedResults() != null && ItemDataHolder.getCachedResults()
						.size() == 0))
			return;

		Object item = ItemDataHolder.getItem(i_real_jpos);
		if (item == null)
			return;

		openContent(-1, i_real_jpos);
	}

	/**
	 * Returns false while the map is not ready; otherwise configures the map's location features
	 * and moves the camera over Taiwan.
	 */
	private boolean enableMyLocation() {
		if (map == null) {
			return false;
		}
		LocationMapHelper.setupMap(MainListActivity.this, map,
				false, true, true, true);
		MapUtils.moveToRegion(map, "Taiwan", false);
		map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
			@Override
			public boolean onMyLocationButtonClick() {
				// Without a stored fix, false leaves the button's default behaviour; with one, the
				// camera centres on it and the click is consumed.
				if (LocationMapHelper.lastLocation == null) {
					return false;
				}
				MapUtils.moveCameraTo(map,
						LocationMapHelper.lastLocation.getLatitude(),
						LocationMapHelper.lastLocation.getLongitude(), 17,
						true);
				return true;
			}
		});
		return true;
	}

	/**
	 * Location tracking starts even in list mode; in map mode the fragment is shown and the map
	 * requested, and onMapReady delivers it.
	 */
	private void initMap() {

		LocationMapHelper.startLocation(MainListActivity.this, this,
				map, -1);

		if (listMode != 1)
			return;
		if ((mapFragment = (MapFragment) getFragmentManager().findFragmentById(ViewIds.fragment_map)) == null) {
			AppUtils.showToast(this, "error, map fragment is miss.");
			Log.e("TaiwanPlayMap", "error, map fragment is miss.");
			return;
		}
		getFragmentManager().beginTransaction().show(mapFragment).commit();
		if (map == null) {
			mapFragment.getMapAsync(this);
		}

		// init LocationMapHelper
		LocationMapHelper.startLocation(MainListActivity.this, this,
				map, -1);
	}

	private void showExitDialog() {
		// Creating the exit dialog
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(
				MainListActivity.this);
		exitDialog.setTitle(getString(StringResources.menu_exit));
		exitDialog.setMessage(getString(StringResources.str_exit_message));

		// set positive button:Yes message
		exitDialog.setPositiveButton(getString(StringResources.str_ok),
				new DialogInterface.OnClickListener() {
					// Confirming stops location updates and clears markers before finishing.
					public void onClick(DialogInterface dialog, int which) {

						// stop the task of gps.
						LocationMapHelper.stopLocationUpdates(MainListActivity.this, true);

						clearMarkers();
						MainListActivity.this.finish();
					}
				});

		// set negative button: NO message: cancel
		exitDialog.setNegativeButton(getString(StringResources.str_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// cancel the dialog
						dialog.dismiss();
					}
				});
		// show the dialog
		exitDialog.create().show();
	}

	private synchronized void showProgress() {
		if (progressBar != null) {
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private void showNoticeMessage() {
		final RelativeLayout rl_all = findViewById(ViewIds.rel_all);
		if (rl_all == null)
			return;

		// Only the forest category shows a data-source notice.
		if (itemType == 8389120) {
			AppUtils.showSnackbar(this, "國家森林遊樂區 by行政院農業委員會", rl_all);
		}
	}

	/**
	 * Central redraw, called after data loads, mode switches, category changes and restarts.
	 */
	private void refreshView() {

		updateActionBar();

		// A layout without the list view stops the whole refresh.
		if ((listView = findViewById(ViewIds.listview)) == null)
			return;

		// Re-applies list and map visibility for the current listMode before filling either view.
		initViews();

		switch (itemType) {
		case 8389376:
		case 8389377:
		case 8389378:
		case 8389380:
		case 8389381:
		case 8389382:
		case 8389383:
		case 8389120:
		case 8389385:
		case 8389392:
			break;
		default:
			Log.e("TaiwanPlayMap", "error i_type=" + itemType);
			return;
		}

		// check data exists.
		if (ItemDataHolder.getCount() == 0) {
			loadItems();
			return;
		}

		if (listMode == 1) { // map view start

			// check map is null
			if (map == null || loadTask != null) {
				Log.e("TaiwanPlayMap", "Bypass. map == null || task_add_marker != null.");
				return;
			}
			if (markers == null || markers.size() == 0) {
				startMarkerTask();
				return;
			}

			// show old markers
			Log.d("TaiwanPlayMap", "bypass add marker, doesn't need to add.");
			// markers finished in list mode got no listeners then
			setMapListeners();
			MapUtils.fitMarkersInView(map, markers, true);

		} else { // list view start

			// The adapter survives mode switches, so returning to the list only restores the row.
			if (adapter != null) {
				Log.d("TaiwanPlayMap", "bypass update adapter_forest_17.");
				restoreListPosition();
				return;
			}
			adapter = null;
			switch (itemType) {
			case 8389376:
			case 8389377:
			case 8389378:
			case 8389380:
			case 8389381:
			case 8389382:
			case 8389383:
			case 8389120:
			case 8389385:
			case 8389392:
				break;
			default:
				Log.e("TaiwanPlayMap", "error i_type=" + itemType);
				return;
			}
			if (ItemDataHolder.getCount() == 0
					|| ItemDataHolder.getCachedResults() == null
					|| ItemDataHolder.getCachedResults().isEmpty()) {
				return;
			}
			adapter = new OpenDataAdapter(this, itemType);

			if (listView != null) {
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			if (listView != null) {
				restoreListPosition();

				// The clicked row indexes the cached results, and that entry's index is the item
				// position in ItemDataHolder; row 5 whose entry has index 40 opens item 40 and
				// remembers row 5.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int i_pos_listview, long id) {
						// get the i_real_jpos
						int i_max_jpos = ItemDataHolder.getCachedResults().size();
						int i_real_jpos = -1;
						if (i_pos_listview < 0 || i_pos_listview > i_max_jpos)
							return;

						IndexValuePair indexValuePair = (IndexValuePair) ItemDataHolder
								.getCachedResults().get(i_pos_listview);
						if (indexValuePair == null)
							return;

						i_max_jpos = ItemDataHolder.getCount();
						i_real_jpos = indexValuePair.index;
						if (i_real_jpos < 0 || i_real_jpos > i_max_jpos)
							return;

						i_real_jpos = indexValuePair.index;

						if (i_real_jpos <= -1) {
							Log.e("TaiwanPlayMap", "no data at " + i_real_jpos);
							return;
						}

						// after get the real jpos.
						listPosition = i_pos_listview;
						openContent(i_pos_listview, i_real_jpos);
					}
				});
			}
			hideProgress();
			updateActionBar();
		}
	} // refreshView()

	/**
	 * The mode buttons ignore clicks on the current mode; since listMode is static, the chosen
	 * mode also applies to the next instance of this activity.
	 */
	private void initViews() {
		llay_select = findViewById(ViewIds.linearlayout_select);
		if (llay_select != null) {
			llay_select.setVisibility(View.VISIBLE);

			listButton = findViewById(ViewIds.btn_list);
			listButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listMode == 0)
						return;
					listMode = 0;
					refreshView();

				}
			});

			mapButton = findViewById(ViewIds.btn_map);
			mapButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listMode == 1)
						return;
					listMode = 1;
					refreshView();
				}
			});
		}

		// Looked up only when refreshView has not already found it.
		if (listView == null)
			listView = findViewById(ViewIds.listview);

		if (listMode == 1) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}

		initMapFragment();
	}

	/**
	 * Title is the cached count, then the category name, prefixed by the marker count when markers
	 * exist; with 120 cached results and 118 markers it reads "(118)(120)" followed by the name.
	 */
	private void updateActionBar() {

		String title = "";
		String str_current_item = "error.";
		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null)
			return;

		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setDisplayShowTitleEnabled(true);

		switch (itemType) {

		case 8389376:
			str_current_item = getString(StringResources.item_opendata_1ezgo_form_travel_hotel_stay);
			break;
		case 8389377:
			str_current_item = getString(StringResources.item_opendata_2ezgo_form_attractions);
			break;
		case 8389378:
			str_current_item = getString(StringResources.item_opendata_3ezgo_form_travel_food);
			break;

		case 8389380:
			str_current_item = getString(StringResources.item_opendata_5aboriginal_spa);
			break;
		case 8389381:
			str_current_item = getString(StringResources.item_opendata_6hakka_travel);
			break;
		case 8389382:
			str_current_item = getString(StringResources.item_opendata_7hakka_tung_blossom);
			break;
		case 8389383:
			str_current_item = getString(StringResources.item_opendata_8_culture_landscape);
			break;
		case 8389120:
			str_current_item = getString(StringResources.item_opendata_tw_forest);
			break;
		case 8389385:
			str_current_item = getString(StringResources.item_opendata_10_tw_police);
			break;
		case 8389392:
			str_current_item = getString(StringResources.item_opendata_11_tw_towed_field);
			break;
		}

		switch (itemType) {
		case 8389376:
		case 8389377:
		case 8389378:
		case 8389380:
		case 8389381:
		case 8389382:
		case 8389383:
		case 8389120:
		case 8389385:
		case 8389392:
			if (ItemDataHolder.getCachedResults() != null)
				title = "(" + ItemDataHolder.getCachedResults().size() + ")";
			break;
		}
		// assign
		title += str_current_item;

		title = markers != null ? "(" + markers.size() + ")" + title : title;

		actionBar.setTitle(title);

		// Fetched and set up again on every call so the drawer reflects the current itemType, and
		// this assignment is what toggleDrawerOrExit later uses.
		drawerFragment =
				(NavigationDrawerFragment) getFragmentManager().findFragmentById(ViewIds.navigation_drawer);
		drawerFragment.setUp(ViewIds.navigation_drawer,
				(DrawerLayout) findViewById(ViewIds.drawer_layout), itemType, true);
	}

}

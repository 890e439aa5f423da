package app.resources;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.DecimalFormat;

/**
 * Only static members, so the class is never instantiated. All location and map state here is
 * shared across every activity in the process, and the synchronized methods lock on the class.
 */
public abstract class LocationMapHelper {
	/**
	 * Up to two decimals with trailing zeros dropped, e.g. 3.14159 gives "3.14" and 2.0 gives "2".
	 */
	public final static DecimalFormat decimalFormat = new DecimalFormat(
			"0.##");
	/**
	 * Whole numbers only, with the default half-even rounding, e.g. 12.6 gives "13" and 12.5 gives
	 * "12".
	 */
	public final static DecimalFormat integerFormat = new DecimalFormat("###");
	/** up to 7 decimal places */
	public static DecimalFormat preciseFormat = new DecimalFormat("0.#######");
	
	/**
	 * Written by the fused-provider callback and by startLocationUpdates, and read by setupMap and
	 * the my-location button. It stays null until one of them finds a location.
	 */
	public static Location lastLocation;
	
	/** set once location permissions were requested; reset by stopLocationUpdates. */ 
	public static boolean permissionRequested;
	
	/** search radius, default 3000, overridden by preferences */
	public static int searchRadius = 3000;
	/** location fetches are skipped while this is 1 or more */
	public static int locationRequestCount ;
	/** map type: normal, satellite, terrain or hybrid **/
	private static int mapType = GoogleMap.MAP_TYPE_NORMAL;
	private static LocationManager locationManager;
	/** time in milliseconds */
	private static int minTime = 10000;
	/** distance in meters */
	private static int minDistance = 100;
	
	public static int zoomLevel = -1;
	
	private static UiSettings mapUiSettings;
	private static FusedLocationProviderClient fusedLocationClient;
	/**
	 * fetch the last known location from the fused location provider and,
	 * if it moved more than 5 meters, store it and move the map camera to it.
	 * @param	activity	activity that makes the call
	 * @param	googleMap	map to move, may be null
	 */
	public static synchronized void fetchLastLocation(final Activity activity,
			final GoogleMap googleMap) {
		if (activity == null || activity.isFinishing())
			return;
		
	  // Any positive count makes this call a no-op.
	  if (locationRequestCount >= 1) return;		
		
	    // Created lazily on the application context, so it holds no activity, then reused for
	    // later calls.
	    if( fusedLocationClient == null ) {
	        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity.getApplicationContext());
	    }

	    // location permission is required
      if( ContextCompat.checkSelfPermission( activity,
              Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
              ContextCompat.checkSelfPermission( activity,
              Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
          return;
      } 


	    // The listener is tied to the activity, so it is dropped when that activity stops. The
	    // result arrives later, so lastLocation is not updated when this method returns.
	    fusedLocationClient.getLastLocation().addOnSuccessListener(activity,
	            new OnSuccessListener<Location>() {
	                @Override
	                public void onSuccess(Location location) {
	                    // the location can be null.
	                    if (location != null) {
	                    	if(lastLocation != null){
	                    		double distM = MapUtils.distanceFromLocation(lastLocation,
	    								location.getLatitude(),
	    								location.getLongitude());
	                    		// A fix within 5 meters of the stored one is ignored, which keeps
	                    		// the camera from jumping on small jitter.
	                    		if(distM <= 5){
	                    			Log.d("TaiwanPlayMap", "bypass. same location, dist="
									+ distM + "M");
	                    			return;
	                    		}
	                    	}
	                    	
	                    	lastLocation = location;
	                    	
	                    	if (googleMap != null)
								MapUtils.moveCameraTo(googleMap,
										location.getLatitude(),
										lastLocation.getLongitude(),
										zoomLevel, true);
	                    }
	                }
	            });

    return;
	}

	public static int selectedIndex = -1;

	/**
	 * request location updates
	 * @param	act calling activity
	 * @param	locationListener android.location.LocationListener
	 * @param	type map type from 1 to 4; any other value reads it from preferences.
	 * @return	true if location updates were requested
	 */
	private synchronized static boolean startLocationUpdates(final Activity act,
			LocationListener locationListener, final int type) {
		if (act == null || act.isFinishing())
			return false;

		locationManager = (LocationManager) act
				.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager == null) {
			MapUtils.showLocationDialog(act, true, true, act
					.getString(StringResources.googlemap_is_no_available));
			return false;
		}

		if (ContextCompat.checkSelfPermission(act,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(act,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Shared with setupMap so the permission dialog is shown only once until
			// stopLocationUpdates clears the flag.
			if (!permissionRequested) {
				permissionRequested = true;
				ActivityCompat.requestPermissions(act,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				  	Manifest.permission.ACCESS_COARSE_LOCATION},
				  2457);
				// Reset so fetchLastLocation is not skipped once permission is granted.
				locationRequestCount = 0;
			}
			return false;
		}

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(true);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		String provider = locationManager.getBestProvider(criteria, true);
		// With enabledOnly set, null means no enabled provider, so no updates are requested.
		if (provider == null)
			return false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(act);

		// Values 1 to 4 match the GoogleMap normal, satellite, terrain and hybrid constants.
		if(type >= 1 && type <= 4)
			mapType = type;
		else
			mapType = Integer.parseInt(prefs.getString("preference_list_map_type", "1"));

		// Each default is the current value, so a missing preference keeps the previous setting,
		// e.g. 3000 on first use. A stored value that is not an integer throws
		// NumberFormatException.
		searchRadius  = Integer.parseInt(prefs.getString(
			"preference_list_map_radius", "" + searchRadius));

		minTime = Integer.parseInt(prefs.getString(
				"preference_list_map_mintime", "" + minTime));
		minDistance = Integer.parseInt(prefs.getString(
				"preference_list_map_minDistance", "" + minDistance));

		// Replaces any fused-provider location, and may be null if the provider has no cached fix.
		lastLocation = locationManager.getLastKnownLocation(provider);
		locationManager.requestLocationUpdates(provider, minTime, minDistance,
				locationListener);
		return true;
	}

	/**
	 * optionally remove location updates, then reset the location manager
	 * and the permission request flag.
	 */
	public static void stopLocationUpdates(LocationListener locationListener,
			boolean removeUpdates) {
		if (removeUpdates && locationManager != null && locationListener != null) {
			try {
				locationManager.removeUpdates(locationListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// After this, a later stop call cannot remove updates until startLocationUpdates runs
		// again.
		locationManager = null;
		permissionRequested = false;
	}

	/**
	 * start location services unless a location is known and a fetch was made.
	 * @param	act calling activity
	 * @param 	locationListener listener for location updates
	 * @return	true, if services started
	 */
	public static boolean startLocation(Activity act,
			LocationListener locationListener, GoogleMap googleMap, int type) {
		// Both steps run when no location is known or no request is counted. The result is true
		// even if startLocationUpdates did not register updates.
		if (lastLocation == null || locationRequestCount == 0) {
			
			// quick fetch of the last location
			fetchLastLocation(act, googleMap);
			
			// then request continuous updates
			startLocationUpdates(act, locationListener, type);
			return true;
		}
		return false;
	}

	public static void applyMapType(GoogleMap map) {
    if( map == null ) {
        Log.d("TaiwanPlayMap", "bypass! map==null");
        return;
    }
    switch (mapType) {
			case GoogleMap.MAP_TYPE_TERRAIN:
					map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					break;
			case GoogleMap.MAP_TYPE_HYBRID:
					map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					break;
			case GoogleMap.MAP_TYPE_SATELLITE:
					map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					break;
			default:
			// Any unrecognised mapType falls back to the normal map.
			case GoogleMap.MAP_TYPE_NORMAL:
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					break;
    }
	}

	/**
	 * setup map UI
	 * 
	 * @param act activity that makes the call
	 * @param map
	 * @param trafficEnabled show traffic layer
	 * @param myLocEnableButton show the my-location button
	 * @param animlocation animate moving to the default region
 	 * @param moveToLastLocation move the camera to the last known location
	 */
	public static boolean setupMap(final Activity act, final GoogleMap map,
			boolean trafficEnabled, boolean myLocEnableButton,
			boolean animlocation, boolean moveToLastLocation) {
		if (act == null || act.isFinishing()) {
			Log.d("TaiwanPlayMap", "bypass! act == null.");
			return false;
		}

        // Checked before setMyLocationEnabled below, which requires a location permission.
        if (ContextCompat.checkSelfPermission( act,
                Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission( act,
                Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
            if (!permissionRequested) {
                permissionRequested = true;
                ActivityCompat.requestPermissions(act,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        2457);
                locationRequestCount = 0;
            }
            return false;
        }

		if( lastLocation == null ) {
			// Runs before the map null check because the fetch accepts a null map and still stores
			// the location.
			fetchLastLocation(act, map);
		}
		
		if (map == null) {
			Log.d("TaiwanPlayMap", "bypass! map == null.");
			return false;
		}

		// The fetch above completes asynchronously, so on first use this usually shows the default
		// region.
		if (lastLocation == null)
			MapUtils.moveToRegion(map, "Taiwan", animlocation);

		applyMapType(map);
		
		mapUiSettings = map.getUiSettings();
		// 關閉平面傾斜功能
		mapUiSettings.setTiltGesturesEnabled(false);
		mapUiSettings.setZoomControlsEnabled(true);
		mapUiSettings.setCompassEnabled(true);
		mapUiSettings.setMapToolbarEnabled (true);

		if(moveToLastLocation && lastLocation != null)
			MapUtils.moveCameraTo(map, lastLocation.getLatitude(), lastLocation.getLongitude(), zoomLevel, true);
		
		if (myLocEnableButton) {
			mapUiSettings.setMyLocationButtonEnabled(myLocEnableButton);

      map.setMyLocationEnabled(true);
			map.setOnMyLocationButtonClickListener(
				new GoogleMap.OnMyLocationButtonClickListener() {
					@Override
					public boolean onMyLocationButtonClick() {
                        if (lastLocation == null) {
                            fetchLastLocation(act, map);
                        } else {
                            LatLng latlng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17.0F));
                        }
						// Returning true consumes the click, so only the camera move above
						// happens.
						return true;
					}
			});
		}
		
		if (trafficEnabled) {
			map.setTrafficEnabled(true);
		}
		return true;
	}

}

/*
 * Places a Google Maps marker for each entry of RestaurantRepository's sorted index list and then
 * draws a radius circle. buildMarkers runs on the background thread, reads the shared restaurant
 * and sorted lists, filters each point by its coordinates and, when a radius is set, by distance
 * from LocationMapHelper.lastLocation, and builds the title and snippet text. Every map change is
 * posted to the UI thread through runOnUiThread, each new marker is passed to the handler, and
 * onPostExecute sends one closing message.
 */
package app.restaurant;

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
import com.cyvirel.taipeimrt.radar.restaurantradar.define.TW_Restaurant_Info_item;

import app.resources.MapUtils;
import app.resources.LocationMapHelper;
import app.resources.StringResources;
import app.ads.MapPoint;

import java.util.ArrayList;

public class RestaurantMarkerTask extends AsyncTask<Void, Void, Boolean> {
	private Activity activity;
	private Handler handler;
	private GoogleMap map;
	/**
	 * Radius in kilometres; zero or less turns off the distance filter and the location-centred
	 * circle.
	 */
	private int radiusKm;
	private int extra;
	private Object payload;

	public RestaurantMarkerTask(Activity activity,
								Handler handler,
								GoogleMap map,
								int radiusKm,
								int extra,
								Object payload) {
		this.activity = activity;
		this.handler = handler;
		this.map = map;
		this.radiusKm = radiusKm;
		this.extra = extra;
		this.payload = payload;
	}

	/**
	 * Picks the icon on the calling thread but adds the marker on the UI thread, where GoogleMap
	 * must be changed; nothing is posted once the activity is finishing.
	 */
	private void addMarker(final Activity activity,
								  final Handler handler,
								  final GoogleMap map,
								  final int classLevel,
								  final String title,
								  final String snippet,
								  final double lat,
								  final double lng,
								  final int index) {
		if ((map == null) || (lat == 0 && lng == 0)) {
			return; // skip if maps not ready.
		}
		final BitmapDescriptor icon;
		switch (classLevel) {
			// default shares the case 0 branch, so any classLevel outside 0 to 9 gets a green
			// marker.
			default:
			case 0:
				icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
				break;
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
		}
		if ((activity != null) && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked when the runnable finally runs, so markers queued before a cancel
					// are dropped.
					if (isCancelled()) return; // a newer task draws the map now
					Marker marker = map.addMarker(new MarkerOptions().title(title).position(new LatLng(lat, lng)).snippet(snippet).icon(icon));
					// The tag is the position in the sorted list, the same number shown in the
					// title minus one, not the index into the restaurant list.
					marker.setTag(index);
					if (handler != null) {
						Message message = new Message();
						message.what = 7341059;
						message.obj = marker;
						handler.sendMessage(message);
					}
				}
			});
		}
	}

	protected Boolean buildMarkers(Void... params) {
		// 無效狀態直接略過
		if (map == null) {
			return false;
		}

		if ((RestaurantRepository.getRestaurants() == null) || (RestaurantRepository.getRestaurants().size() <= 0)) {
			Log.e("TaiwanPlayMap", "bypass! no jobj.");
			return false;
		}

		if ((RestaurantRepository.getSortedItems() == null) || (RestaurantRepository.getSortedItems().size() <= 0)) {
			Log.e("TaiwanPlayMap", "bypass! no alist.");
			return false;
		}

		// 圖釘
		TW_Restaurant_Info_item poi;
		int index;
		ArrayList sortedItems = RestaurantRepository.getSortedItems();
		for (int cnt = 0; cnt < sortedItems.size(); cnt++) {
			MapPoint mapPoint = (MapPoint) sortedItems.get(cnt);
			if (mapPoint == null) {
				continue;
			}
			// index points into the restaurant list; entries out of range, e.g. after the list was
			// replaced, are skipped.
			index = mapPoint.index;
			if ((index < 0) || (index >= RestaurantRepository.getRestaurants().size())) {
				continue;
			}
			poi = (TW_Restaurant_Info_item) RestaurantRepository.getRestaurants().get(index);
			try {
				if (poi == null) {
					continue;
				}

				String poi_py = poi.getPy();
				String poi_px = poi.getPx();
				double lat = 0;
				double lng = 0;

				// Missing coordinates leave lat and lng at zero, which the next check rejects; a
				// malformed number throws into the outer catch, which skips only this entry.
				if (poi_py != null && poi_px != null && !poi_py.isEmpty() && !poi_px.isEmpty()) {
					lat = Double.parseDouble(poi_py);
					lng = Double.parseDouble(poi_px);
				}

				// A kept point needs nonzero values with latitude below 29 and longitude above 115
				// up to 170; for example lat 25, lng 121 passes, while lng 115 is dropped.
				if ((lat == 0) || (lng == 0) || (lat >= 29d) || (lng > 170d) || (lng <= 115d)) {
					Log.e("TaiwanPlayMap", "error at index: " + index + ": lat=" + lat + ", long=" + lng);
					continue;
				}

				// Only with a radius and a known location are points 600000 m or farther, or beyond
				// the radius, dropped and the stored distance refreshed.
				if (radiusKm > 0) {
					Location lastLoc = LocationMapHelper.lastLocation;
					if (lastLoc != null) {
						double diff = MapUtils.distanceFromLocation(lastLoc, lat, lng);
						if (diff >= 600000d) // out of zone
						{
							continue;
						}

						// radiusKm is in kilometres and diff in metres: with radiusKm 3 a point at
						// 2500 m is kept and one at 3200 m is skipped.
						if (diff > radiusKm * 1000) {
							continue;
						}
						poi.setDist(diff);
					}
				}

				String title = (Integer.toString(cnt + 1) + "." + poi.getName());
				if ((poi.getPicture1() != null) && !poi.getPicture1().isEmpty()) {
					title += "✯";
				}
				// Distances of 1000 m or more are shown in km, e.g. 1530 m becomes 1.53 formatted
				// by decimalFormat; shorter ones in metres. Without a radius the value is whatever
				// sortByDistance stored, and its -1 adds nothing.
				if (poi.getDist() != null && (poi.getDist() > 0.0d)) {
					double pure_distance = poi.getDist();
					if (pure_distance >= 1000d)
						title += ("(~" + LocationMapHelper.decimalFormat.format(pure_distance / 1000d) + activity.getString(StringResources.str_km) + ")");
					else
						title += ("(~" + LocationMapHelper.decimalFormat.format(pure_distance) + activity.getString(StringResources.str_m) + ")");
				}
				// Falls back to region and town joined with no separator when the address is null
				// or blank.
				String address = ((poi.getAdd() != null) && !poi.getAdd().trim().isEmpty()) ? poi.getAdd() : (poi.getRegion() + poi.getTown());
				int classLevel = 0;

				if ((poi.getClassLevel() != null) && !poi.getClassLevel().trim().isEmpty()) {
					try {
						// An unparsable level is printed and left at 0, the green icon.
						classLevel = Integer.parseInt(poi.getClassLevel());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				addMarker(activity, handler, map, classLevel, title, address, lat, lng, cnt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Posted after every marker runnable from the loop, so the circle is added last.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isCancelled()) return;
				boolean isGetLocation = false;

				// The circle is one kilometre wider than the filter: radiusKm 3 gives (3 + 1) *
				// 1000 = 4000 m.
				if (radiusKm > 0) {
					if (LocationMapHelper.lastLocation != null) {
						LatLng current = new LatLng(LocationMapHelper.lastLocation.getLatitude(), LocationMapHelper.lastLocation.getLongitude());
						// Instantiates a new CircleOptions object and defines the center and radius
						map.addCircle(new CircleOptions().center(current).radius((radiusKm + 1) * 1000)
								.strokeWidth(10f).strokeColor(Color.argb(238, 11, 97, 33))
								.fillColor(Color.argb(22, 46, 254, 46)));
						isGetLocation = true;
					}
				}

				// Without a radius or a known location, a fixed centre with a 250000 m radius is
				// drawn instead.
				if (!isGetLocation) {
					LatLng current = new LatLng(24.276437, 120.998777);
					// Instantiates a new CircleOptions object and defines the center and radius
					map.addCircle(new CircleOptions().center(current).radius(250000.0d)
							.strokeWidth(10f).strokeColor(Color.argb(238, 11, 97, 33))
							.fillColor(Color.argb(22, 46, 254, 46)));
				}
			}
		});
		return true;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return buildMarkers(params);
	}

	/**
	 * Sends 7340294 whenever a handler exists; on failure obj and arg1 are set to null and 0, on
	 * success they are left unset.
	 */
	protected void sendResult(Boolean result) {
		super.onPostExecute(result);
		Message message = new Message();
		message.what = 7340294;
		if (!result) {
			message.obj = null;
			message.arg1 = 0;
		}
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		sendResult(result);
	}
}

/*
 * Runs a nearby place search off the main thread and hands the outcome to the map or the list
 * through PlaceMarkers. onPreExecute posts a start message to the handler and drops the shared
 * foundPlaces and markerDetails collections. doInBackground then searches around the given
 * location and radius. onPostExecute sorts the results by distance and shows them, or shows a
 * no-result dialog. The finally block sends the handler a finish message on every path.
 */
package app.places;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;

import app.resources.AppUtils;
import app.resources.StringResources;

import java.util.ArrayList;

public class PlaceSearchTask extends AsyncTask<Void, Void, ArrayList> {
	private Activity activity;
	private String query;
	private GoogleMap map;
	private Location location;
	private int radius;
	private Handler handler;

	public PlaceSearchTask(Activity act, Handler handler, String queryString, GoogleMap map, Location loc, int radiusM) {
		this.activity = act;
		this.handler = handler;
		this.query = queryString;
		this.map = map;
		this.location = loc;
		this.radius = radiusM;
	}

	protected ArrayList searchPlaces(Void... voids) {
		// Without a location or a handler nothing is searched, and the null result sends
		// showResults to the no-result dialog.
		if (location==null) {
			Log.e("TaiwanPlayMap", "bypass, location==null");
			return null;
		}
		if (handler==null) {Log.e("TaiwanPlayMap", "error! handler==null."); return null;}
		ArrayList<Place> places = new PlaceSearcher("YOUR_PLACES_API_KEY").searchNearby(location.getLatitude(), location.getLongitude(), radius, query);
		// An empty list is turned into null, so showResults needs only one check for no results.
		if (places==null || places.size()<=0) return null;
		return places;
	}
	protected void showResults(ArrayList result) {
		super.onPostExecute(result);
		try {
			if (result == null || result.size() <= 0) {
				String str = activity.getString(StringResources.no_result_find);
				AppUtils.showOkDialog(activity, str);
				if (handler != null) {
					Message message = new Message();
					message.what = 9437238;
					handler.sendMessage(message);
				}
				Log.e("TaiwanPlayMap", str);
				return;
			}
			PlaceMarkers.sortByDistance(result);
			// With no map, the results go to the list display instead of to map markers.
			if (map != null) {
				PlaceMarkers.showResultsOnMap(activity, map, handler);
				return;
			} else {
				PlaceMarkers.showResultList(activity, handler);
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// tell the handler that the search has finished
			if (handler!=null) {
				Message message = new Message();
				message.what = 9437238;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	protected ArrayList doInBackground(Void... voids) {
		return searchPlaces(voids);
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		this.showResults(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// tell the handler that the search has started
		if (handler!=null) {
			Message message = new Message();
			message.what = 9437237;
			handler.sendMessage(message);
		}
		// The collections are cleared and set to null before the search, so an adapter reading
		// foundPlaces shows an empty list while the search runs.
		if (PlaceMarkers.foundPlaces!=null && PlaceMarkers.foundPlaces.size()>0) {
			PlaceMarkers.foundPlaces.clear();
			PlaceMarkers.foundPlaces = null;
		}
		if (PlaceMarkers.markerDetails!=null && PlaceMarkers.markerDetails.size()>0) {
			PlaceMarkers.markerDetails.clear();
			PlaceMarkers.markerDetails = null;
		}
	}
}

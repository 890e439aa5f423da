package app.places;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.resources.AppUtils;

//get place results from Google Places
public class PlaceSearcher {

	/**
	 * The key is appended to every request URL built by this instance.
	 */
	public PlaceSearcher(String apiKey) {
		this.apiKey = apiKey;
	}

	private String apiKey; // server API key
	
	/**
	 * Fetches json data from url
	 */
	private String fetch(String url) {
		return download(url);
	}

	/** download json data from url */
	private static String download(String url) {
		// A blank URL yields an empty string, which the callers treat as no result.
		if (url==null || url.trim().isEmpty()) 
			return "";
		
	    StringBuilder sbJson = new StringBuilder();

		// On any failure the error is printed and whatever was read so far is returned, which may
		// be empty or cut off.
		try {
	        URL urlLoad = new URL(url);
	
	        URLConnection ucon = urlLoad.openConnection();
	        BufferedReader br = new BufferedReader(new InputStreamReader(
	                ucon.getInputStream()), 8);
	        String line;
	        // readLine drops line ends, so each line gets a newline back; JSON parsing treats it
	        // as whitespace.
	        while ((line = br.readLine()) != null)
	        	sbJson.append(line + "\n");
	        br.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sbJson.toString();
	}
		
	/** 
	 * Build URL for the web service for normal search
	 */
	private String buildNearbyUrl(double lat, double lng, int radiusMeters, String types)
	{
		// Without types no URL is built, and searchNearby then returns null.
		if (types==null || types.trim().isEmpty()) {
			return "";			
		}
		
		StringBuilder sbNearby = new StringBuilder(AppUtils.hostUrl("https://maps.googleapis.com/maps/api/place/nearbysearch/json?"));
		
		sbNearby.append("&location=");
		sbNearby.append(Double.toString(lat));
		sbNearby.append(",");
		sbNearby.append(Double.toString(lng));
		sbNearby.append("&radius=" + radiusMeters);
		sbNearby.append("&sensor=true");
		sbNearby.append("&types=" + types);
		sbNearby.append("&key=" + apiKey);
		
		// Locale.toString gives forms such as "en_US", which are sent as the language parameter
		// when not empty.
		String locale = Locale.getDefault().toString();
		if (!locale.trim().isEmpty())
			sbNearby.append("&language=" + locale.trim());		
		
		return sbNearby.toString();
	}

	/** 
	 * Build URL for the web service of selecting one result from the search and requesting the details.
	 */
	private String buildDetailsUrl(String placeId)
	{
		if (placeId==null || placeId.trim().isEmpty()) {
			return "";			
		}
		
		StringBuilder sbDetails = new StringBuilder(AppUtils.hostUrl("https://maps.googleapis.com/maps/api/place/details/json?"));
		
		sbDetails.append("&place_id=" + placeId);
		sbDetails.append("&key=" + apiKey);
		sbDetails.append("&sensor=true");
		
		String locale = Locale.getDefault().toString();
		if (!locale.trim().isEmpty())
			sbDetails.append("&language=" + locale.trim());		
		
		return sbDetails.toString();
	}
	
	/** 
	 * Get list of nearest places
	 */
	protected ArrayList searchNearby(double lat, double lng, int radiusMeters, String types) {
		
		String url = buildNearbyUrl(lat, lng, radiusMeters, types);
		
		// An empty URL means the arguments were missing, so no request is made.
		if (url.trim().isEmpty()) {
			Log.e("TaiwanPlayMap", "no result.");
			return null;
		}

		try {
			// JSON String
			String in = fetch(url);
			if (in.trim().isEmpty()) {
				Log.e("TaiwanPlayMap", "no json result.");
				return null;			
			}
			
			// create JSONObject
			JSONObject jsonObj = new JSONObject(in);

			// get JSON Array called "results" and then
			// get all places
			JSONArray placesArray = jsonObj.getJSONArray("results");

			// create ArrayList to put Place objects
			ArrayList arrPlacesList = new ArrayList();
			
			// for every json object in the array 
			for (int placeInt = 0; placeInt < placesArray.length(); placeInt++) {
				// A place whose fillFromJson returns null is skipped. Any other exception in one
				// entry makes the whole search return null.
				try {
					Place place = new Place();
					if (place.fillFromJson((JSONObject) placesArray.get(placeInt)) != null) {
						arrPlacesList.add(place);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
			}
			
			// Empty when "results" is an empty array; null is kept for failures.
			return arrPlacesList; 

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/** 
	 * Get details of one place
	 */
	protected HashMap searchDetails(String placeId) {
		
		String url = buildDetailsUrl(placeId);
		
		if (url.trim().isEmpty()) {
			Log.e("TaiwanPlayMap", "no result.");
			return null;
		}

		try {
			// JSON String
			String in = fetch(url);
			if (in.trim().isEmpty()) {
				Log.e("TaiwanPlayMap", "no json result.");
				return null;			
			}
			
			// create JSONObject
			JSONObject jsonObj = new JSONObject(in);

			// A missing "result" object throws JSONException, which ends in null.
			return Place.parseDetails((JSONObject) jsonObj.get("result"));

		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}

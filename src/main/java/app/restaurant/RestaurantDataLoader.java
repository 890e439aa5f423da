/*
 * Loads the restaurant JSON on a background thread and hands the parsed list to
 * RestaurantRepository. doInBackground calls loadRestaurantJson, which tries a network fetch
 * through fetchFromNetwork only when the stored update date calls for it, then falls back to the
 * cached preference string and finally to the asset file. The caller learns of progress and errors
 * only through Handler messages, sent both from the background thread and from onPostExecute.
 */
package app.restaurant;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.cyvirel.taipeimrt.radar.restaurantradar.define.TW_Restaurant_Root_XML;

import app.resources.ViewIds;
import app.resources.StringResources;
import app.resources.AppUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RestaurantDataLoader extends AsyncTask<Void, Void, Boolean> {

	private final Activity activity;
	private final Handler handler;
	private String url;
	private String fallbackAsset;

	public RestaurantDataLoader(Activity activity,
								Handler handler,
								String url,
								String fallbackAsset) {
		this.activity = activity;
		this.handler = handler;
		this.url = url;
		this.fallbackAsset = fallbackAsset;
	}

	/**
	 * Returns the response body, or null when the activity or URL is missing, there is no
	 * connection, the HTTP status is not a success, the body is empty or the call throws; only the
	 * throwing case also messages the handler.
	 */
	private String fetchFromNetwork(Activity activity, Handler handler, String url) {
		if (activity == null) {
			return null;
		}

		if ((url == null) || url.trim().isEmpty()) {
			return null;
		}

		if (!AppUtils.isNetworkConnected(activity)) {
			AppUtils.showOkDialog(activity, activity.getString(StringResources.no_internet_connection));
			return null;
		}

		AppUtils.showSnackbar(activity, "please wait, now update data from internet: " + AppUtils.getTodayDate(),
				activity.findViewById(ViewIds.rel_all));

		OkHttpClient client = new OkHttpClient();
		Request.Builder builder = new Request.Builder();
		Request request = builder.url(url).method("GET", null).build();
		Response response;
		try {
			response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				String str = response.body().string();
				if (!str.isEmpty()) {
					return str;
				}
			} else {
				Log.e("TaiwanPlayMap", response.code() + ":" + response.message());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TaiwanPlayMap", e.getMessage());
			if (handler != null) {
				Message message = new Message();
				message.what = 152043537;
				message.obj = "error: " + e.getLocalizedMessage();
				handler.sendMessage(message);
			}
		}
		return null;
	}

	private String loadRestaurantJson() {
		String prefsDateKey = "TaiwanPlayMapstr_restaurant_json_perference_date";
		String prefsJsonKey = "TaiwanPlayMapstr_restaurant_json_save";
		String defaultDate = "2024-10-04 00:00";

		String lastUpdateDate = AppUtils.getPrefString(activity, prefsDateKey, defaultDate);

		String json = null;

		// If network is available, try updating if needed
		if (AppUtils.isNetworkConnected(activity)) {
			String today = AppUtils.getTodayDate();
			// A fetch needs a non-blank stored date that differs from today's date string and that
			// AppUtils.isDateExpired judges expired for the argument 15; otherwise json stays null
			// and the cache is read.
			if (lastUpdateDate != null &&
					!lastUpdateDate.trim().isEmpty() &&
					!lastUpdateDate.trim().equalsIgnoreCase(today) &&
					AppUtils.isDateExpired(lastUpdateDate, 15)) {

				String fresh = fetchFromNetwork(activity, handler, url);
				json = fresh;
				// Only a body over 100 characters is cached and stamps today as the update date,
				// so a short or failed fetch leaves the old cache and date in place.
				if (fresh != null && !fresh.trim().isEmpty() && fresh.length() > 100) {
					AppUtils.setPrefString(activity, prefsDateKey, today);
					AppUtils.setPrefString(activity, prefsJsonKey, fresh);
				}
			}
		} else {
			Log.d("TaiwanPlayMap", "get latest data fail.");
		}

		// Fallback to local cache
		if (json == null || json.trim().isEmpty() || json.length() < 100) {
			AppUtils.showSnackbar(activity,
					"read data from local: " + lastUpdateDate,
					activity.findViewById(ViewIds.rel_all));

			json = AppUtils.getPrefString(activity, prefsJsonKey, "");
		}

		// Final fallback to default asset
		if ((json == null || json.trim().isEmpty() || json.length() < 100) && fallbackAsset != null) {
			AppUtils.showSnackbar(activity,
					"read data from default.",
					activity.findViewById(ViewIds.rel_all));

			json = new AppUtils().readAssetUtf8(activity, fallbackAsset);
		}

		return json;
	}

    @Override
    protected Boolean doInBackground(Void... v) {
		// Checked before any handler message, so a missing asset produces only the onPostExecute
		// messages.
		if (fallbackAsset == null || fallbackAsset.trim().isEmpty()) {
			return false;
		}

		if (handler != null) {
			Message message = new Message();
			message.what = 9437237;
			handler.sendMessage(message);
		}

		String json = loadRestaurantJson();

		// The limit here is 100 or fewer characters, one stricter than the fallback checks, so a
		// string of exactly 100 characters gets this far and is rejected.
		if (json == null || json.isEmpty() || json.length() <= 100) {
			if (handler != null) {
				Message message = new Message();
				message.what = 152043537;
				message.obj = "error!\nCan't process data.";
				handler.sendMessage(message);
			}
			return false;
		}

		// Store result globally
		try {
			TW_Restaurant_Root_XML data = new Gson().fromJson(json, TW_Restaurant_Root_XML.class);
			// Replaces only the restaurant list; the repository's sorted index list stays as it
			// was until sortByDistance runs again.
			RestaurantRepository.setRestaurants(data.getXML_Head().getInfos().getInfo());
		} catch (RuntimeException e) { // malformed JSON, or JSON without these objects: a failed load
			e.printStackTrace();
			return false;
		}
		return true;
	}

    @Override
    protected void onPostExecute(Boolean result) {
		// Without a handler nothing is sent; otherwise 9437238 always goes first, then 7340544 on
		// success, or 7340545 followed by a 152043537 message carrying the download-failure text.
		if (handler == null) {
			return;
		}

		Message message = new Message();
		message.what = 9437238;
		handler.sendMessage(message);

		if (result) {
			message = new Message();
			message.what = 7340544;
			handler.sendMessage(message);
		} else {
			message = new Message();
			message.what = 7340545;
			handler.sendMessage(message);

			message = new Message();
			message.what = 152043537;
			message.obj = activity.getString(StringResources.str_download_fail);
			handler.sendMessage(message);
		}
	}
}

/*
 * Loads the radar item data in the background from one of three sources, parses it with Gson and
 * stores the parsed item list in RadarItemStore. The first source is a fresh download, the second
 * a copy cached in preferences and the third a bundled asset. doInBackground calls
 * processInBackground, which calls loadData, which calls download only when the network is up and
 * the cached copy's date calls for a refresh. Progress and outcome reach the Handler as Message
 * objects whose what codes mark start, stop, success, failure and error text. onPostExecute sends
 * the stop and result messages once the work ends.
 */
package app.radar.map;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.cyvirel.taipeimrt.radar.activityradar.define.TW_Activity_Root_XML;

import app.resources.AppUtils;
import app.resources.StringResources;
import app.resources.ViewIds;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JsonDownloadTask extends AsyncTask<Void, Void, Boolean> {
	
	private Activity activity;
	private Handler handler;
	private String url;
	/**
	 * When null or blank, processInBackground skips loading entirely and reports false.
	 */
	private String fallbackAsset;//default local item
	public JsonDownloadTask(Activity context, Handler handler, String url, String fallbackAsset){
		this.activity = context;
		this.handler = handler;
		this.url = url;
		this.fallbackAsset = fallbackAsset;
	}

	@SuppressWarnings("deprecation")
	private String download(final Activity activity, final Handler handler, final String url) {

		if (activity == null) {
			return null;
		}

		if (url != null && !url.trim().isEmpty()) {

			if (!AppUtils.isNetworkConnected(activity)) {
				AppUtils.showOkDialog(activity, activity.getString(StringResources.no_internet_connection));
				return null;
			} else {
				AppUtils.showSnackbar(activity, "please wait, now update data from internet: " + AppUtils.getTodayDate(), activity.findViewById(ViewIds.rel_all));
			}

			OkHttpClient client = new OkHttpClient();
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(url);
			requestBuilder.method("GET", null);
			Request request = requestBuilder.build();

			try {

				// execute() is synchronous and blocks the calling thread, so this must run on the
				// task's worker thread, since Android rejects network calls on the main thread.
				Response response = client.newCall(request).execute();
				if (!response.isSuccessful()) {
					Log.e("TaiwanPlayMap",response.code() + ":" + response.message());
					return null;
				}

				final String body = response.body().string();
				if (body.equals("")) {
					return null;
				}
				return body;

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("TaiwanPlayMap",e.getMessage());

				if (handler != null) {

					Message m = new Message();
					m.what = 152043537; // error message, text in obj
					m.obj = "error: " + e.getLocalizedMessage();
					handler.sendMessage(m);
				}
			}
		}

		return null;
	}

	/**
	 * Tries the sources in order and stops once a string of 100 or more characters is found. The
	 * order is download, then the preference copy, then the asset. It may still return null or a
	 * short string when every source fails.
	 */
	private String loadData() {

		String str_activity_json = null;

		String str_perference_date = AppUtils.getPrefString(activity, "TaiwanPlayMapstr_activity_json_perference_date","");

		if (AppUtils.isNetworkConnected(activity)) {

			String date_now = AppUtils.getTodayDate();
			// Downloads when no date is stored, or when the stored date differs from today and
			// AppUtils.isDateExpired reports it past 7. A date equal to today never triggers a
			// download.
			if (str_perference_date == null || str_perference_date.isEmpty() || (!str_perference_date.trim().isEmpty()
					&& !str_perference_date.trim().equalsIgnoreCase(date_now)
					&&
					AppUtils.isDateExpired(str_perference_date, 7))) {

				str_activity_json = download(activity, handler, url);

				// Only a body longer than 100 characters is saved together with today's date. A
				// short or failed reply therefore leaves both the old copy and its date in place.
				if (str_activity_json != null && !str_activity_json.trim().isEmpty() && str_activity_json.length() > 100) {
					//ok: update preference
					AppUtils.setPrefString(activity, "TaiwanPlayMapstr_activity_json_perference_date", date_now);
					AppUtils.setPrefString(activity, "TaiwanPlayMapstr_activity_json_save", str_activity_json);
				}
			}
		} else {
			Log.d("TaiwanPlayMap", "get latest data fail.");
		}

		if ((str_activity_json == null || str_activity_json.trim().isEmpty() || str_activity_json.length() < 100)) {
			AppUtils.showSnackbar(activity, "read data from local: " + str_perference_date, activity.findViewById(ViewIds.rel_all));
			str_activity_json = AppUtils.getPrefString(activity, "TaiwanPlayMapstr_activity_json_save", "");
		}

		// If it is still short, the bundled asset named by fallbackAsset is read.
		if ((str_activity_json == null || str_activity_json.trim().isEmpty() || str_activity_json.length() < 100)
				&& fallbackAsset != null
		) {
			AppUtils.showSnackbar(activity, "read data from default.", activity.findViewById(ViewIds.rel_all));
			str_activity_json = new AppUtils().readAssetUtf8(activity, fallbackAsset);
			//file format: Json
			// TW_Activity_Root_XML
		}

		return str_activity_json;
	}


	/**
	 * Sends start-loading, loads the text, and rejects anything of 100 characters or fewer with an
	 * error message. Otherwise it parses the text and replaces the store's items, returning true
	 * only when parsing and the getter chain succeed.
	 */
	protected Boolean processInBackground(Void... params) {

		if (fallbackAsset != null && !fallbackAsset.trim().isEmpty()) {

			if (handler != null) {
				Message m = new Message();
				m.what = 9437237; // start loading
				handler.sendMessage(m);
			}

			String response = loadData();

			if (response == null || response.isEmpty() || response.length() <= 100) {

				if (handler != null) {

					Message m = new Message();
					m.what = 152043537; // error message, text in obj
					m.obj = "error!\nCan't process data.";
					handler.sendMessage(m);
				}

				return false;
			}

			try {
				TW_Activity_Root_XML obj_Activity_Root_XML = new Gson().fromJson(response, TW_Activity_Root_XML.class);
				// This replaces only the item list. The sorted index list is rebuilt only by
				// RadarItemStore.sortByDistance, which must run before MarkerLoadTask reads it.
				RadarItemStore.setItems(obj_Activity_Root_XML.getXML_Head().getInfos().getInfo());
			} catch (RuntimeException e) { // malformed JSON, or JSON without these objects: a failed load
				e.printStackTrace();
				return false;
			}

			return true;

		}

		return false;
	}

	/**
	 * With a handler, stop-loading is always sent first. Then comes either a success message, or a
	 * failure message followed by the download-fail text. Without a handler nothing is sent.
	 */
	protected  void postResult(Boolean result) {

		if (handler != null) {

			Message m = new Message();
			m.what = 9437238; // stop loading
			handler.sendMessage(m);

			if (result) {

				Message m1 = new Message();
				m1.what = 7340544; // download succeeded
				handler.sendMessage(m1);

			} else {

				Message m1 = new Message();
				m1.what = 7340545; // download failed
				handler.sendMessage(m1);

				Message m3 = new Message();
				m3.what = 152043537; // error message, text in obj
				m3.obj = activity.getString(StringResources.str_download_fail);
				handler.sendMessage(m3);
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return processInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		postResult(result);
	}
}

/*
 * Downloads the accident CSV with OkHttp in doInBackground and turns it into one field list per
 * record, keyed by the first column. onPostExecute then posts the map to the handler. It posts
 * 9437237 before the work and 9437238 after it or on cancel, so the two always come as a pair. A
 * failed download posts 152043537 with the error text in obj. addMarkers and buildInfo read the
 * lists by position, so they depend on the fixed column order.
 */
package com.cyvirel.taipeimrt.opendata_taipei_ubike.data;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.resources.AppUtils;
import app.resources.MapUtils;
import app.resources.StringResources;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the Taipei car accident records (CSV with a header line) off the UI thread and sends
 * them to the handler as 3145733: record id to its fields, which are id, date, hour, period,
 * district, road, class (1 = A1, 2 = A2), main cause, parties, latitude (9), longitude (10).
 */
public class AccidentLoadTask extends AsyncTask<Void, Void, HashMap<String, ArrayList<String>>> {
    private Activity activity;
    private Handler handler;
    /**
     * Set in doInBackground just before it returns null, and read in onPostExecute, which
     * AsyncTask runs after doInBackground.
     */
    private String error = null;

    public AccidentLoadTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Every notification goes through this method. A null handler silences all of them, including
     * the error.
     */
    private void send(int what, Object obj, int arg1) {
        if (handler == null) return;
        Message m = handler.obtainMessage(what, obj);
        m.arg1 = arg1;
        handler.sendMessage(m);
    }

    @Override
    protected void onPreExecute() {
        send(9437237, null, 0);
    }

    @Override
    protected HashMap<String, ArrayList<String>> doInBackground(Void... voids) {
        try {
            String url = AppUtils.hostUrl("https://data.taipei/opendata/accident/taipei.csv");
            // The request runs synchronously, which is possible because doInBackground runs off
            // the UI thread.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                error = "error: " + response.code();
                return null;
            }
            // Splits on LF or CRLF. split drops trailing empty strings, so blank lines at the end
            // vanish, and a blank line in the middle gives a single field and is skipped below.
            String[] lines = response.body().string().split("\r?\n");
            HashMap<String, ArrayList<String>> result = new HashMap<>();
            // line 0 is the header
            for (int i = 1; i < lines.length; i++) {
                // A limit of -1 keeps trailing empty fields. For example, "a,b,," splits into four
                // entries, "a", "b", "" and "", so a row with empty last columns still counts all
                // of them.
                String[] fields = lines[i].split(",", -1);
                // Rows with fewer than 11 fields are dropped, so indices 0 to 10 always exist for
                // addMarkers and buildInfo.
                if (fields.length < 11) continue;
                // A repeated id overwrites the earlier record, so the later line in the file wins.
                result.put(fields[0], new ArrayList<>(Arrays.asList(fields)));
            }
            return result;
        } catch (Exception e) {
            Log.e("TaiwanPlayMap", "" + e);
            error = "error: " + e.getLocalizedMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, ArrayList<String>> result) {
        // Sent first, so the 9437237/9437238 pair closes before the data or error message arrives.
        send(9437238, null, 0);
        if (result == null) {
            send(152043537, error, 0);
        } else {
            send(3145733, result, 0);
        }
    }

    @Override
    protected void onCancelled() {
        send(9437238, null, 0);
    }

    /** One marker per record with coordinates; returns marker id to record id, or null. */
    public static HashMap<String, String> addMarkers(Activity activity, GoogleMap map, HashMap<String, ArrayList<String>> records) {
        // Returns null, and adds no markers, when the activity is finishing or any input is null.
        if (activity == null || activity.isFinishing() || map == null || records == null) return null;
        HashMap<String, String> markerToId = new HashMap<>();
        for (Map.Entry<String, ArrayList<String>> e : records.entrySet()) {
            ArrayList<String> r = e.getValue();
            try {
                // Fields 9 and 10 are parsed as latitude and longitude. The title is the road
                // (field 5), and the snippet is the date, the hour and a unit string.
                Marker m = MapUtils.addDefaultMarker(map, Double.parseDouble(r.get(9)), Double.parseDouble(r.get(10)),
                        r.get(5), r.get(1) + " " + r.get(2) + activity.getString(StringResources.str_tp_acc_Occtime_unit),
                        false, BitmapDescriptorFactory.HUE_RED);
                // The map is keyed by marker id, so the record behind a marker can be found from
                // its id.
                if (m != null) markerToId.put(m.getId(), e.getKey());
            } catch (Exception ex) {
                // a record without coordinates gets no marker
            }
        }
        // An empty result is returned as null, so callers only need one check.
        return markerToId.isEmpty() ? null : markerToId;
    }

    public static String buildInfo(Activity activity, ArrayList<String> r) {
        // Reads fields 0 to 8. Lists from doInBackground always have at least 11 fields, but a
        // shorter list from elsewhere throws IndexOutOfBoundsException here.
        return activity.getString(StringResources.str_tp_acc_id) + r.get(0) + "\n"
                + activity.getString(StringResources.str_tp_acc_Occtime) + r.get(1) + " " + r.get(2) + activity.getString(StringResources.str_tp_acc_Occtime_unit) + "\n"
                + activity.getString(StringResources.str_tp_acc_during) + r.get(3) + "\n"
                + activity.getString(StringResources.str_tp_acc_Rdname) + r.get(4) + " " + r.get(5) + "\n"
                + activity.getString(StringResources.str_tp_acc_A1a2) + r.get(6) + activity.getString(StringResources.str_tp_acc_A1a2_unit) + "\n"
                + activity.getString(StringResources.str_tp_acc_Mreason) + r.get(7) + " (" + r.get(8) + ")";
    }
}

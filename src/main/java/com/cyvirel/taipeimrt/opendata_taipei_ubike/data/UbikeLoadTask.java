/*
 * Downloads one city's YouBike JSON with OkHttp in doInBackground and flattens it into station id
 * to field name to text. onPostExecute then posts the result to the handler. subType chooses the
 * city through feedUrl and is sent back in arg1 of the success message. As in AccidentLoadTask,
 * 9437237 and 9437238 bracket the work, cancellation included.
 */
package com.cyvirel.taipeimrt.opendata_taipei_ubike.data;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.resources.AppUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the YouBike stations of one city off the UI thread. The result goes to the handler as
 * 3145729 with the station map (station id sno to its fields) and the city code in arg1; a failure
 * goes as 152043537 with the text and arg1 = 1.
 */
public class UbikeLoadTask extends AsyncTask<Void, Void, HashMap<String, HashMap<String, String>>> {
    private Activity activity;
    private Handler handler;
    private int source;
    private int subType;
    private String error = null;

    public UbikeLoadTask(Activity activity, Handler handler, int source, int subType) {
        this.activity = activity;
        this.handler = handler;
        this.source = source;
        this.subType = subType;
    }

    // city code to the feed of that city
    static String feedUrl(int subType) {
        String city;
        switch (subType) {
            case 6291488: city = "taipei"; break;
            case 6291489: city = "newtaipei"; break;
            case 6291490: city = "taichung"; break;
            case 6291491: city = "changhua"; break;
            case 6291492: city = "taoyuan"; break;
            // An unknown code gives null, which doInBackground turns into an error message without
            // making any network call.
            default: return null;
        }
        return AppUtils.hostUrl("https://data.taipei/opendata/ubike/" + city + ".json");
    }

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
    protected HashMap<String, HashMap<String, String>> doInBackground(Void... voids) {
        String url = feedUrl(subType);
        if (url == null) {
            error = "error! unknown city: " + subType;
            return null;
        }
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                error = "error: " + response.code();
                return null;
            }
            // {"retCode":1,"retVal":{"<sno>":{"sno":..,"sna":..,"lat":..,"lng":..,...},...}}
            JSONObject stations = new JSONObject(response.body().string()).getJSONObject("retVal");
            HashMap<String, HashMap<String, String>> result = new HashMap<>();
            for (Iterator<String> keys = stations.keys(); keys.hasNext(); ) {
                String sno = keys.next();
                JSONObject station = stations.getJSONObject(sno);
                HashMap<String, String> fields = new HashMap<>();
                for (Iterator<String> names = station.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // getString also converts numeric values to text, so lat and lng arrive as
                    // strings and are parsed again in UbikeHelper.
                    fields.put(name, station.getString(name));
                }
                result.put(sno, fields);
            }
            return result;
        } catch (Exception e) {
            Log.e("TaiwanPlayMap", "" + e);
            error = "error: " + e.getLocalizedMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, HashMap<String, String>> result) {
        send(9437238, null, 0);
        if (result == null) {
            // arg1 is 1 here, while AccidentLoadTask sends 0 with the same message code.
            send(152043537, error, 1);
        } else {
            // subType in arg1 tells the receiver which city this station map belongs to.
            send(3145729, result, subType);
        }
    }

    @Override
    protected void onCancelled() {
        send(9437238, null, 0);
    }
}

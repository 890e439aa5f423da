/*
 * Loads the travel attraction JSON in the background, parses it with Gson and stores the resulting
 * item list in TravelStore, where MarkerLoadTask reads it. loadTravelJson chooses the source: it
 * calls downloadJson only when the network is up and the saved copy's date qualifies, then falls
 * back to the saved preference copy and finally the asset. doInBackground sends a start message to
 * the handler, and onPostExecute sends an end message followed by a success or failure message.
 * TravelStore holds the new list only after a successful parse.
 */
package travelmap;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.cyvirel.taipeimrt.radar.travelradar.define.TW_Travel_Root_XML;

import app.resources.AppUtils;
import app.resources.StringResources;
import app.resources.ViewIds;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TravelDataTask extends AsyncTask<Void, Void, Boolean> {
    private final Activity activity;
    private final Handler handler;
    /**
     * Passed to downloadJson; a null or blank url makes the download return null, so the stored
     * copies are used instead.
     */
    private String url;
    /**
     * Asset read when neither the download nor the saved copy yields at least 100 characters.
     */
    private String fallbackAsset;

    public TravelDataTask(Activity activity, Handler handler, String url, String fallbackAsset) {
        this.activity = activity;
        this.handler = handler;
        this.url = url;
        this.fallbackAsset = fallbackAsset;
    }

    /**
     * Returns the response body, or null when the activity or url is missing, there is no network
     * (a dialog is shown first), the status is not successful, the body is empty, or the call
     * throws. execute() blocks, and the method is reached only through doInBackground.
     */
    private String downloadJson(Activity activity, Handler handler, String mUrl) {
        if (activity == null)
            return null;
        String jString = null;
        if(mUrl == null || mUrl.trim().isEmpty()){
            return null;
        }

        if (!(AppUtils.isNetworkConnected(activity))) {
            //unable to update data.
            AppUtils.showOkDialog(activity, activity.getString(StringResources.no_internet_connection));
            return null;
        }else{
            String message = "please wait, now update data from internet: "+ AppUtils.getTodayDate();
            AppUtils.showSnackbar(activity, message, activity.findViewById(ViewIds.rel_all));

            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder().url(mUrl);

            // send a get request
            builder.method("GET", null);

            Request request = builder.build();

            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    Log.e("TaiwanPlayMap", response.code()+":"+ response.message());
                } else {
                    String string = response.body().string();
                    if(!string.isEmpty()){
                        jString =  string;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                Log.e("TaiwanPlayMap",e.getMessage());

                // Only an exception reaches the handler here, as 152043537 with the error text; a
                // non-success status is only logged.
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 152043537;
                    msg.obj = "error: "+e.getLocalizedMessage();//error message
                    handler.sendMessage(msg);
                }
            }
        }//end if
        return jString;
    }//end downloadJson

    //read travel attraction json data
    private String loadTravelJson() {
        String jString = null;
        // The saved date both decides whether to download and is shown in the local-read snackbar.
        String pre_getdate = AppUtils.getPrefString(activity, "TaiwanPlayMapstr_travel_json_perference_date", "2024-10-04 00:00");
        if (AppUtils.isNetworkConnected(activity)) {
            String current_dateStr = AppUtils.getTodayDate();
            boolean expired = AppUtils.isDateExpired(pre_getdate,15);
            // A download happens only when the saved date is non-blank, differs from today's date
            // string and AppUtils.isDateExpired(pre_getdate, 15) returns true; a saved date equal
            // to today skips the network even when expired.
            if (!(pre_getdate == null || pre_getdate.trim().isEmpty() || pre_getdate.trim().equalsIgnoreCase(current_dateStr))) {
                if(expired == true){//update from internet.
                    jString = downloadJson(activity, handler, this.url);
                    // The date and the JSON are saved only for a body over 100 characters, so a
                    // short or failed reply keeps the previous copy and date and the next run
                    // tries again.
                    if (!(jString == null || jString.trim().isEmpty() || jString.length() <= 100)) {
                        //update if success only.
                        AppUtils.setPrefString(activity, "TaiwanPlayMapstr_travel_json_perference_date", current_dateStr);
                        AppUtils.setPrefString(activity, "TaiwanPlayMapstr_travel_json_save", jString);
                    }
                }
            }
        } else {
            //not working, we can't get latest data.
            Log.d("TaiwanPlayMap","get latest data fail.");
        }

        // Fallback order is fresh download, then the saved preference copy, then the asset named
        // by fallbackAsset.
        if (jString == null || jString.trim().isEmpty() || jString.length() < 100) {
            //not working, we read data from local data.
            String message = "read data from local: "+pre_getdate;
            AppUtils.showSnackbar(activity, message, activity.findViewById(ViewIds.rel_all));
            jString = AppUtils.getPrefString(activity, "TaiwanPlayMapstr_travel_json_save", "");
        }

        // When fallbackAsset is null the short or empty string is returned as it is;
        // doInBackground never gets here that way because it rejects a blank fallbackAsset first.
        if (jString == null || jString.trim().isEmpty() || jString.length() < 100) {
            //not working, we can't get latest data again, we must read from asset.
            if (fallbackAsset == null)
                return jString;
            String message = "read data from default.";
            AppUtils.showSnackbar(activity, message, activity.findViewById(ViewIds.rel_all));
            return new AppUtils().readAssetUtf8(activity, fallbackAsset);
        }

        return jString;
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        // fallbackAsset is required. When it is blank the task ends before sending any handler
        // message.
        if (fallbackAsset == null || fallbackAsset.trim().isEmpty()) {
            return false;
        }
        if (handler != null) {
            Message msg = new Message();
            msg.what = 9437237;
            handler.sendMessage(msg);
        }

        // A result of 100 characters or fewer is treated as no data and goes to the error path
        // below.
        String jString = loadTravelJson();

        if (!(jString == null || jString.isEmpty()) && jString.length()>100) {
            Gson g = new Gson();

            try {
                TW_Travel_Root_XML travel_root_xml = g.fromJson(jString, TW_Travel_Root_XML.class);
                // This replaces TravelStore's list but not its sorted indexes, which still point
                // into the old list until sortByDistance rebuilds them.
                TravelStore.setTravelList(travel_root_xml.getXML_Head().getInfos().getInfo());
            } catch (RuntimeException e) { // malformed JSON, or JSON without these objects: a failed load
                e.printStackTrace();
                return false;
            }

            if (TravelStore.getTravelList()  != null) {
                Log.d("TaiwanPlayMap", "list size=" + TravelStore.getTravelList().size());
            } else {
                Log.e("TaiwanPlayMap", "error! null list");
            }
            return true;
        }//end if

        // onPostExecute sends another 152043537 after this one, and a download exception may have
        // sent one earlier, so one failed load can produce several error texts.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 152043537;
            msg.obj = "error!\nCan't process data.";
            handler.sendMessage(msg);
        }
        return false;
    }//end doInBackground

    /**
     * Runs on the UI thread after doInBackground returns unless the task was cancelled, including
     * after the early blank-fallbackAsset return. Whenever handler is set it sends 9437238, then
     * 7340544 on success, or 7340545 and the download-fail text on failure.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        if (handler != null) {
            //passing processing message
            Message msg = new Message();
            msg.what = 9437238;
            handler.sendMessage(msg);

            if (result) {
                Message msg2 = new Message();
                msg2.what = 7340544;
                handler.sendMessage(msg2);
            } else {
                Message msg2 = new Message();
                msg2.what = 7340545;
                handler.sendMessage(msg2);
                Message msg3 = new Message();
                msg3.what = 152043537;
                msg3.obj = activity.getString(StringResources.str_download_fail);
                handler.sendMessage(msg3);
            }
        }//end handler
    }//end after
}//end class

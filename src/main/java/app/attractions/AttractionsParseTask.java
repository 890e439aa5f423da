/*
 * Parses attraction JSON text in the background and normalises some picture addresses. When a last
 * known location exists, it computes each attraction's distance from it and sorts by that
 * distance. On success it stores the list in the owning manager and sends a success message from
 * the worker thread. Afterwards, onPostExecute always sends a separate completion message,
 * whatever the outcome.
 */
package app.attractions;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cyvirel.taipeimrt.travel_guide_list.taipeinew100.define.NewTaipeiCityAttractions;

import app.resources.LocationMapHelper;
import app.resources.MapUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AttractionsParseTask extends AsyncTask<Void, Void, Boolean> {

    private Handler handler;
    private AttractionsManager owner;
    private String data;

    public AttractionsParseTask(Handler handler,String data,AttractionsManager owner) {
        this.handler = handler;
        this.data = data;
        this.owner = owner;
    }

    /**
     * Sorts in place in ascending distance; an empty or null list, or no known location, leaves
     * the order untouched.
     */
    public static void sortByDistance(List<NewTaipeiCityAttractions> list){
        if(list == null || list.size() < 1){
            return;
        }

        // Without a location, no distances were set during parsing, so sorting would have nothing
        // meaningful to compare.
        if(LocationMapHelper.lastLocation == null){
            return;
        }

        Collections.sort(list, new Comparator<NewTaipeiCityAttractions>(){
            @Override
            public int compare(NewTaipeiCityAttractions a,
                               NewTaipeiCityAttractions b) {

                // Only the sign of the difference matters. For distances 2.5 and 1.0 the result is
                // 1, so b comes first. Collections.sort is stable, so equal distances keep their
                // input order.
                if((a.getDist() - b.getDist()) == 0){
                    return 0;
                }
                if((a.getDist() - b.getDist()) > 0){
                    return 1;
                }
                return -1;
            }
        });
    }

    /**
     * Returns true only when the list was cached and the success message sent. Blank input, an
     * empty parse, any exception or a missing handler all give false.
     */
    protected Boolean parseAttractions(Void... params) {
        if(data == null || data.trim().isEmpty()){
            return false;
        }

        try{
            List<NewTaipeiCityAttractions> attractions = NewTaipeiCityAttractions.objectFromData(data);
            if(attractions == null || attractions.size() <= 0){
                return  false;
            }

            for (int i = 0; i < attractions.size(); i++) {
                NewTaipeiCityAttractions attraction = attractions.get(i);
                if(attraction == null){
                    continue;
                }
                HashMap<String,String> tempMap = new HashMap<>();
                tempMap.put("no",""+i);
                String tempUrl1 = attraction.getPicture1();
                if (tempUrl1 != null && !tempUrl1.trim().isEmpty() && tempUrl1.toLowerCase().contains("ngis_default")) {
                    if (tempUrl1.toLowerCase().contains("http://tour.ntpc.gov.tw//")) {
                        tempUrl1 = tempUrl1.replace("http://tour.ntpc.gov.tw//", "https://tour.ntpc.gov.tw/");
                        attraction.setPicture1(tempUrl1);
                    }
                }

                String tempUrl2 = attraction.getPicture2();
                if (tempUrl2 != null && !tempUrl2.trim().isEmpty() && tempUrl2.toLowerCase().contains("ngis_default")) {
                    if (tempUrl2.toLowerCase().contains("http://tour.ntpc.gov.tw//")) {
                        tempUrl2 = tempUrl2.replace("http://tour.ntpc.gov.tw//", "https://tour.ntpc.gov.tw/");
                        attraction.setPicture2(tempUrl2);
                    }
                }
                String tempUrl3 = attraction.getPicture3();
                if (tempUrl3 != null && !tempUrl3.trim().isEmpty() && tempUrl3.toLowerCase().contains("ngis_default")) {
                    if (tempUrl3.toLowerCase().contains("http://tour.ntpc.gov.tw//")) {
                        tempUrl3 = tempUrl3.replace("http://tour.ntpc.gov.tw//", "https://tour.ntpc.gov.tw/");
                        attraction.setPicture3(tempUrl3);
                    }
                }

                if(LocationMapHelper.lastLocation != null){
                    if(attraction.getPx() != null && attraction.getPy() != null){
                        double pos1Latitude = 0f;
                        double pos1Longitude = 0f;
                        // Non-numeric coordinate text makes parseDouble throw. The catch below
                        // then returns false, and nothing is cached.
                        pos1Latitude = Double.parseDouble(attraction.getPy());
                        pos1Longitude = Double.parseDouble(attraction.getPx());
                        // A zero coordinate skips the distance step only; the attraction stays in
                        // the list without a distance set.
                        if(pos1Latitude == 0 || pos1Longitude == 0)
                            continue;
                        double pos2Latitude = LocationMapHelper.lastLocation.getLatitude();
                        double pos2Longitude = LocationMapHelper.lastLocation.getLongitude();
                        double dist = MapUtils.distanceBetweenKm(pos1Latitude,pos1Longitude,pos2Latitude,pos2Longitude);
                        tempMap.put("key_mylocation_dist",""+dist);
                        attraction.setDist(dist);
                    }
                }
            }

            sortByDistance(attractions);
            // The list is cached only when a handler exists. It is stored before the message is
            // sent, so the receiver can read it at once.
            if(handler != null){
                Message msg = new Message();
                msg.what = 3146754;
                owner.setCachedList(attractions);
                handler.sendMessage(msg);
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Runs on the UI thread after the background work. The completion code is sent even when
     * parsing failed, so receivers must not assume a list is cached.
     */
    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);
        if(handler != null){
            Message msg = new Message();
            msg.what = 9437238;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return parseAttractions(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

/*
 * Reads rows from a bundled SQLite database in the background, optionally filtered to an exact
 * Region match. Each row becomes a column-name-to-text map. When a last location is known, each
 * row gets a distance string and the list is sorted nearest first. On success the rows go to the
 * owning search before the handler message is sent. Any failed step leads runQuery to show an
 * error toast and log it.
 */
package app.search;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.database.AssetDatabaseHelper;
import app.resources.AppUtils;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PlayQueryTask extends AsyncTask<Void, Void, Void>{

    private int languageType;
    private String keyword;
    private ArrayList results;
    private Activity activity;
    private Handler handler;
    private PlaySearch owner = null;
    public PlayQueryTask(Activity activity,Handler handler,int languageType,String keyword,PlaySearch owner) {
        this.activity = activity;
        this.handler = handler;
        this.keyword = keyword;
        this.languageType = languageType;
        results = new ArrayList();
        this.owner = owner;
    }

    private boolean queryDatabase(){
        AssetDatabaseHelper dbHelper = new AssetDatabaseHelper(activity,"scenic_spot_C_f3.db",true);
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db == null){
            return false;
        }
        Cursor cursor = null;
        try{
            String sql = "select * from csasd2a ORDER BY Id DESC";
            String[] args = null;
            // A non-empty keyword is bound as a parameter, after trimming, rather than joined into
            // the SQL text.
            if(keyword != null && !keyword.isEmpty()){
                sql = "select * from csasd2a where Region=? ORDER BY Id DESC";
                args = new String[]{keyword.trim()};
            }
            cursor = db.rawQuery(sql,args);
            if(cursor == null){
                return false;
            }
            int cnt = cursor.getCount();
            // An empty result sends a "no data." message to the handler and still counts as
            // failure, so runQuery also shows its error toast.
            if(cnt <= 0){
                if(handler != null){
                    Message message = new Message();
                    message.what = 152043537;
                    message.obj = "no data.";
                    message.arg1 = 1;
                    handler.sendMessage(message);
                }
                return false;
            }else{
                results = new ArrayList();
            }
            cursor.moveToFirst();
            for(int idx = 0;idx < cnt;idx++){
                HashMap<String,String> row = new HashMap<>();
                for(int columnIdx = 0;columnIdx < cursor.getColumnCount();columnIdx++){
                    String columnName = cursor.getColumnName(columnIdx);
                    try{
                        // A column that cannot be read as text is stored as null instead of
                        // aborting the whole row.
                        row.put(columnName,cursor.getString(columnIdx));
                    }catch (Exception e){
                        row.put(columnName,null);
                    }
                }
                // The distance is stored as a string under "key_mylocation_dist" so the comparator
                // can parse it back for sorting.
                if(LocationMapHelper.lastLocation != null){
                    double dist = 0;
                    if(row.get("Py") != null && row.get("Px") != null){
                        double pos1Latitude = Double.parseDouble(row.get("Py"));
                        double pos1Longitude = Double.parseDouble(row.get("Px"));
                        double pos2Latitude = LocationMapHelper.lastLocation.getLatitude();
                        double pos2Longitude = LocationMapHelper.lastLocation.getLongitude();
                        dist = MapUtils.distanceBetweenKm(pos1Latitude,pos1Longitude,pos2Latitude,pos2Longitude);
                    }else{
                        // Rows without coordinates get 999 km. This places them after every row
                        // closer than that.
                        dist = 999;
                    }
                    row.put("key_mylocation_dist",""+dist);
                }
                results.add(row);
                // The loop is bounded by the row count taken earlier; the cursor is advanced once
                // per row to keep it aligned with idx.
                if(!cursor.isAfterLast())
                    cursor.moveToNext();
            }
            if(results != null && results.size() > 0){
                if(LocationMapHelper.lastLocation != null){
                    // Orders rows by ascending parsed distance; for example, 0.8 is placed before
                    // 3.2.
                    Collections.sort(results, new Comparator<HashMap<String,String>>(){
                        @Override
                        public int compare(HashMap<String, String> map1,
                                           HashMap<String, String> map2) {
                            double dist1 = Double.parseDouble((String) map1.get("key_mylocation_dist"));
                            double dist2 = Double.parseDouble((String) map2.get("key_mylocation_dist"));
                            if((dist1 - dist2) > 0){
                                return 1;
                            }
                            if(dist1 == dist2){
                                return 0;
                            }
                            return -1;
                        }
                    });
                }

                // Without a handler, the results are never handed to the owner, and the method
                // falls through to return false.
                if(handler != null){
                    Message msg = new Message();
                    msg.what = 3146755;
                    owner.setResults(results);
                    handler.sendMessage(msg);
                    return true;
                }
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally{
            if(cursor != null)
                cursor.close();
            db.close();
            dbHelper.close();
        }
    }

    protected Void runQuery(Void... params) {
        if(!queryDatabase()){
            String str = "error when open database.";
            AppUtils.showToast(activity,str);
            Log.e("TaiwanPlayMap",str);
            // After a failure, the task's own list is emptied and dropped; lists already handed to
            // the owner are not affected.
            if(results != null){
                results.clear();
                results = null;
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runQuery(params);
    }
}

/*
 * Starts a background database query for a keyword and keeps the resulting rows in a static list
 * shared by every instance. The query task calls setResults before it sends its handler message.
 * getResults is therefore meaningful only after that message, and it may be null before it.
 */
package app.search;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaySearch {

    private int languageType;
    private String keyword;
    private static ArrayList results = null;
    private Handler handler = null;
    private Activity activity;
    public PlaySearch(Activity activity, Handler handler,int languageType,String keyword) {
        this.activity = activity;
        this.handler = handler;
        this.languageType = languageType;
        this.keyword = keyword;
    }

    public void clearResults(){
        if(results != null){
            results.clear();
            results = null;
        }
        // Requests garbage collection after the shared list is released; the runtime may ignore
        // the request.
        System.gc();

    }

    public ArrayList<HashMap<String, String>> getResults(){
        return results;
    }

    public int getLanguageType(){
        return languageType;
    }

    public synchronized boolean startSearch() {
        // A null or blank keyword is rejected with false, and no query task starts.
        if(keyword == null || keyword.trim().isEmpty()){
            Log.e("TaiwanPlayMap","error! no keyword.");
            return false;
        }

        PlayQueryTask queryTask = new PlayQueryTask(activity,handler,languageType,keyword,this);
        queryTask.execute();
        return true;
    }

    /**
     * Assigns the static field, so the new results replace those of any other PlaySearch instance.
     */
    public synchronized void setResults(ArrayList results) {
        PlaySearch.results = results;
    }

}

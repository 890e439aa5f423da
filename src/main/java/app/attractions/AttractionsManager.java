/*
 * Loads the attraction data asset that matches the language setting and hands its text to a
 * background parse task. The task stores the sorted result back through setCachedList before it
 * messages the handler. The cached list and map are static, so every instance shares them. A
 * caller should therefore read getCachedList only after that handler message arrives.
 */
package app.attractions;

import android.app.Activity;
import android.os.Handler;

import app.resources.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttractionsManager {

    private static HashMap cachedMap = null;
    private static ArrayList cachedList = null;
    private Handler handler;
    private Activity activity;
    private int languageType;

    public AttractionsManager(Activity activity,Handler handler,int languageType) {
        this.activity = activity;
        this.handler = handler;
        this.languageType = languageType;
    }

    /**
     * Empties each collection before dropping the reference, so any caller still holding the old
     * list sees it become empty.
     */
    public static void clearCache(){
        if(cachedMap != null){
            cachedMap.clear();
            cachedMap = null;
        }
        if(cachedList != null){
            cachedList.clear();
            cachedList = null;
        }
    }

    public List getCachedList(){
        return cachedList;
    }

    public int getLanguageType(){
        return languageType;
    }

    public synchronized void loadAttractions(){
        String data = null;
        // language type 0 selects the English data
        if(languageType == 0){
            data = new AppUtils().readAssetUtf8(activity,"newtaipeicity_en_format");
        }else{
            data = new AppUtils().readAssetUtf8(activity,"newtaipeicity_big5_format");
        }
        // When the asset read gives null or empty text, no task starts and no handler message is
        // ever sent.
        if(data != null && data.length() > 0) {
            AttractionsParseTask parseTask = new AttractionsParseTask(handler,data,this);
            parseTask.execute();
        }
    }

    public synchronized void setCachedList(List results) {
        // The new list replaces the old one rather than merging with it; the previous cached list
        // is emptied and released first.
        clearCache();
        cachedList = (ArrayList)results;
    }
}

/*
 * Loads travel locations for one language: language 0 reads one XML asset and any other value
 * reads the other. The text is handed to a TravelXmlParserTask, which parses it in the background
 * and stores the result back through setCachedLocations. The cached list is static, so every
 * manager instance reads and clears the same list.
 */
package app.data;

import android.app.Activity;
import android.os.Handler;

import app.resources.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelLocationManager {

    /**
     * Shared by all instances; stays null until a parse stores a non-empty list, and becomes null
     * again after clearCache.
     */
    private static ArrayList cachedLocations = null;
    private Handler handler = null;
    private Activity activity = null;
    private int language = 0;

    public TravelLocationManager(Activity activity, Handler handler, int language) {
        this.activity = activity;
        this.handler = handler;
        this.language = language;
    }

    public void clearCache() {
        if (cachedLocations != null) {
            cachedLocations.clear();
            cachedLocations = null;
        }
        System.gc();
    }

    public ArrayList<HashMap<String, String>> getCachedLocations() {
        return cachedLocations;
    }

    public int getLanguage() {
        return language;
    }

    /**
     * If the asset read yields null, no task starts and the cache keeps whatever list it held
     * before.
     */
    public synchronized void loadLocations() {
        String xmlContent = null;
        if (language == 0)
            xmlContent = new AppUtils().readAssetUtf8(activity,"travellocationENGLISH");
        else
            xmlContent = new AppUtils().readAssetUtf8(activity,"travellocationCHINESE");
        if (xmlContent != null) {
            TravelXmlParserTask task = new TravelXmlParserTask(handler, xmlContent, this);
            task.execute();
        }
    }

    public synchronized void setCachedLocations(ArrayList data) {
        cachedLocations = data;
    }

}

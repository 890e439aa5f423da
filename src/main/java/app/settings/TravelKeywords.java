/*
 * Keeps the travel news keywords for one language in static state. loadKeywords reads the default
 * array from resources, joins optional custom entries to it with ';', validates the result and
 * keeps it until the language changes. getSelectedKeyword loads on demand and returns the keyword
 * at the selected index, falling back to the first one. The separate TreeMap cache filled by
 * putCache is dropped on every language change.
 */
package app.settings;

import android.app.Activity;

import app.resources.AppUtils;
import app.resources.ResourceIds;
import app.resources.StringResources;

import java.util.TreeMap;

public abstract class TravelKeywords
{
	private static TreeMap cache;
	public  static    int  currentLanguage = -1;
	private static    int  selectedIndex  = -1;

	public static String[] defaultKeywords;
	public static String[] customKeywords;
	public static String[] keywords;
	public static String   prefKey;

	static {
		// Built once when the class loads, while currentLanguage is still -1, so the key ends in
		// "-1" and does not follow later language changes.
		prefKey = "pref_TaiwanPlayMap"+currentLanguage;
	}

	private static boolean validateKeywords(Activity activity)
	{
		if(keywords!=null && keywords.length>0) {
			for(String item: keywords) {
				if(item!=null && item.contains(";")) {
					String[] split = item.split(";");
					// An entry containing ';' may split into at most two parts, e.g. "Taipei;food"
					// passes, while "a;b;c" fails and shows a dialog.
					if(split==null || split.length<=0 || split.length>=3) {
						String msg = activity.getString(StringResources.common_error_unknown)+": key length error at "+item;
						AppUtils.showOkDialog(activity, msg);
						return false;
					}
				}
			}

		}
		return true;
	}

	public static void clearCache()
	{
		if(cache!=null) {
			cache.clear();
			cache = null;
		}
		System.gc();
	}

	public static int getSelectedIndex()
	{
		return selectedIndex;
	}

	public static TreeMap getCache()
	{
		return cache;
	}

	public static synchronized void putCache(TreeMap treeMap)
	{
		// The first map becomes the cache itself; later maps are merged into it, with their values
		// replacing those of equal keys.
		if(TravelKeywords.cache == null) {
			TravelKeywords.cache = treeMap;
		} else {
			TravelKeywords.cache.putAll(treeMap);
		}
	}

	public static  String getSelectedKeyword(Activity activity, int language)
	{
		if(keywords==null || currentLanguage!=language) {
			loadKeywords(activity, language);
		}
		if(keywords == null || keywords.length == 0) {
			return null;
		}

		// An index out of range, including the initial -1, is reset to 0 and stays reset.
		if(selectedIndex<0 || selectedIndex >= keywords.length) {
			selectedIndex = 0;
		}

		return keywords[selectedIndex];
	}

	public static String[] loadKeywords(Activity activity, int language)
	{
		// A language change drops the cache and all three arrays, so the defaults are read again
		// for the new language.
		if(currentLanguage != language) {
			clearCache();
			keywords = null;
			defaultKeywords = null;
			customKeywords = null;
		}
		currentLanguage = language;

		if(keywords == null) {
			if(defaultKeywords == null) {
				defaultKeywords = activity.getResources().getStringArray(ResourceIds.news_keyword_define_travel);
			}

			int l = defaultKeywords.length;
			String[] merged = new String[l];

			// Custom entries are merged only when both arrays have the same length, e.g. "Taipei"
			// plus "food" gives "Taipei;food". A null or blank custom entry keeps the default alone.
			if(customKeywords != null && customKeywords.length==defaultKeywords.length) {
				for(int i = 0; i < l; i++) {
					if(i<customKeywords.length) {
						merged[i] = defaultKeywords[i];
						if(customKeywords[i]!=null && !customKeywords[i].trim().isEmpty()) {
							merged[i] += ";"+customKeywords[i];
						}
					}
				}
			}
			else {// custom keywords not valid
				System.arraycopy(defaultKeywords, 0, merged, 0, defaultKeywords.length);
			}
			keywords = merged;
		}

		// An invalid set is replaced by an empty one, so it is neither used nor reported again
		// until the language changes.
		if(!validateKeywords(activity)) {
			keywords = new String[0];
			return null;
		}
		return keywords;
	}

	public static void setSelectedIndex(int index)
	{
		TravelKeywords.selectedIndex = index;
	}

}

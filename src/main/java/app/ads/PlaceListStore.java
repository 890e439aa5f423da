/*
 * Stores one string per entry of the listitem string array as a single comma-joined preference
 * value. It reads the value back only when the stored count still matches the current array
 * length.
 */
package app.ads;

import android.app.Activity;

import app.resources.AppUtils;
import app.resources.ResourceIds;

public abstract class PlaceListStore {

    private static final String RECORD_KEY = "TaiwanPlayMaplistview_record2015-12-06";

    public static String[] loadRecords(Activity act) {
        String[] csvWord;
        String[] itemNames = act.getResources().getStringArray(ResourceIds.listitem);
        String words = AppUtils.getPrefString(act, RECORD_KEY, "");

        if (words == "") {
            csvWord = new String[itemNames.length];
        }
        else {
            csvWord = words.split(",");

            // A stored list whose count differs from the current item list, for example after
            // items are added, is dropped in favour of an all-null array.
            if (csvWord == null || csvWord.length != itemNames.length) {
                csvWord = new String[itemNames.length];
            }
        }

        return csvWord;
    }

    // 參數 data 是字串陣列, 例如 {"0", "1", "0", null}
    public static boolean saveRecords(Activity act, String[] data) {
        if (data == null)
            return false;

        String[] itemNames = act.getResources().getStringArray(ResourceIds.listitem);
        // Saving a different length is refused, so the count check in loadRecords can be met.
        if (data.length != itemNames.length)
            return false;

        String content = "";

        for(int i = 0; i < data.length; i++) {
            if(data[i] == null) {
                // Null entries are written as "0", so {"0", "1", "0", null} becomes "0,1,0,0,".
                // split drops the trailing empty field and load gets four entries back. Entries
                // must not contain commas.
                content += "0,";
            }
            else {
                content += data[i] + ",";
            }
        }

        if (content.isEmpty())
            return false;

        AppUtils.setPrefString(act, RECORD_KEY,content);

        return true;
    }

}

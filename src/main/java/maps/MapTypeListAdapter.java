/*
 * Chooses, by drawer type, which map table supplies the per-row colours and visibility flags that
 * the base list adapter applies to the given labels; the labels themselves come from the caller.
 */
package maps;

import android.app.Activity;

import app.maptype.CityMapTypes;
import app.maptype.NationalMapTypes;
import app.places.PlaceListAdapter;

import java.util.ArrayList;

/**
 * The map-type drawer's adapter: the labels of one map table, each row coloured and highlighted as
 * that table gives it (drawer types 6291457 city maps, 6291458 travel maps, 6291459 expressway maps).
 */
public class MapTypeListAdapter extends PlaceListAdapter {
    public MapTypeListAdapter(Activity activity, ArrayList<String> items, int drawerType, int drawerSubType) {
        super(activity, items, drawerType, drawerSubType);
        // Only the city and travel types call setColors; any other drawer type, the expressway one
        // included, keeps whatever colouring the base adapter has by default.
        if (drawerType == 6291457) {
            setColors(CityMapTypes.getColorHexes(), CityMapTypes.getVisibleFlags());
        } else if (drawerType == 6291458) {
            setColors(NationalMapTypes.getColorHexes(), NationalMapTypes.getVisibleFlags());
        }
    }
}

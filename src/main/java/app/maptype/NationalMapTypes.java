/*
 * Defines the ordered set of island-wide and regional map entries, each holding a drawable
 * resource id, an optional color and a visibility flag, and exposes them by ordinal. A trailing
 * map_type_num_max entry marks the count: getMaxTypeNum returns its ordinal, while getVisibleFlags
 * and getColorHexes walk every constant including that sentinel, so their lists hold one element
 * more. Index i of either list belongs to the entry with ordinal i.
 */
package app.maptype;

import app.resources.Drawable;

import java.util.ArrayList;

public abstract class NationalMapTypes {

    public enum NationalMapType {
        map_type_num_taiwan_full_map(Drawable.taiwanfullmap, "#c822B2", true),                //台灣全圖
        map_type_num_coso(Drawable.taiwan_coso_map, "#22C8B2"),
        map_type_num_treasure(Drawable.taiwan_treasure_map, "#22C8B2", true),
        map_type_num_Taiwan_alive_fault(Drawable.tw_alive_fault),                    //台灣活動斷層
        /**
         * A null color with a flag resolves to the three-argument constructor, so this entry is
         * visible and reported as #ffffff.
         */
        map_type_num_Taiwan_Season_Activity_map(Drawable.taiwan_season_activity, null, true),  //台灣四季活動地圖
        map_type_num_Taiwan_secret_map_1(Drawable.taiwan_date_top10, "#DDA0DD", true),            //秘密地圖
        map_type_num_Taiwan_secret_map_2(Drawable.tw_fruit, "#99b0eD", true),            //秘密地圖
        map_type_num_Taiwan_secret_map_3(Drawable.mark_food_list_v2, "#ADFF2F", true),            //秘密地圖
        /**
         * Visible without a color, so getColorHexes gives #ffffff for it.
         */
        map_type_num_Taoyuan(Drawable.taoyuan_playmap2014, true),                              //桃園
        map_type_num_HsinChu(Drawable.hsinchu2013, "#FC6471", false),
        map_type_num_max;

        private final int resId;
        private final String label;
        private final String textResource;
        private final String colorHex;
        private final boolean visible;

        /**
         * Used only by map_type_num_max, which gets resource id -1, no color and visibility false.
         */
        NationalMapType() {
            resId = -1;
            label = null;
            textResource = null;
            colorHex = null;
            visible = false;
        }

        NationalMapType(int resId) {
            this.resId = resId;
            label = null;
            textResource = null;
            colorHex = null;
            visible = false;
        }

        NationalMapType(int resId, boolean visible) {
            this.resId = resId;
            label = null;
            textResource = null;
            colorHex = null;
            this.visible = visible;
        }

        /**
         * Color-only entries such as map_type_num_coso stay hidden, since this constructor sets
         * visible to false.
         */
        NationalMapType(int resId, String colorHex) {
            this.resId = resId;
            label = null;
            textResource = null;
            this.colorHex = colorHex;
            visible = false;
        }

        NationalMapType(int resId, String colorHex, boolean visible) {
            this.resId = resId;
            label = null;
            textResource = null;
            this.colorHex = colorHex;
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public String getColorHex() {
            return colorHex;
        }

        public String getTextResource() {
            return textResource;
        }

        public int getResId() {
            return resId;
        }
    }

    public static int getMaxTypeNum() {
        // Returns 10, the number of entries declared before the sentinel.
        return NationalMapType.map_type_num_max.ordinal();
    }

    public static int getResourceId(int ordinal) {
        // Ordinals 0 to 9 give a drawable id, 10 gives -1, and anything else throws
        // ArrayIndexOutOfBoundsException.
        NationalMapType mapType = NationalMapType.values()[ordinal];
        return mapType.getResId();
    }

    public static ArrayList getVisibleFlags() {
        // Yields 11 Booleans in declaration order, 7 of them true: the full map, treasure, season
        // activity, the three secret maps and Taoyuan.
        ArrayList aList = new ArrayList<>();
        for(int i=0;i<NationalMapType.values().length;i++){
            NationalMapType mapType = NationalMapType.values()[i];
            if (!mapType.isVisible())
                aList.add(false);
            else
                aList.add(true);
        }
        return aList;
    }

    public static ArrayList getColorHexes() {
        // Null colors, the sentinel's included, become #ffffff, giving 11 strings aligned with the
        // ordinals.
        ArrayList aList = new ArrayList<>();
        for(int i=0;i<NationalMapType.values().length;i++){
            NationalMapType mapType = NationalMapType.values()[i];
            String colorHex = mapType.getColorHex();
            if (colorHex == null)
                aList.add("#ffffff");
            else
                aList.add(colorHex);
        }
        return aList;
    }

    public static String getTextResource(int ordinal) {
        // Every constructor sets textResource to null, so any valid ordinal returns null.
        NationalMapType mapType = NationalMapType.values()[ordinal];
        return mapType.getTextResource();
    }
}

/*
 * Defines the ordered set of city and transport map entries, each holding a drawable resource id,
 * an optional color and a visibility flag, and exposes them by ordinal. A trailing
 * map_type_num_max entry marks the count: getMaxTypeNum returns its ordinal, while the list
 * builders walk every constant including that sentinel, so their lists have one more element than
 * getMaxTypeNum returns. Lookups index values() directly, so the ordinal a caller passes must be a
 * valid position in declaration order.
 */
package app.maptype;

import app.resources.Drawable;

import java.util.ArrayList;

public abstract class CityMapTypes {

    public enum CityMapType {
        map_type_num_taipei_official(Drawable.metrotaipeimap),      // 台北捷運官方路線圖
        map_type_num_taipei_8line_bus(Drawable.taipei_8line_bus, false), // 台北8條公車幹線路網
        map_type_num_taipei(Drawable.taipei_routemap201511big, false),//台北捷運路線圖
        map_type_num_taipei_tamhai_light_rapid(Drawable.tamhai_light_rapid_transit, false),//淡海輕軌捷運鐵路路線圖
        map_type_num_taoyuan_mrt(Drawable.taoyuan_mrt_route_map, true),//桃園捷運路線圖
        map_type_num_taichung_mrt(Drawable.taichung_mrt_map_lite, false),//台中捷運路線圖
        map_type_num_Kaohsiung_mrt_official(Drawable.krtc_route_map_chinese, false), // 捷運路線圖
        map_type_num_Kaohsiung(Drawable.ks_routemap2013big, false),//高雄捷運路線圖
        map_type_num_Taiwan_Railway_route(Drawable.tw_rail_map, false),
        map_type_num_Taiwan_Railway(Drawable.taiwan_railway_2015a, false),
        map_type_num_taiwan_hot_spring(Drawable.taiwan_hot_spring),
        map_type_num_taiwan_national_park(Drawable.taiwan_national_park),

        map_type_num_highway_north(Drawable.highway_north),         //高速公路國道北部區域
        map_type_num_highway_central(Drawable.highway_central),     //高速公路國道中部區域
        map_type_num_highway_south(Drawable.highway_south),         //高速公路國道南部區域
        map_type_num_Freeway(Drawable.tw_freeway_map_2017, "#22C8B2", true),            //高速國道路線圖
        map_type_num_Suhua_all(Drawable.suhua_highway_3a, false),                           //蘇花公路所有資訊
        map_type_num_Suhua_s1(Drawable.suhua_highway_1a, false),
        map_type_num_Suhua_s2(Drawable.suhua_highway_3a, false),
        /**
         * Passing null as the color still picks the color constructor, and getColorHexes later
         * reports these entries as #ffffff.
         */
        map_type_num_ankeng(Drawable.ankeng_20180417,null, false),                           //安坑輕軌捷運
        map_type_num_sanying(Drawable.sanying_1070103,null, false),
        map_type_num_max;

        private final int resId;
        private final String label;
        private final String textResource;
        private final String colorHex;
        private final boolean visible;

        /**
         * Used only by map_type_num_max, which gets resource id -1, no color and visibility false.
         */
        CityMapType() {
            resId = -1;
            label = null;
            textResource = null;
            colorHex = null;
            visible = false;
        }

        /**
         * Entries given only a resource id, such as map_type_num_highway_north, are hidden and
         * have no color.
         */
        CityMapType(int resId) {
            this.resId = resId;
            label = null;
            textResource = null;
            colorHex = null;
            visible = false;
        }

        CityMapType(int resId, boolean visible) {
            this.resId = resId;
            label = null;
            textResource = null;
            colorHex = null;
            this.visible = visible;
        }

        CityMapType(int resId, String colorHex, boolean visible) {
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
    };

    public static int getMaxTypeNum() {
        // The sentinel's ordinal, 21 here, equals the number of real map entries declared before
        // it.
        return CityMapType.map_type_num_max.ordinal();
    }

    public static int getResourceId(int ordinal) {
        // An ordinal outside 0 to 21 throws ArrayIndexOutOfBoundsException, and ordinal 21 returns
        // the sentinel's -1.
        CityMapType mapType = CityMapType.values()[ordinal];
        return mapType.getResId();
    }

    public static ArrayList getVisibleFlags() {
        // One Boolean per constant in declaration order, so index i matches ordinal i; only
        // map_type_num_taoyuan_mrt and map_type_num_Freeway yield true among the 22 elements.
        ArrayList aList = new ArrayList<>();
        for(int i=0;i<CityMapType.values().length;i++){
            CityMapType mapType = CityMapType.values()[i];
            if (!mapType.isVisible())
                aList.add(false);
            else
                aList.add(true);
        }
        return aList;
    }

    public static ArrayList getColorHexes() {
        // Entries without a color, the sentinel included, map to #ffffff, so the list holds 22
        // strings aligned with the ordinals.
        ArrayList aList = new ArrayList<>();
        for(int i=0;i<CityMapType.values().length;i++){
            CityMapType mapType = CityMapType.values()[i];
            String colorHex = mapType.getColorHex();
            if (colorHex == null)
                aList.add("#ffffff");
            else
                aList.add(colorHex);
        }
        return aList;
    }

    public static String getTextResource(int ordinal) {
        // Every constructor sets textResource to null, so this returns null for any valid ordinal.
        CityMapType mapType = CityMapType.values()[ordinal];
        return mapType.getTextResource();
    }
}

/*
 * Lists expressway map entries in a fixed order and resolves an ordinal to its drawable resource
 * id. The trailing map_type_num_max entry has no drawable, and its ordinal is the count of real
 * entries, so valid map ordinals run from 0 up to but not including getMaxTypeNum. These entries
 * carry no color or visibility data, only the resource id.
 */
package app.maptype;

import app.resources.Drawable;

public abstract class ExpressMapTypes {

    public enum ExpressMapType {
        map_type_num_exp_total(Drawable.expressway_total_modify),
        map_type_num_exp_61n(Drawable.e61_n),
        map_type_num_exp_61n1(Drawable.e61_n1),
        map_type_num_exp_61n2(Drawable.e61_n2),
        map_type_num_exp_61n3(Drawable.e61_n3),
        map_type_num_exp_61m(Drawable.e61_m),
        map_type_num_exp_61m1(Drawable.e61_m1),
        map_type_num_exp_61m2(Drawable.e61_m2),
        map_type_num_exp_61m3(Drawable.e61_m3),
        map_type_num_exp_61m4(Drawable.e61_m4),
        map_type_num_exp_61m5(Drawable.e61_m5),
        map_type_num_exp_61s(Drawable.e61_s),
        map_type_num_exp_61s1(Drawable.e61_s1),
        map_type_num_exp_61s2(Drawable.e61_s2),
        map_type_num_exp_61s3(Drawable.e61_s3),
        map_type_num_exp_61s4(Drawable.e61_s4),
        map_type_num_exp_62(Drawable.e62_0),
        map_type_num_exp_63(Drawable.e63_0),
        map_type_num_exp_64(Drawable.e64_0),
        map_type_num_exp_65(Drawable.e65_0),
        map_type_num_exp_66(Drawable.e66),
        map_type_num_exp_68(Drawable.e68_0),
        map_type_num_exp_72(Drawable.e72_0),
        map_type_num_exp_74(Drawable.e74),
        map_type_num_exp_76(Drawable.e76_0),
        map_type_num_exp_78(Drawable.e78_0),
        map_type_num_exp_82(Drawable.e82_0),
        map_type_num_exp_84(Drawable.e84_0),
        map_type_num_exp_86(Drawable.e86_0),
        map_type_num_exp_88(Drawable.e88_0),
        map_type_num_max;

        private final int resId;
        private final String label;

        /**
         * Only map_type_num_max uses this, storing -1 as its resource id.
         */
        ExpressMapType() {
            resId = -1;
            label = null;
        }

        ExpressMapType(int resId) {
            this.resId = resId;
            label = null;
        }

        public int getResId() {
            return resId;
        }
    }

    public static int getMaxTypeNum() {
        // Returns 30, the number of expressway entries declared before the sentinel.
        return ExpressMapType.map_type_num_max.ordinal();
    }

    public static int getResourceId(int ordinal) {
        // Ordinals 0 to 29 give a drawable id, 30 gives the sentinel's -1, and anything else
        // throws ArrayIndexOutOfBoundsException.
        ExpressMapType mapType = ExpressMapType.values()[ordinal];
        return mapType.getResId();
    }
}

/*
 * Holds menu resource ids as public static int fields on an abstract class, so callers read each
 * id by name without creating an instance.
 */
package app.resources;

/** Menu resource ids */
public abstract class Menu2 {
    /**
     * Values rise by one per field in declaration order through menu_welcome, so no two names
     * share an id; the fields are not final, so they are not compile-time constants and cannot
     * serve as switch case labels.
     */
    public static int bottom_nav_menu = 2131623936;
    public static int bottom_navigation = 2131623937;
    public static int bottom_navigation_place = 2131623938;
    public static int creative_debugger_displayed_ad_activity_menu = 2131623939;
    public static int home = 2131623940;
    public static int main_expressway = 2131623941;
    public static int mapmenu = 2131623942;
    public static int mapmenu_place = 2131623943;
    public static int mediation_debugger_activity_menu = 2131623944;
    public static int menu_bitmapmap = 2131623945;
    public static int menu_content_radar = 2131623946;
    public static int menu_imageviewer = 2131623947;
    public static int menu_listview1 = 2131623948;
    public static int menu_listview2 = 2131623949;
    public static int menu_main_opendata = 2131623950;
    public static int menu_newslist = 2131623951;
    public static int menu_opendata = 2131623952;
    public static int menu_opendata_content = 2131623953;
    public static int menu_tw_tp_share = 2131623954;
    public static int menu_welcome = 2131623955;
}

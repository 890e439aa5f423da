/*
 * Exposes the app's layout resource ids as static int fields of an abstract class, each copied
 * from the matching R.layout entry when the class is first loaded. The fields are neither final
 * nor constant expressions, so code that reads them is not compiled against the numbers in R. Any
 * code can also reassign a field, which changes the layout that every later reader inflates.
 */
package app.resources;

/**
 * Static holders for layout resource ids, so callers can use these fields instead of R directly.
 */
public abstract class LayoutRes {
	/**
	 * Each field name matches its R.layout name exactly. A layout that is renamed or removed in
	 * resources has to change here too, or this class no longer compiles.
	 */
	public static int activity_news = R.layout.activity_news;
	public static int activity_image_viewer = R.layout.activity_image_viewer;
	public static int activity_main_bitmap_map = R.layout.activity_main_bitmap_map;
	public static int apapter_item_main = R.layout.apapter_item_main;
	public static int fragment_navigation_drawer = R.layout.fragment_navigation_drawer;
	public static int listitem_planet_row = R.layout.listitem_planet_row;
	public static int nav_menu_apapter_item_news = R.layout.nav_menu_apapter_item_news;
	public static int activity_main_place = R.layout.activity_main_place;
	public static int activity_place_detail = R.layout.activity_place_detail;
	public static int place_detail_review_row = R.layout.place_detail_review_row;
	public static int fragment_main_map_list = R.layout.fragment_main_map_list;
	public static int fragment_list_common = R.layout.fragment_list_common;
	public static int listitem_place = R.layout.listitem_place;
	public static int listview_travelguide_mainlist = R.layout.listview_travelguide_mainlist;
	public static int listitem_second = R.layout.listitem_second;
	public static int activity_main_taipei100 = R.layout.activity_main_taipei100;
	public static int activity_main_tw100 = R.layout.activity_main_tw100;
	public static int fragment_main_dummy_taipei100 = R.layout.fragment_main_dummy_taipei100;
	public static int fragment_main_dummy_tw100 = R.layout.fragment_main_dummy_tw100;
	public static int activity_main_opendata = R.layout.activity_main_opendata;
	public static int activity_content_opendata = R.layout.activity_content_opendata;
	public static int listitem_opendata = R.layout.listitem_opendata;
	public static int activity_welcome = R.layout.activity_welcome;
	public static int fragment_bitmap = R.layout.fragment_bitmap;
	public static int fragment_home = R.layout.fragment_home;
	public static int activity_main_radar = R.layout.activity_main_radar;
	public static int activity_content_rader = R.layout.activity_content_rader;
	public static int listitem_radar = R.layout.listitem_radar;
}

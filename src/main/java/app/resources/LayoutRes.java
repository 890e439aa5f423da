package app.resources;

/**
 * Static holders for layout resource ids, so callers can use these fields instead of R directly.
 */
public abstract class LayoutRes {
	public static int apapter_item_main = R.layout.apapter_item_main;
	public static int fragment_navigation_drawer = R.layout.fragment_navigation_drawer;
	public static int nav_menu_apapter_item_news = R.layout.nav_menu_apapter_item_news;
	public static int activity_place_detail = R.layout.activity_place_detail;
	public static int activity_welcome = R.layout.activity_welcome;
	public static int fragment_bitmap = R.layout.fragment_bitmap;
	public static int fragment_home = R.layout.fragment_home;
	public static int fragment_list_common = R.layout.fragment_list_common;
	public static int fragment_main_map_list = R.layout.fragment_main_map_list;
	public static int listitem_place = R.layout.listitem_place;
	public static int place_detail_review_row = R.layout.place_detail_review_row;
}

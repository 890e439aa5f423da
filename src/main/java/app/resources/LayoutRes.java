package app.resources;

/**
 * Static holders for layout resource ids, so callers can use these fields instead of R directly.
 */
public abstract class LayoutRes {
	public static int apapter_item_main = R.layout.apapter_item_main;
	public static int fragment_navigation_drawer = R.layout.fragment_navigation_drawer;
	public static int nav_menu_apapter_item_news = R.layout.nav_menu_apapter_item_news;
	public static int activity_main_opendata = R.layout.activity_main_opendata;
	public static int activity_content_opendata = R.layout.activity_content_opendata;
	public static int listitem_opendata = R.layout.listitem_opendata;
}

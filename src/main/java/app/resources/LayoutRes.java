package app.resources;

/**
 * Static holders for layout resource ids, so callers can use these fields instead of R directly.
 */
public abstract class LayoutRes {
	public static int apapter_item_main = R.layout.apapter_item_main;
	public static int fragment_navigation_drawer = R.layout.fragment_navigation_drawer;
	public static int nav_menu_apapter_item_news = R.layout.nav_menu_apapter_item_news;
	public static int activity_main_radar = R.layout.activity_main_radar;
	public static int activity_content_rader = R.layout.activity_content_rader;
	public static int listitem_radar = R.layout.listitem_radar;
	public static int activity_image_viewer = R.layout.activity_image_viewer;
}

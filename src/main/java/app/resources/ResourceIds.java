/*
 * Collects array resource ids as public static int fields so other code can reach them through one
 * class by field name. Each field copies its value from the matching R.array entry when the class
 * is first initialized, and holds no other state or logic.
 */
package app.resources;

/**
 * Declared abstract, so it cannot be instantiated; every member is static and is read through the
 * class name.
 */
public abstract class ResourceIds {
	/**
	 * These fields are not final, so any assignment elsewhere changes the id seen by every later
	 * reader, and none can serve as a switch case label because none is a compile-time constant.
	 */
	public static int colors_listitem = R.array.colors_listitem;
	public static int colors_listitem_txt = R.array.colors_listitem_txt;
	
	public static int array_county  = R.array.array_county;
	public static int entries_list_preference  = R.array.entries_list_preference;
	public static int entries_list_preference_value  = R.array.entries_list_preference_value;
	public static int entries_list_preference_map_radius  = R.array.entries_list_preference_map_radius;
	public static int entries_list_preference_value_map_radius  = R.array.entries_list_preference_value_map_radius;
	public static int entries_list_preference_map_mintime  = R.array.entries_list_preference_map_mintime;
	public static int entries_list_preference_value_map_mintime  = R.array.entries_list_preference_value_map_mintime;
	public static int entries_list_preference_map_minDistance  = R.array.entries_list_preference_map_minDistance;
	public static int entries_list_preference_value_map_minDistance  = R.array.entries_list_preference_value_map_minDistance;

	public static int type_travel_level  = R.array.type_travel_level;
	public static int type_travel_class  = R.array.type_travel_class;
	public static int type_restaurant_class  = R.array.type_restaurant_class;
	public static int type_activity_class  = R.array.type_activity_class;
	public static int maptype_travel  = R.array.maptype_travel;
	public static int maptype_mrt  = R.array.maptype_mrt;
	public static int maptype_expressway  = R.array.maptype_expressway;

	public static int news_keyword_define_local_travel  = R.array.news_keyword_define_local_travel;
	public static int news_keyword_define_travel = R.array.news_keyword_define_travel;
	public static int array_radar_default = R.array.array_radar_default;
	public static int array_travelradar = R.array.array_travelradar;
	
  public static int places = R.array.places;
  public static int places_define = R.array.places_define;

	public static int listitem = R.array.listitem;
	public static int listitem_en = R.array.listitem_en;
	
	public static int testEntries = R.array.testEntries;
	public static int array_opendata = R.array.array_opendata;
	
	public static int db_keyword = R.array.db_keyword;
}

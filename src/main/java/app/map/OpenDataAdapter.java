/*
 * Supplies list rows for one category of open-data records chosen by a type code. The constructor
 * reads the cached list from ItemDataHolder and turns the type code into a base offset into a
 * colour array that is loaded once from resources and shared by all instances. getView asks
 * getItem for the record at a row, and getItem maps that row's IndexValuePair to
 * ItemDataHolder.getItem. getView then casts the record to the class for the type code and builds
 * a numbered title, plus a distance line when coordinates and a last known location exist. Rows at
 * even 1-based positions get a background colour that shifts every 50 rows, and the rest stay
 * white.
 */
package app.map;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvirel.taipeimrt.opendata.ItemDataHolder;
import com.cyvirel.taipeimrt.opendata.IndexValuePair;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_10_tw_plice;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_11_tw_towed_field;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_1_Form_hotel;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_2_Form_attractions;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_3_Form_Food;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_5_Aboriginal_SPA;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_6_Hakka_Travel;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_7_Hakka_Tung_Blossom;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_8_culture_landscape;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_Forest;

import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.util.ArrayList;

/**
 * List adapter over the cached results from ItemDataHolder. The type code decides which
 * open-data record class each item is cast to and how its row is built.
 */
public class OpenDataAdapter extends BaseAdapter
{
	private Activity activity;
	/**
	 * Entries are cast to IndexValuePair in getItem, and a null list is treated like an empty one.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	private int type;
	/**
	 * Counts rows inflated since the latest constructor call; being static, it is shared by every
	 * adapter instance.
	 */
	private static int i_viewCreated = 0;
	/**
	 * Base offset into sa_colors, picked from the type code; codes missing from the switch keep 0,
	 * the same as forests.
	 */
	private int colorIndex = 0;
	/**
	 * Holds the colour most recently picked for a row; the constructor and getView both overwrite
	 * it.
	 */
	private String currColor;
	/**
	 * Loaded on the first construction only and kept for every later adapter; each entry must be
	 * text that Color.parseColor accepts.
	 */
	private static String[] sa_colors;

	public OpenDataAdapter(Activity activity, int i_type)
	{
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		type = i_type;
		items = ItemDataHolder.getCachedResults();
		i_viewCreated = 0;
		// No code maps to offset 8. For hotels the offset is 1, so with an 8-entry array currColor
		// starts as sa_colors[1].
		switch (i_type)
		{
			case 8389120: // forests
				colorIndex = 0;
				break;
			case 8389376: // hotels
				colorIndex = 1;
				break;
			case 8389377: // attractions
				colorIndex = 2;
				break;
			case 8389378: // food
				colorIndex = 3;
				break;
			case 8389380: // aboriginal spas
				colorIndex = 4;
				break;
			case 8389381: // Hakka travel
				colorIndex = 5;
				break;
			case 8389382: // Hakka tung blossom
				colorIndex = 6;
				break;
			case 8389383: // cultural landscapes
				colorIndex = 7;
				break;
			case 8389385: // police
				colorIndex = 9;
				break;
			case 8389392: // towed vehicle fields
				colorIndex = 10;
				break;
		}
		if (sa_colors == null)
			sa_colors = activity.getResources().getStringArray(ResourceIds.colors_listitem);
		// The modulo keeps any offset inside the array: offset 10 with 8 colours picks entry 2.
		// The array must not be empty, or this divides by zero.
		currColor = sa_colors[colorIndex % sa_colors.length];
	}

	@Override
	public int getCount()
	{
		// A null or empty list reports zero rows.
		if (items == null || (items != null && items.size() == 0))
		{
			return 0;
		}
		else
		{
			return items.size();
		}
	}

	@Override
	public Object getItem(int i_idx)
	{
		// As in getCount, a null or empty list gives no record; an index past the end still throws
		// from ArrayList.get.
		if (items == null || (items != null && items.size() == 0))
		{
			return null;
		}

		// This only logs, and the null check below still returns null for this row.
		if (items.get(i_idx) == null)
		{
			Log.e("TaiwanPlayMap", "alist.get(" + i_idx + ")==null");
		}

		// Each entry holds an index into ItemDataHolder's data, while i_idx is only the row
		// position. A null entry or a negative index yields null.
		IndexValuePair idxVal = (IndexValuePair)(items.get(i_idx));
		if (idxVal == null)
			return null;
		int i_index = idxVal.index;
		if (i_index < 0)
			return null;

		// Returned as a plain Object, which getView casts to the class matching the type code.
		return ItemDataHolder.getItem(i_index);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the id, so an id names a different record once the list
		// order changes.
		return position;
	}

	/**
	 * Caches the four views of an inflated row in its tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private static class ViewHolder
	{
		LinearLayout layout;
		ImageView image;
		TextView title, distance;
	}

	@Override
	public View getView(int i_idx, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		String display, s_lat, s_longi;

		// A recycled row keeps whatever the previous record set, so every visible property below
		// is set again on each call.
		if (convertView == null)
		{
			i_viewCreated++;
			convertView = inflater.inflate(LayoutRes.listitem_opendata, parent, false);
			holder = new ViewHolder();
			holder.layout = convertView.findViewById(ViewIds.ll_all);
			holder.image = convertView.findViewById(ViewIds.iv);
			holder.title = convertView.findViewById(ViewIds.tv_title);
			holder.distance = convertView.findViewById(ViewIds.tv_dist);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		try
		{
			// A null record makes the first getter in a known type's case throw, and the catch
			// then shows the message as the title.
			Object obj = getItem(i_idx);

			// Empty coordinates mean no distance is shown for this row.
			s_lat = "";
			s_longi = "";
			// Each case starts the title with the 1-based position; e.g. row 0 of the hotel list,
			// named A in city B and town C, reads "(1)A(B/C)".
			switch (type)
			{
				case 8389380: // aboriginal spas
					TW_5_Aboriginal_SPA spa = (TW_5_Aboriginal_SPA)obj;
					display = "(" + (i_idx + 1) + ")";
					if (spa.getName() != null)
					{
						display += spa.getName().trim();
					}
					if (spa.getRegion() != null)
					{
						display += "(" + spa.getRegion().trim() + ")";
					}
					// Both coordinates must be present; string concatenation turns them into the
					// text that is parsed later for the distance.
					if (spa.getLat() != null && spa.getLongi() != null)
					{
						s_lat = "" + spa.getLat();
						s_longi = "" + spa.getLongi();
					}
					break;

				case 8389383: // cultural landscapes
					TW_8_culture_landscape land = (TW_8_culture_landscape)obj;
					display = "(" + (i_idx + 1) + ")";
					// replaceAll with "\\ " strips every space from the city name.
					display += land.getName() + "-" + land.getCityName().replaceAll("\\ ", "");
					if (land.getLatitude() != null && land.getLongitude() != null)
					{
						s_lat = land.getLatitude();
						s_longi = land.getLongitude();
					}
					break;
				case 8389378: // food
					TW_3_Form_Food food = (TW_3_Form_Food)obj;
					display = "(" + (i_idx + 1) + ")";
					display += food.getName() + "(" + food.getCity() + "/" + food.getTown() + ")";
					if (food.getLat() != null && food.getLongi() != null)
					{
						s_lat = "" + food.getLat();
						s_longi = "" + food.getLongi();
					}
					break;
				case 8389381: // Hakka travel
					TW_6_Hakka_Travel hakka = (TW_6_Hakka_Travel)obj;

					display = "(" + (i_idx + 1) + ")";
					display += hakka.getTitle();

					if (hakka.getArea_name() != null && !hakka.getArea_name().isEmpty())
					{
						// Area and country names are joined with no separator, and only when the
						// area name is non-empty.
						display += "(" + hakka.getArea_name() + hakka.getCountry_name() + ")";
					}
					if (hakka.getLatitude() != null && hakka.getLongitude() != null)
					{
						s_lat = hakka.getLatitude();
						s_longi = hakka.getLongitude();
					}
					break;
				case 8389382: // Hakka tung blossom
					TW_7_Hakka_Tung_Blossom tung = (TW_7_Hakka_Tung_Blossom)obj;
					display = "(" + (i_idx + 1) + ")";
					display += tung.getViewpoint();
					if (tung.getLatitude() != null && tung.getLongitude() != null)
					{
						s_lat = tung.getLatitude();
						s_longi = tung.getLongitude();
					}
					break;
				case 8389376: // hotels
					TW_1_Form_hotel hotel = (TW_1_Form_hotel)obj;
					display = "(" + (i_idx + 1) + ")";
					display += hotel.getName() + "(" + hotel.getCity() + "/" + hotel.getTown() + ")";
					if (hotel.getLat() != null && hotel.getLongi() != null)
					{
						s_lat = "" + hotel.getLat();
						s_longi = "" + hotel.getLongi();
					}
					break;
				case 8389385: // police
					TW_10_tw_plice plice = (TW_10_tw_plice)obj;
					display = "(" + (i_idx + 1) + ")";
					display += plice.getName() + "(";
					// The newline puts the phone number on a second line of the title.
					display += plice.getPost() + plice.getAddress() + ")\n";
					display += plice.getTel();
					// Coordinates equal to 0.0 count as missing here, so no distance is shown for
					// them.
					if (plice.getLat() != null && plice.getLongi() != null
						&& plice.getLat() != 0.0 && plice.getLongi() != 0.0)
					{
						s_lat = "" + plice.getLat();
						s_longi = "" + plice.getLongi();
					}
					break;
				case 8389120: // forests
					TW_Forest forest = (TW_Forest)obj;
					display = "(" + (i_idx + 1) + ")";
					display += forest.getName() + "(" + forest.getJurisdiction() + "/" + forest.getJurisdiction_Gov() + ")";
					if (forest.getLandscape() != null && !forest.getLandscape().isEmpty())
					{
						display += forest.getLandscape();
					}
					if (forest.getLatitude() != null && forest.getLongitude() != null)
					{
						s_lat = forest.getLatitude();
						s_longi = forest.getLongitude();
					}
					break;
				case 8389377: // attractions
					TW_2_Form_attractions atra = (TW_2_Form_attractions)obj;
					display = "(" + (i_idx + 1) + ")";
					display += atra.getName() + "(" + atra.getCity() + "/" + atra.getTown() + ")";
					if (atra.getLat() != null && atra.getLongi() != null)
					{
						s_lat = "" + atra.getLat();
						s_longi = "" + atra.getLongi();
					}
					break;
				case 8389392: // towed vehicle fields
					TW_11_tw_towed_field tow = (TW_11_tw_towed_field)obj;
					display = "(" + (i_idx + 1) + ")";
					display += tow.getCityName() + " " + tow.getTowingFieldName();
					if (tow.getLatitude() != null && tow.getLongitude() != null && tow.getLatitude() != 0.0 && tow.getLongitude() != 0.0)
					{
						s_lat = "" + tow.getLatitude();
						s_longi = "" + tow.getLongitude();

						// Any coordinate text containing "null" is cleared, which keeps the
						// distance hidden.
						if (s_lat.contains("null"))
							s_lat = "";
						if (s_longi.contains("null"))
							s_longi = "";
					}
					break;

				default:
					// An unknown type code gets this title and no distance.
					display = "error!";
					s_lat = "";
					s_longi = "";
					Log.e("TaiwanPlayMap", "error i_type...");
					break;
			}

			holder.title.setText(display);
			// parseDouble throws on text that is not a number, and the catch then replaces the
			// title with the error.
			if (LocationMapHelper.lastLocation != null && !s_lat.isEmpty() && !s_longi.isEmpty())
			{
				double lat = Double.parseDouble(s_lat);
				double longi = Double.parseDouble(s_longi);
				// The result is treated as metres: 2345 becomes 2.345 before decimalFormat adds
				// the km unit, while 850 goes through integerFormat with the m unit.
				double dis = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation, lat, longi);
				String dist = activity.getString(StringResources.str_dist_to_you);
				if (dis >= 1000)
				{
					dist += LocationMapHelper.decimalFormat.format(dis / 1000) + activity.getString(StringResources.str_km);
				}
				else
				{
					dist += LocationMapHelper.integerFormat.format(dis) + activity.getString(StringResources.str_m);
				}
				// A negative distance hides the line instead of showing it.
				if (dis >= 0)
				{
					holder.distance.setText(dist);
					holder.distance.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.distance.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.distance.setVisibility(View.GONE);
			}
			holder.layout.invalidate();
			holder.image.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The row stays in the list with the error as its title, and the background below is
			// still applied.
			holder.title.setText("error: " + e.getLocalizedMessage());
		}
		// This runs whether or not the row built successfully. Only odd indexes (the 2nd, 4th, ...
		// rows) are coloured; the others are reset to white because the view may be recycled.
		if ((i_idx + 1) % 2 == 0)
		{
			// Positions cycle every 350 rows in seven 50-row blocks, each adding 0 to 6 to the
			// base offset; e.g. index 51 uses colorIndex + 1, and index 351 wraps to j = 1 and the
			// base colour again.
			int j = i_idx % 350;
			if (j < 50)
			{
				currColor = sa_colors[colorIndex % sa_colors.length];
				holder.layout.setBackgroundColor(Color.parseColor(currColor));
			}
			else
			{
				if (j < 100)
				{
					currColor = sa_colors[(colorIndex + 1) % sa_colors.length];
					holder.layout.setBackgroundColor(Color.parseColor(currColor));
				}
				else
				{
					if (j < 150)
					{
						currColor = sa_colors[(colorIndex + 2) % sa_colors.length];
						holder.layout.setBackgroundColor(Color.parseColor(currColor));
					}
					else
					{
						if (j < 200)
						{
							currColor = sa_colors[(colorIndex + 3) % sa_colors.length];
							holder.layout.setBackgroundColor(Color.parseColor(currColor));
						}
						else
						{
							if (j < 250)
							{
								currColor = sa_colors[(colorIndex + 4) % sa_colors.length];
								holder.layout.setBackgroundColor(Color.parseColor(currColor));
							}
							else
							{
								if (j < 300)
								{
									currColor = sa_colors[(colorIndex + 5) % sa_colors.length];
									holder.layout.setBackgroundColor(Color.parseColor(currColor));
								}
								else
								{
									// Covers j from 300 to 349, the last block of the cycle.
									currColor = sa_colors[(colorIndex + 6) % sa_colors.length];
									holder.layout.setBackgroundColor(Color.parseColor(currColor));
								}
							}
						}
					}
				}
			}
		}
		else
		{
			holder.layout.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
}

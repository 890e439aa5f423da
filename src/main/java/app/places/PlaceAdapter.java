/*
 * Supplies a list view with rows for the places in the static PlaceMarkers.foundPlaces list, so
 * the count and items follow whatever that shared list holds when the view asks. getView reuses
 * rows through a ViewHolder tag, then fills a numbered name line, a vicinity line with an optional
 * star rating, and a distance in metres or kilometres. Rows alternate between white and one colour
 * drawn at random from a resource array when the adapter is built. PlaceSearchTask sets the list
 * to null before a search, and getCount reports zero while it is null.
 */
package app.places;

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

import androidx.core.content.ContextCompat;

import app.resources.ResourceIds;
import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.util.Random;

public class PlaceAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;

	private static class ViewHolder {
		ImageView	icon;
		TextView		line1, line2, distanceText;
		LinearLayout rowLayout;
	}
	private String rowColor;
	/**
	 * Static and filled only while null, so the first adapter built loads it from resources and
	 * every later instance reuses that array.
	 */
	private static String[] colors;

	public PlaceAdapter(Activity activity) {
		this.activity = activity;

		inflater = LayoutInflater.from(activity);
		if (colors==null) {
			colors = activity.getResources().getStringArray(ResourceIds.colors_listitem);
		}
		// One colour is drawn per adapter, so all even rows of one list share it; nextInt already
		// returns a value below colors.length.
		Random random = new Random();
		int i = random.nextInt(colors.length);
		i %= colors.length;
		rowColor = colors[i];
	}

	@Override
	public int getCount() {
		return PlaceMarkers.foundPlaces==null ? 0 : PlaceMarkers.foundPlaces.size();
	}

	@Override
	public Object getItem(int position) {
		if(PlaceMarkers.foundPlaces==null || PlaceMarkers.foundPlaces.size()==0 || PlaceMarkers.foundPlaces.get(position)==null)
			return null;
		try {
			return PlaceMarkers.foundPlaces.get(position);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, or -1 when there is no place at that position.
		if(PlaceMarkers.foundPlaces==null || PlaceMarkers.foundPlaces.size()==0 || PlaceMarkers.foundPlaces.get(position)==null)
			return -1;
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Place place;
		String names="";
		String addr="";
		ViewHolder holder;
		View view;

		// A new row is inflated and its child views are looked up once, then kept in the tag so
		// recycled rows skip findViewById.
		if (convertView==null) {
			view = inflater.inflate(LayoutRes.listitem_place, parent, false);
			holder = new ViewHolder();
			holder.rowLayout = view.findViewById(ViewIds.ll_all);
			holder.line1 = view.findViewById(ViewIds.tv_line1);
			holder.line2 = view.findViewById(ViewIds.tv_line2);
			holder.distanceText = view.findViewById(ViewIds.tv_dist);
			holder.icon = view.findViewById(ViewIds.iv);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		try {
			place = (Place) getItem(position);
			if (place==null) {
				Log.e("TaiwanPlayMap", "error: arr at "+position+". place == null");
				// A null entry shows as a blank row; the list view needs a row for every position.
				holder.line1.setText(names);
				holder.line2.setText(addr);
				holder.distanceText.setVisibility(View.GONE);
				return view;
			}
			try {
				names = " "+place.getName();
				addr=place.getVicinity();
					if (place.getRating()!=null) {
						if (place.getRating()>0) {
							addr = "(★"+place.getRating()+")"+addr;
						}
					}
			} catch (Exception e) {
				names = "adapter error: at "+position+". "
					+ e.getLocalizedMessage();
				e.printStackTrace();
				addr = "";
			}
			// Numbering is one-based: position 0 with the name Cafe gives "(1)  Cafe", with two
			// spaces because names already starts with one.
			names = "("+Integer.toString(position+1)+") " + names;
			double dist;
			// A missing distance becomes -1, which hides the distance text below. At 1234 m,
			// dist/1000 = 1.234 goes through the decimal format plus the km string; at 850 m, the
			// integer format plus the m string is used.
			dist = place.getDistance()==null ? -1 : place.getDistance();
			String s;
			if (dist>=1000) {
				s = LocationMapHelper.decimalFormat.format(dist/1000) + activity.getString(StringResources.str_km);
			} else {
				s = LocationMapHelper.integerFormat.format(dist) + activity.getString(StringResources.str_m);
			}
			if(dist>=0) {
				holder.distanceText.setText(s);
				holder.distanceText.setVisibility(View.VISIBLE);
			} else {
				holder.distanceText.setText("");
				holder.distanceText.setVisibility(View.GONE);
			}
		} catch(Exception e) {
			e.printStackTrace();
			addr = "error.";
		}
		holder.icon.setVisibility(View.GONE);
		holder.line1.setText(names);
		holder.line2.setText(addr);
		holder.line1.requestLayout();
		holder.line2.requestLayout();
		// Even positions take this adapter's random colour and odd ones white, giving striped
		// rows.
		if (position%2==0) {
			holder.rowLayout.setBackgroundColor(Color.parseColor(rowColor));
		} else {
			holder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.white));
		}
		return view;
	}
}

/*
 * Adapts a list of menu label strings to list rows, reusing each row's views through a holder kept
 * in the row's tag. One position can be marked as selected: setSelectedPosition stores it and asks
 * the list to redraw. getView then paints that row with the selected background and black text,
 * and every other row with a black background and white or per-item text.
 */
package app.settings;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.ViewIds;

import java.util.ArrayList;

public class NavMenuAdapter extends BaseAdapter
{

	/**
	 * Static, so it counts rows inflated across all instances, and each new adapter resets it to
	 * zero.
	 */
	private static int inflatedCount;
	private ArrayList items;
	/**
	 * Per-position text colors as strings for Color.parseColor, indexed like items; while this is
	 * null, unselected rows get white text.
	 */
	private ArrayList colors;
	private LayoutInflater inflater;
	private int accentColor;
	private int selectedColor;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public NavMenuAdapter(Activity activity, ArrayList menuItems, int accentColor)
	{
		inflater = LayoutInflater.from(activity);
		this.items = menuItems;
		inflatedCount = 0;
		this.accentColor = accentColor;
		this.selectedColor = activity.getResources().getColor(ColorResources.map_menu_select);
	}

	public String getItem(int position)
	{
		return (String)items.get(position);
	}

	public void setSelectedPosition(int pos)
	{
		selectedPosition = pos;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return items == null? 0: items.size();
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View itemView, ViewGroup parent)
	{

		ItemHolder itemHolder;
		if (itemView == null)
		{
			++inflatedCount;

			itemView = inflater.inflate(LayoutRes.nav_menu_apapter_item_news, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.background = itemView.findViewById(ViewIds.LinearLayout1);
			itemHolder.title = itemView.findViewById(ViewIds.tv_title);
			itemView.setTag(itemHolder);
		}
		else
		{
			itemHolder = (ItemHolder)itemView.getTag();

		}

		String label = this.getItem(position);
		if(label != null) {
			// Every ';' is shown as '.', e.g. "Taipei;food" appears as "Taipei.food".
			label = label.replaceAll("\\;", ".");
		}
		itemHolder.title.setText(label);

		String color = "#ffd601";
		if(colors != null) {
			color = (String)colors.get(position);
		}

		if(selectedPosition == position) {
			itemHolder.background.setBackgroundColor(this.selectedColor);
			itemHolder.title.setTextColor(0xff000000);
		}
		else  {
			itemHolder.background.setBackgroundColor(0xff000000);
			if(colors != null) {
				itemHolder.title.setTextColor(Color.parseColor(color));
			}
			else {
				itemHolder.title.setTextColor(Color.parseColor("#ffffff"));
			}
		}

		return itemView;
	}

	private static class ItemHolder {

		LinearLayout background;
		TextView title;

		private ItemHolder() {

		}
	}

}

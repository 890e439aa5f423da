/*
 * Supplies the rows of a drawer ListView from a list of strings, recycling row views through a
 * ViewHolder kept in each view's tag. One selected position, set through setSelectedPosition,
 * decides each row's colors when getView binds it. The selected row gets the highlight color from
 * resources with black text. Other rows get a black background and either a per-row color or white
 * text.
 */
package com.cyvirel.taipeimrt.opendata;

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

public class DrawerItemAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * Static, so it counts inflated rows across all instances, and each constructor call resets it
	 * to zero.
	 */
	private static int createdViewCount;
	private int dataType;
	private boolean showMarker = false;
	/**
	 * -1 means no row is highlighted, since list positions start at 0.
	 */
	private int selectedPosition = -1;
	private int selectedColor;
	
	private ArrayList colorList;
	private ArrayList checkedFlags;
	
	public DrawerItemAdapter(Activity context, ArrayList itemList, int type)
	{
		inflater = LayoutInflater.from(context);
		items = itemList;
		createdViewCount = 0;
		dataType = type;
		selectedColor = context.getResources().getColor(ColorResources.map_menu_select);
		
	}
	
	private static class ViewHolder
	{
		TextView titleView;
		LinearLayout background;
	}
	
	@Override
	public String getItem(int position)
	{
		String item = (String) items.get(position);
		
		// The prefix needs all three: the flag on, a non-null item and a flag list; otherwise the
		// plain item is returned.
		if (showMarker && item != null && checkedFlags != null)
		{
			if ((boolean) checkedFlags.get(position))
			{
				return "☺" + item;
			}
		}
		
		return item;
	}
	
	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
		// Rebinds the visible rows so the old highlight is cleared and the new one is drawn.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		View v = convertView;
		
		// Only a freshly inflated row bumps the counter and looks up its child views; a recycled
		// row reuses the holder from its tag.
		if (v == null)
		{
			createdViewCount++;
			
			v = inflater.inflate(LayoutRes.apapter_item_main, parent, false);
			holder = new ViewHolder();
			
			holder.background = v.findViewById(ViewIds.LinearLayout1);
			holder.titleView = v.findViewById(ViewIds.tv_title);
			
			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}
		
		holder.titleView.setText(getItem(position));
		
		@SuppressWarnings("ConstantConditions")
		String colorCode = null;
		
		if (colorList != null)
		{
			colorCode = (String) colorList.get(position);
		}
		else
		{
			colorCode = "#ffd601";
		}
		
		if (selectedPosition == position) //selected
		{
			holder.background.setBackgroundColor(selectedColor);
			holder.titleView.setTextColor(Color.BLACK);
		}
		else // unselected
		{
			holder.background.setBackgroundColor(Color.BLACK);
			
			if (colorList != null)
				holder.titleView.setTextColor(Color.parseColor(colorCode));
			else
				holder.titleView.setTextColor(Color.parseColor("#ffffff"));
		}
		
		
		return v;
	}
	
}

/*
 * Supplies the navigation drawer's rows from a list of title strings, inflating each row once and
 * then reusing it through a ViewHolder stored in the view's tag. setSelectedPosition stores a
 * single highlighted index and triggers a redraw. getView then paints that row with the highlight
 * background and black text, and every other row black with white text. A null list is treated as
 * empty.
 */
package com.cyvirel.taipeimrt.radar;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import java.util.ArrayList;

class NavigationDrawerAdapter extends BaseAdapter {

    private LayoutInflater inflater;


    /**
     * Index of the highlighted row; the constructor sets -1, which matches no row, so nothing is
     * highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private boolean hasSelection = false;
    private ArrayList items;
    /**
     * Counts the views inflated by this adapter.
     */
    private static int m_iCountView = 0;

    public NavigationDrawerAdapter(Activity activity, ArrayList data) {
        super();
        selectedPosition = -1;
        inflater = LayoutInflater.from(activity);
        this.items = data;

        // The counter is static, so all adapters share it, and each new adapter starts the count
        // again from zero.
        m_iCountView = 0;

    }

    private static class ViewHolder {
        LinearLayout container;
        TextView titleView;
    }


    /**
     * notifyDataSetChanged makes the list call getView again for its visible rows, so the
     * previously highlighted row is repainted plain and the new one is highlighted.
     */
    public void setSelectedPosition(int iPos) {
        selectedPosition = iPos;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        //to handle NPE of obj
        if (items == null)
            return 0;

        return items.size();
    }

    @Override
    public String getItem(int position) {
        //to handle NPE of obj
        if (items == null)
            return "";

        // Each element is cast to String, and position must lie in 0..size-1.
        return (String) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its position.
        return position;
    }

    @Override
    public View getView(int index, View reuseableView, ViewGroup viewgroup) {

        ViewHolder holder;
        // A null view means the list has no recycled row to offer; either branch ends with a
        // holder bound to this row's container and title.
        if (reuseableView == null) {

            m_iCountView++;

            reuseableView = inflater.inflate(LayoutRes.apapter_item_main, viewgroup, false);

            holder = new ViewHolder();

            holder.container = reuseableView.findViewById(ViewIds.LinearLayout1);
            holder.titleView = reuseableView.findViewById(ViewIds.tv_title);

            reuseableView.setTag(holder);
        } else {
            holder = (ViewHolder) reuseableView.getTag();
        }


        String strTitle = getItem(index);

        holder.titleView.setText(strTitle);

        // Both branches set the background and the text color because a recycled row may still
        // carry the highlight from the position it showed before.
        if (selectedPosition == index) {
            holder.container.setBackgroundColor(Color.parseColor("#ffd601"));
            holder.titleView.setTextColor(Color.BLACK);
        } else {
            holder.container.setBackgroundColor(Color.BLACK);
            holder.titleView.setTextColor(Color.parseColor("#ffffff"));
        }

        return reuseableView;


    }
}

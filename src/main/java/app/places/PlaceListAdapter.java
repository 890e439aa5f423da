/*
 * Turns a list of strings into list rows with per-row text colours, an optional highlight marker
 * and a single selected row. Callers supply the items at construction. They may add parallel
 * colour and highlight lists through setColors and mark a row through setSelectedPosition, which
 * redraws the list. getView reuses rows through a ViewHolder cached in each view's tag and takes
 * its text from getItem, so the marker shows in the rendered text.
 */
package app.places;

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

public class PlaceListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * Counts inflated rows; being static, it is shared by every adapter instance and reset to zero
     * by each new one.
     */
    private static int inflatedCount=0;
    private boolean highlightEnabled = false;
    private ArrayList colors;
    private ArrayList highlighted;
    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private int selectedPosition = -1;
    private int selectedColor;
    public PlaceListAdapter(Activity activity, ArrayList items, int topMargin, int listHeight) {
        inflater = LayoutInflater.from(activity);
        // The list is kept by reference, so changes to it show only after the list is redrawn.
        this.items = items;
        inflatedCount=0;
        selectedColor = activity.getResources().getColor(ColorResources.map_menu_select);
    }

    /**
     * Per-row text colours and highlight flags, parallel to the items; a highlighted row gets a marker.
     */
    public void setColors(ArrayList colors, ArrayList highlighted) {
        this.colors = colors;
        this.highlighted = highlighted;
        // Highlighting is on only while a highlight list is set; passing null turns it off.
        this.highlightEnabled = highlighted != null;
    }

    private static class ViewHolder
    {
        LinearLayout container;
        TextView title;
    }
    @Override
    public String getItem(int position) {
        try {
            String item = (String) items.get(position);
            // A short highlight list or a null entry throws, and the catch turns it into the text
            // "error at N", e.g. "error at 3".
            if (highlightEnabled && item != null && highlighted != null && (Boolean) highlighted.get(position)) {
                return "☺" + item;
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "error at " + position;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws the list so the old selected row loses its colours and the new one gains them.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null) return 0;
        return items.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;

        if (convertView == null)
        {
            inflatedCount++;
            // Passing false for attachToRoot keeps the parent's layout params while leaving it to
            // the list to add the row.
            convertView = inflater.inflate(LayoutRes.apapter_item_main, parent, false);

            vh = new ViewHolder();
            vh.container=(LinearLayout)convertView.findViewById(ViewIds.LinearLayout1);
            vh.title = (TextView) convertView.findViewById(ViewIds.tv_title);

            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }
        String title = getItem(position);

        vh.title.setText(title);
        String textColor = "";
        try {
            // With no colour list every row gets the default code; a list too short for this
            // position throws, leaving an empty string, which falls back to white below.
            if (colors != null)
                textColor = (String) colors.get(position);
            else
                textColor = "#ffd601";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The selected row always uses the selected background and black text, ignoring its own
        // colour.
        if(selectedPosition==position) {
            vh.container.setBackgroundColor( selectedColor );
            vh.title.setTextColor(Color.BLACK);
        }
        else
        {
            vh.container.setBackgroundColor( Color.BLACK );
            // Only values starting with '#' are parsed; anything else, including an empty string,
            // falls back to white.
            if (textColor == null || textColor.trim().isEmpty() || !textColor.startsWith("#"))
                vh.title.setTextColor(Color.parseColor("#ffffff")); // this is white color code
            else {
                try {
                    // parseColor rejects malformed codes such as "#12" by throwing, and the catch
                    // falls back to white.
                    vh.title.setTextColor( Color.parseColor(textColor) );
                } catch( Exception ex ) {
                    ex.printStackTrace();
                    vh.title.setTextColor(Color.parseColor("#ffffff")); // this is white color code
                }
            }
        }

        return  convertView;
    }
}

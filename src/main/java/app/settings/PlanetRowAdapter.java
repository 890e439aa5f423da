/*
 * Shows a list of strings as RecyclerView rows, one title view per row. onCreateViewHolder
 * inflates the row layout and keeps its title view in a PlanetViewHolder. onBindViewHolder casts
 * the holder back and puts the string at that position into the title view.
 */
package app.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import java.util.ArrayList;

public class PlanetRowAdapter extends RecyclerView.Adapter {

    /**
     * The list is held by reference, so changes to it appear only after the adapter is notified;
     * every element must be a String for the cast in bindItem.
     */
    ArrayList items;

    public PlanetRowAdapter(ArrayList items, Context context) {
        this.items=items;
    }

    public void bindItem(PlanetViewHolder holder, int position){
        holder.titleView.setText(((String) this.items.get(position)).toString());

    }

    static public class PlanetViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleView;

        public PlanetViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.tv_title);

        }
    }

    @Override
    public PlanetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.listitem_planet_row,
                parent, false);
        return new PlanetViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PlanetViewHolder) holder, position);

    }
}

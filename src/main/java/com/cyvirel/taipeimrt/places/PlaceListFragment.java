/*
 * Lists the places found by the last search, which are read from the static
 * PlaceMarkers.foundPlaces, and shows test entries from resources when there are none. Tapping a
 * real place starts a detail search through PlaceMarkers.startSearch and posts its result to
 * Fragment_Map_Place.mapHandler, so that handler must exist before the tap. The action bar title
 * shows the result count and the selected place-type label. onResume expects the host to be a
 * WelcomeActivity whenever real results are shown.
 */
package com.cyvirel.taipeimrt.places;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cyvirel.taipeimrt.welcome.WelcomeActivity;

import app.places.Place;
import app.places.PlaceAdapter;
import app.places.PlaceMarkers;
import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lists the places found by the last place search.
 */
public class PlaceListFragment extends Fragment {
    private AlertDialog dialog;
    private ListView listView;
    private PlaceAdapter adapter;
    /**
     * Row to scroll back to when the list is rebuilt; a value of 0 leaves the list at the top, and
     * it is reset by resetList and loadTestEntries.
     */
    private int selectedIndex = 0;

    private void updateTitle() {
        if (this.getActivity() == null) return;
        AppCompatActivity mainActivity = (AppCompatActivity) this.getActivity();
        ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            String itemName = getString(StringResources.item_place);
            // For example, with 12 results, the label "Cafe" and item_place "Places", the title
            // becomes "CAFE:(12)PLACES"; a negative PlaceMarkers.selectedIndex leaves the label
            // out.
            if (adapter != null) itemName = "(" + adapter.getCount() + ")" + itemName;

            if (PlaceMarkers.selectedIndex >= 0) {
                String place = PlaceMarkers.placeTypeLabels[PlaceMarkers.selectedIndex];
                itemName = place + ":" + itemName;
            }
            itemName = itemName.toUpperCase(Locale.getDefault());
            actionBar.setTitle(itemName);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            this.getActivity().invalidateOptionsMenu();
        }
    }

    private void loadPlaces(Activity activity) {
        ArrayList<Place> result = PlaceMarkers.foundPlaces;
        if ((result == null) || (result.size() == 0)) return;

        // The old adapter is notified and dropped before a new PlaceAdapter is built for the
        // current results.
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        if ((activity == null) || (listView == null)) return;
        adapter = new PlaceAdapter(activity);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (selectedIndex < 0) listView.setSelection(0);
        else if (selectedIndex > 0) listView.setSelection(selectedIndex);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ((dialog != null) && dialog.isShowing()) {
                    AppUtils.showToast(getActivity(), "bypass! dialog is show!");
                    return;
                }
                if ((PlaceMarkers.foundPlaces == null)
                        || (PlaceMarkers.foundPlaces.size() <= 0)
                        || (adapter == null)) {
                    return;
                }
                // Uses the click position as an index into foundPlaces, so the adapter's rows must
                // keep the same order as that list.
                Place place = (Place) PlaceMarkers.foundPlaces.get(position);
                // The reference only gates the tap; the detail search is started with the place
                // id.
                if ((place == null) || (place.getReference() == null) || place.getReference().trim().isEmpty()) {
                    Log.e("TaiwanPlayMap", "no place data.");
                    return;
                }
                selectedIndex = position;
                final String placeId = place.getPlaceId();
                final Double rating = place.getRating();
                // Only positive ratings are passed on as text, e.g. 4.5 becomes "4.5", while null
                // or 0.0 become "".
                String strRating = "";
                if (rating != null) {
                    if (place.getRating() > 0.0) strRating = "" + place.getRating();
                }
                if ( Fragment_Map_Place.mapHandler != null) {
                    PlaceMarkers.startSearch(PlaceListFragment.this.getActivity(), Fragment_Map_Place.mapHandler, position, placeId, strRating);
                }
            }
        });
    }

    /**
     * Drops the shown results, before Fragment_Map_Place lets go of this fragment for a new search.
     */
    public void resetList(Activity activity) {
        adapter = null;
        selectedIndex = 0;
        if (listView != null) listView.setAdapter(null);
    }

    /**
     * Fills the list with the testEntries resource array through a plain ArrayAdapter and resets
     * the remembered row to 0.
     */
    public void loadTestEntries(Activity activity) {
        if (activity == null) return;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        String[] places = getResources().getStringArray(ResourceIds.testEntries);
        ArrayList<String> listTitle = new ArrayList<>(Arrays.asList(places));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_expandable_list_item_1, listTitle);
        listView.setAdapter(dataAdapter);
        selectedIndex = 0;
    }

    /**
     * Chooses between real results and test entries; loadPlaces itself returns early on an empty
     * result.
     */
    public void loadList(Activity activity) {
        ArrayList<Place> result = PlaceMarkers.foundPlaces;
        if ((result == null) || (result.size() <= 0)) {
            loadTestEntries(activity);
            return;
        }
        loadPlaces(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(LayoutRes.fragment_list_common, container, false);
        // The list view must be found before loadList runs, or loadPlaces bails out without
        // setting an adapter.
        listView = (ListView) rootView.findViewById(ViewIds.lv_frag1);
        loadList(getActivity());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host's progress indicator is hidden only when real results were loaded, so the
        // WelcomeActivity cast runs only in that case.
        if (adapter != null) ((WelcomeActivity) this.getActivity()).hideProgress();
        updateTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any dialog still held so it does not stay shown after the fragment stops.
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }
}

/*
 * Drawer fragment that lists the place types and tells its host activity which one was picked.
 * onAttach requires the activity to implement NavigationDrawerCallbacks, and onCreateView must
 * build the ListView before the host calls setUp, which fills the list and links the DrawerLayout
 * and toggle. A list click closes the drawer and reports the position, but only if it differs from
 * the current one. The picked position survives recreation through the saved state, and a
 * preference flag records that the user has opened the drawer once.
 */
package com.cyvirel.taipeimrt.places;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import app.places.PlaceListAdapter;
import app.resources.Drawable;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringResources;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment_Place extends Fragment {
    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position_map";

    /**
     * Preference key recording whether the user has already learned about the drawer.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * The host activity from onAttach, cleared in onDetach, so selections made while detached are
     * not reported.
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private View drawerView;
    /**
     * -1 means nothing is picked yet; after recreation it is restored from the saved state.
     */
    private int currentPosition = -1;
    private boolean learnedDrawer;
    /**
     * True when the fragment was rebuilt from saved state; it stops setUp from opening the drawer
     * on its own again.
     */
    private boolean fromSavedState;
    private PlaceListAdapter drawerAdapter;

    /**
     * The drawer closes even when the position is ignored. Picking the current position again
     * reports nothing, so the host's search is not repeated. If setUp has not run yet (adapter
     * null), the position is dropped and currentPosition stays unchanged.
     */
    private synchronized void selectItem(int position, boolean confirm) {
        if ((drawerLayout != null) && confirm) {
            drawerLayout.closeDrawer(drawerView);
        }
        if ((position < 0) || (position == currentPosition)) {
            return;
        }
        if (drawerAdapter == null) return;

        currentPosition = position;
        if (drawerListView != null) {
            drawerListView.setSelection(position);
            drawerAdapter.setSelectedPosition(currentPosition);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(currentPosition);
        }
    }

    /**
     * Lists the place types of R.array.places, numbered from 1, and ties the drawer to the action
     * bar. The drawer opens on its own until the user has opened it once.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        String[] names = getResources().getStringArray(ResourceIds.places);
        // Each entry is trimmed and numbered from 1, e.g. " Cafe" at index 0 becomes "(1)Cafe";
        // the numbering changes only the labels, while the indexes still match the places array.
        for (int i = 0; i < names.length; i++) names[i] = "(" + (i + 1) + ")" + names[i].trim();
        drawerAdapter = new PlaceListAdapter(getActivity(), new ArrayList<String>(Arrays.asList(names)), 6291460, -1);
        drawerListView.setAdapter(drawerAdapter);
        // After recreation this only restores the highlight; the host is not called again, so no
        // search reruns.
        if (currentPosition >= 0) drawerAdapter.setSelectedPosition(currentPosition);

        drawerLayout.setDrawerShadow(Drawable.drawer_shadow, Gravity.START);
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, null,
                StringResources.navigation_drawer_open, StringResources.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Skipped when the fragment is no longer added, because getActivity() would have
                // no activity to write preferences for or to refresh.
                if (!isAdded()) return;
                if (!learnedDrawer) {
                    learnedDrawer = true;
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
                // Lets the host rebuild its menu now that the drawer is open.
                getActivity().invalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        if (!learnedDrawer && !fromSavedState) drawerLayout.openDrawer(drawerView);
        // Aligns the toggle's indicator with the drawer's current open state.
        drawerToggle.syncState();
    }

    public void closeDrawer() {
        if (drawerLayout != null) drawerLayout.closeDrawer(drawerView);
    }

    public boolean isDrawerOpen() {
        return ((drawerLayout != null) && drawerLayout.isDrawerOpen(drawerView));
    }

    public void openDrawer() {
        if (drawerLayout != null) drawerLayout.openDrawer(drawerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        if (drawerToggle != null) drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of
        // the drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        learnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            // getInt returns 0 if the key is missing, so a bundle saved without it would restore
            // the first item.
            currentPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            fromSavedState = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(LayoutRes.fragment_navigation_drawer, container, false);
        // Selection goes through selectItem, which ignores repeat clicks on the current item.
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A list click always asks for the drawer to close.
                selectItem(position, true);
            }
        });
        return drawerListView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false without calling super until setUp has created the toggle.
        if (drawerToggle == null) return false;
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the highlight and suppress the automatic open after
        // recreation.
        outState.putInt(STATE_SELECTED_POSITION, currentPosition);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}

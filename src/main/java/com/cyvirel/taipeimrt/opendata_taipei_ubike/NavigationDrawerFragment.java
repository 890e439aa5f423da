/*
 * Shows a numbered list of string-array entries in a navigation drawer and reports the chosen
 * position to the host activity through NavigationDrawerCallbacks. onCreateView only inflates an
 * empty ListView. The host must then call setUp, which fills the adapter, binds the DrawerLayout
 * and the container view, and builds the ActionBarDrawerToggle. Until that call the open, close
 * and menu methods do nothing. Row clicks go through selectItem, which closes the drawer, ignores
 * repeats, then updates the list, the adapter and the callback. A shared-preference flag records
 * that the drawer has been opened once, and the selected position is written to the saved-instance
 * bundle.
 */
package com.cyvirel.taipeimrt.opendata_taipei_ubike;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvirel.taipeimrt.R;
import com.cyvirel.taipeimrt.opendata.DrawerItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationDrawerFragment extends Fragment {
    private NavigationDrawerCallbacks callbacks;

    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private View fragmentContainerView;

    /**
     * Index of the highlighted row, or -1 when nothing is selected; setUp and selectItem keep it
     * inside the adapter's range or at -1.
     */
    private int currentSelectedPosition = -1;
    /**
     * True after a recreation; it stops setUp from opening the drawer as an introduction a second
     * time.
     */
    private boolean fromSavedInstanceState;
    /**
     * Mirrors the "navigation_drawer_learned" preference; once true, setUp no longer opens the
     * drawer automatically.
     */
    private boolean userLearnedDrawer;

    private DrawerItemAdapter adapter;



    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so on a fresh install setUp may open the drawer to introduce it.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            // Reads the key that onSaveInstanceState writes; setUp later replaces this value with
            // its own mapTypePosition argument.
            currentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position_map");
            fromSavedInstanceState = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that onOptionsItemSelected receives action-bar clicks and can pass them to the
        // drawer toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position, true);
            }
        });
        return drawerListView;
    }

    /**
     * The drawer closes only for real clicks. A negative index or a repeat tap then returns early.
     * For example, with row 2 current, tapping row 2 again only closes the drawer and does not
     * notify the host again.
     */
    private synchronized void selectItem(int position, boolean isClick) {
        if (drawerLayout != null && isClick) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }

        if (position < 0 || position == currentSelectedPosition) {
            return;
        }

        // The adapter is null until setUp runs, so clicks before that call change nothing.
        if (adapter == null) {
            return;
        }

        currentSelectedPosition = position;
        if (drawerListView != null) {
            drawerListView.setSelection(currentSelectedPosition);
            adapter.setSelectedPosition(currentSelectedPosition);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(currentSelectedPosition);
        }

    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(fragmentContainerView);
        }
    }

    /**
     * Must run after onCreateView, because it writes into drawerListView; fragmentId names the
     * drawer's container view in the activity. The close flag decides the drawer's final state
     * once the posted runnable runs.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, int mapType, int mapTypePosition, final boolean close) {
        String[] array;
        // Only this one mapType value selects the R.array.ubike resource; every other value uses
        // R.array.arr_taipei.
        if (mapType == 6291462) {
            array = getResources().getStringArray(R.array.ubike);
        } else {
            array = getResources().getStringArray(R.array.arr_taipei);
        }

        // An out-of-range position, such as 5 for a 3-entry array, becomes -1, so no row is
        // highlighted.
        if (mapTypePosition >= 0 && mapTypePosition < array.length) {
            currentSelectedPosition = mapTypePosition;
        } else {
            currentSelectedPosition = -1;
        }


        // Each label gets a 1-based prefix and is cut at its first ';'. For example, "Abc;xyz" at
        // index 0 becomes "(1)Abc" and "Def" at index 1 becomes "(2)Def".
        for (int i = 0; i < array.length; i++) {
            if (!array[i].contains(";")) {
                array[i] = "(" + (i + 1) + ")" + array[i];
            } else {
                String result = array[i].substring(0, array[i].indexOf(";"));
                array[i] = "(" + (i + 1) + ")" + result;
            }
        }

        // Arrays.asList returns a fixed-size view, so the entries are copied into a resizable
        // ArrayList before they go to the adapter.
        final ArrayList<String> list = new ArrayList<String>(Arrays.asList(array));

        adapter = new DrawerItemAdapter(getActivity(), list, mapType);
        drawerListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (currentSelectedPosition >= 0) {
            drawerListView.setItemChecked(currentSelectedPosition, true);
            adapter.setSelectedPosition(currentSelectedPosition);
        }

        // Every later openDrawer, closeDrawer and isDrawerOpen call targets this view.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, null,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // Drawer events can arrive after the fragment is detached, when getActivity()
                // would return null.
                if (!isAdded()) {
                    return;
                }
                // Rebuilds the options menu so it reflects the new drawer state.
                getActivity().invalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }


                // The first opening by any route persists the flag, so later setUp calls do not
                // force the drawer open again.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean("navigation_drawer_learned", true).apply();
                }
                getActivity().invalidateOptionsMenu();
                syncState();
            }
        };

        // The row is highlighted again now that the toggle exists, and the list scrolls so that
        // the row is visible.
        if (currentSelectedPosition >= 0) {
            adapter.setSelectedPosition(currentSelectedPosition);
            drawerListView.setItemChecked(currentSelectedPosition, true);
            drawerListView.setSelection(currentSelectedPosition);
            drawerListView.smoothScrollToPosition(currentSelectedPosition);
        }

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if ((!close || currentSelectedPosition < 0)
                && !userLearnedDrawer && !fromSavedInstanceState) {
            this.drawerLayout.openDrawer(fragmentContainerView);
        }

        // Apply the final drawer state and sync the toggle later on the UI thread.
        // Posted, so it runs after the openDrawer call above. The final state is closed when
        // close is true and open otherwise, whatever userLearnedDrawer says.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (close) {
                    closeDrawer();
                } else {
                    openDrawer();
                }
                drawerToggle.syncState();
            }
        });

        // Without this registration the toggle's onDrawerOpened and onDrawerClosed overrides above
        // would never run.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position_map", currentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any activity hosting this fragment must implement NavigationDrawerCallbacks, or
            // attaching fails with this exception.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem does not notify an activity the fragment has left.
        callbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before setUp there is no toggle, so the click is left for other handlers.
        if (drawerToggle == null) {
            return false;
        }

        // The toggle consumes clicks on the drawer indicator and opens or closes the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the 0-based index of a newly selected row, but only when it differs from the
     * previous one.
     */
    public static interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(int position);
    }

}

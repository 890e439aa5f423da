package com.cyvirel.taipeimrt.radar;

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
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.resources.ResourceIds;
import app.resources.Drawable;
import app.resources.LayoutRes;
import app.resources.StringResources;

import java.util.ArrayList;
import java.util.Arrays;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position_";

    /**
     * Shared preference key that tracks whether the user has opened the drawer manually.
     */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned_";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
	private NavigationDrawerCallbacks callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
	private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
	private ListView drawerListView;
    private View fragmentContainerView;

    private int selectedPosition = -1;
    private boolean fromSavedState;
    private boolean userLearnedDrawer;
    private String keySuffix = "";
    private NavigationDrawerAdapter adapter;

    public NavigationDrawerFragment() {
    }



    /**
     * Selects a drawer row. A tap always closes the drawer first, even if the row is already
     * selected. A negative or unchanged position stops after that, so tapping the same row again
     * does not re-notify the activity. Before setUp builds the adapter, nothing further happens.
     */
    synchronized private void selectItem(int position, boolean isFirst) {

        if (null != drawerLayout && isFirst) {

            drawerLayout.closeDrawer(fragmentContainerView);

        }

        // This guard keeps the callback firing only on a real change of selection.
        if (position >= 0 && position != selectedPosition) {
            if (adapter == null) {
                return;
            }

            this.selectedPosition = position;

            if (drawerListView != null) {
                drawerListView.setSelection(selectedPosition);
                adapter.setSelectedPosition(selectedPosition);
            }

            if (callbacks != null) {
                callbacks.onNavigationDrawerItemSelected(selectedPosition);
            }

        }
    }

	public void closeDrawer() {
		if(drawerLayout != null)
        {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
	}
    
    public boolean isDrawerOpen() {
    	if(drawerLayout == null)
    		return false;
    	
    	return drawerLayout.isDrawerOpen(fragmentContainerView);
    }
    
    public void openDrawer() {
    	if(drawerLayout != null)
        {
            drawerLayout.openDrawer(fragmentContainerView);
        }
    }

    /**
     * Builds the drawer menu and binds the toggle. It must run after onCreateView, because
     * drawerListView is used directly. A negative iLastPageIdx keeps the position restored in
     * onCreate. bPortrait decides the drawer state applied after layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, int menu_idx, int iLastPageIdx, boolean bPortrait, String subtitle) {

        String[] items;

        // Only these three menu ids produce items. Any other id, or an empty array, returns before
        // drawerLayout is stored, so closeDrawer, openDrawer and isDrawerOpen stay harmless
        // no-ops.
        switch (menu_idx) {
            // travel radar menu
            case 6291472:
                items = getResources().getStringArray(ResourceIds.array_travelradar);
                break;

            // default radar menus
            case 6291473:
            case 6291474:
                items = getResources().getStringArray(ResourceIds.array_radar_default);
                break;

            default:
                return;
        }

        if(items == null || items.length == 0)
            return;

        if(subtitle != null) {
            // The subtitle is appended to the key of the learned-drawer flag, so each subtitle keeps
            // its own flag; onCreate read it before the suffix was known.
            keySuffix += subtitle;
            userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getBoolean(PREF_USER_LEARNED_DRAWER + keySuffix, false);
        }

        // A valid last page takes precedence over a position restored from saved state.
        if(iLastPageIdx >= 0) {
            selectedPosition = iLastPageIdx;
        }



        // Prefixes each title with its 1-based number. For example, item 0 "Foo" becomes "(1)Foo".
        for(int i = 0; i<items.length; i++) {

            String idxStr = "(" + Integer.toString(i+1) + ")";

            items[i] = (idxStr + items[i]).trim();
        }

        // The array is copied into a new ArrayList, so the adapter does not hold a list backed by
        // the string array.
        adapter = new NavigationDrawerAdapter(getActivity(), new ArrayList<String>(Arrays.asList(items)));

        drawerListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // This must come after setAdapter, because setting an adapter clears the list's checked
        // states.
        if(-1 < selectedPosition) {
            drawerListView.setItemChecked(selectedPosition, true);
            adapter.setSelectedPosition(selectedPosition);
        }

        // The drawer is opened and closed by this view, so fragmentId must name the drawer child
        // of drawerLayout.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(Drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        
        
        
        drawerToggle = new ActionBarDrawerToggle(
                getActivity(), /* host Activity */
                this.drawerLayout, /* DrawerLayout object */
                null, /* no toolbar */
                StringResources.navigation_drawer_open,  /* "open drawer" description for accessibility */
                StringResources.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // The drawer can report after the fragment is detached, when getActivity() would
                // be null.
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // Same detach guard as onDrawerClosed, before getActivity() is used.
                if (!isAdded()) {
                    return;
                }

                if (!userLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    userLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    // Stored under the suffixed key, so the flag applies per subtitle.
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER + keySuffix, true).apply();
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                syncState();
            }
        };


        // Repeats the highlight and scrolls so the selected row is visible when the drawer first
        // shows.
        if(selectedPosition >= 0)
        {
        	adapter.setSelectedPosition(selectedPosition);
            drawerListView.setItemChecked(selectedPosition, true);
            drawerListView.setSelection(selectedPosition);
            drawerListView.smoothScrollToPosition(selectedPosition);
        }

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if((bPortrait && selectedPosition >= 0) || userLearnedDrawer || fromSavedState)
        {

        }
        else
        {
            // Opened only on first use. It stays closed when a portrait launch already has a page,
            // when the user opened it before, or when state was restored.
            this.drawerLayout.openDrawer(fragmentContainerView);
        }

        // Apply the initial drawer state once the layout is ready.
        // Runs after the layout pass and overrides the open or close above. Portrait ends closed
        // and landscape ends open, then the toggle icon is synced to that state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                if(bPortrait){
                    closeDrawer();
                }else {
                    openDrawer();
                }

                drawerToggle.syncState();


            }
        });

        // Registered last, so the open/close listeners only see drawer events after the initial
        // state is set.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the callbacks; otherwise attaching fails here with
            // a clearer message.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        if(drawerToggle != null)
        {
        	  drawerToggle.onConfigurationChanged(newConfig);
        }
        
      
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER + keySuffix, false);

        if (savedInstanceState != null) {
            // Marks a restore so setUp does not auto-open the drawer again.
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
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
       
        drawerListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view,
					int position, long id) {
				
				selectItem(position, true);
				
			}
		
        });
        
        
        return drawerListView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so selections made after detach do not reach the old activity.
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// Before setUp creates the toggle, options items are reported as unhandled.
    	if(drawerToggle == null)
    		return false;
    	
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the plain key that onCreate reads before setUp sets the suffix; -1 means
        // nothing is selected yet.
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }
}

/*
 * Hosts the navigation drawer list that switches between open data sets and reports each pick to
 * the owning activity through NavigationDrawerCallbacks. onAttach requires the activity to
 * implement that interface. onCreateView builds the ListView, and setUp must come after it to fill
 * the list, bind the DrawerLayout and create the toggle. The current position is shared by setUp,
 * clicks and saved state, and selectItem is the only path that calls back. A stored preference
 * records whether the user has ever opened the drawer, which stops it from opening itself on later
 * runs.
 */
package com.cyvirel.taipeimrt.opendata;

import android.app.Activity;
import android.app.Fragment;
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

import app.resources.Drawable;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringResources;

import java.util.ArrayList;
import java.util.Arrays;

public class NavigationDrawerFragment extends Fragment
{
	public interface NavigationDrawerCallbacks
	{
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}
	
	private NavigationDrawerCallbacks callbacks;
	
	private ActionBarDrawerToggle drawerToggle;
	
	private DrawerLayout drawerLayout;
	private ListView drawerListView;
	private View fragmentContainerView;
	
	private DrawerItemAdapter adapter;
	
	/**
	 * -1 means nothing is selected; setUp replaces it with the position mapped from the type code.
	 */
	private int currentSelectedPosition = -1;
	private boolean drawerLearned;
	private boolean restoredState;
	
	public NavigationDrawerFragment()
	{
	}
	
	/**
	 * The drawer closes first whenever asked, even if the selection then turns out unchanged. A
	 * negative position, the current position, or a call before setUp has built the adapter all
	 * return without a callback, so clicking the selected row again does not reload its data.
	 */
	private synchronized void selectItem(final int position, boolean closeDrawer)
	{
		if (drawerLayout != null && closeDrawer)
		{
			drawerLayout.closeDrawer(fragmentContainerView);
		}
		
		if (position < 0 || position == currentSelectedPosition)
			return;
		
		if (adapter == null)
			return;
		
		currentSelectedPosition = position;
		if (drawerListView != null)
		{
			drawerListView.setSelection(currentSelectedPosition);
			adapter.setSelectedPosition(currentSelectedPosition);
		}
		
		if (callbacks != null)
		{
			callbacks.onNavigationDrawerItemSelected(currentSelectedPosition);
		}
	}
	
	public void closeDrawer()
	{
		if (drawerLayout != null)
		{
			drawerLayout.closeDrawer(fragmentContainerView);
		}
	}
	
	public boolean isDrawerOpen()
	{
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
	}
	
	public void openDrawer()
	{
		if (drawerLayout != null)
		{
			drawerLayout.openDrawer(fragmentContainerView);
		}
	}
	
	@SuppressWarnings("ConstantConditions")
	public void setUp(int fragmentId, DrawerLayout drawerLayout, final int type, final boolean close)
	{
		// Each known type code picks a fixed list position, and any other code replaces the whole
		// list with one error row at position 0.
		String[] itemList = getResources().getStringArray(ResourceIds.array_opendata);
		
		// map the open data type to its position in the list
		if (type == 8389120)
		{
			currentSelectedPosition = 0;
		}
		else if (type == 8389376)
		{
			currentSelectedPosition = 1;
		}
		else if (type == 8389377)
		{
			currentSelectedPosition = 2;
		}
		else if (type == 8389378)
		{
			currentSelectedPosition = 3;
		}
		else if (type == 8389380)
		{
			currentSelectedPosition = 4;
		}
		else if (type == 8389381)
		{
			currentSelectedPosition = 5;
		}
		else if (type == 8389382)
		{
			currentSelectedPosition = 6;
		}
		else if (type == 8389383)
		{
			currentSelectedPosition = 7;
		}
		else if (type == 8389385)
		{
			currentSelectedPosition = 8;
		}
		else if (type == 8389392)
		{
			currentSelectedPosition = 9;
		}
		else
		{
			itemList = new String[]{"error"};
			currentSelectedPosition = 0;
		}
		
		int i = 0;
		
		// Numbers each row from 1, so an entry "A" at index 0 becomes "(1)A".
		while (i < itemList.length)
		{
			itemList[i] = "(" + (i + 1) + ")" + itemList[i];
			i++;
		}
		
		final ArrayList itemArrayList = new ArrayList(Arrays.asList(itemList));
		adapter = new DrawerItemAdapter(getActivity(), itemArrayList, type);
		
		// drawerListView is created in onCreateView, so that must run before setUp.
		drawerListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		if (currentSelectedPosition >= 0)
		{
			drawerListView.setItemChecked(currentSelectedPosition, true);
			drawerListView.setSelection(currentSelectedPosition);
			adapter.setSelectedPosition(currentSelectedPosition);
		}
		
		// The drawer view and layout are stored only here, so openDrawer, closeDrawer and
		// selectItem leave the drawer alone until setUp runs.
		fragmentContainerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		
		this.drawerLayout.setDrawerShadow(Drawable.drawer_shadow, GravityCompat.START);
		
		drawerToggle = new ActionBarDrawerToggle(
				getActivity(),
				this.drawerLayout,
				null,
				StringResources.navigation_drawer_open,
				StringResources.navigation_drawer_close)
		{
			@Override
			public void onDrawerClosed(View drawerView)
			{
				super.onDrawerClosed(drawerView);
				// The drawer can close after the fragment is detached, when getActivity may be
				// null, so the menu refresh is skipped.
				if (!isAdded())
				{
					return;
				}
				
				getActivity().invalidateOptionsMenu();
				
				syncState();
			}
			
			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
				if (!isAdded())
				{
					return;
				}
				
				// The first open saves the flag to the default preferences, so later setUp calls
				// stop opening the drawer by themselves.
				if (!drawerLearned)
				{
					drawerLearned = true;
					PreferenceManager.getDefaultSharedPreferences(getActivity())
							.edit()
							.putBoolean("navigation_drawer_learned", true)
							.apply();
				}
				
				getActivity().invalidateOptionsMenu();
				
				syncState();
			}
		};
		
		if (currentSelectedPosition >= 0)
		{
			adapter.setSelectedPosition(currentSelectedPosition);
			drawerListView.setItemChecked(currentSelectedPosition, true);
			drawerListView.setSelection(currentSelectedPosition);
			drawerListView.smoothScrollToPosition(currentSelectedPosition);
		}
		
		drawerToggle.syncState();
		
		// Auto-opens only with no selection or when the caller wants the drawer open, and only for
		// a user who has never opened it and not when restoring after a recreate.
		if (currentSelectedPosition < 0 || !close)
		{
			if (!drawerLearned && !restoredState)
			{
				this.drawerLayout.openDrawer(fragmentContainerView);
			}
		}
		
		// Apply the requested drawer state once the layout has been posted.
		this.drawerLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				// This runs after the possible auto-open above, so the close flag decides the
				// final drawer state.
				if (close)
				{
					closeDrawer();
				}
				else
				{
					openDrawer();
				}
				drawerToggle.syncState();
			}
		});
		
		this.drawerLayout.setDrawerListener(drawerToggle);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			callbacks = (NavigationDrawerCallbacks) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (drawerToggle != null)
		{
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Read here so setUp can decide whether to show the drawer automatically.
		drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean("navigation_drawer_learned", false);
		
		// A saved bundle marks this as a restore; the saved position is read, but setUp assigns
		// the position again from the type code.
		if (savedInstanceState != null)
		{
			currentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_opendata_position");
			restoredState = true;
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@SuppressWarnings("NullableProblems")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		drawerListView = (ListView) inflater.inflate(
				LayoutRes.fragment_navigation_drawer, container, false);
		
		drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id)
			{
				selectItem(position, true);
				adapter.setSelectedPosition(currentSelectedPosition);
			}
		});
		
		return drawerListView;
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		callbacks = null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Before setUp there is no toggle, so menu items are left to other handlers.
		if (drawerToggle == null)
			return false;
		
		if (drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Written under the key that onCreate reads, so the restore flag is set after a recreate.
		outState.putInt("selected_navigation_drawer_opendata_position", currentSelectedPosition);
	}
}

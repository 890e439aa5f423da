/*
 * Runs a side drawer whose list shows one of five item sets picked by a drawer type code: map
 * types, places, or travel keywords loaded for a subtype. An activity host must implement
 * NavigationDrawerCallbacks, and setUp must run after onCreateView, since it fills the ListView
 * inflated there. The chosen row lives in currentPosition: setUp seeds it from its default, list
 * clicks move it through selectItem, and selectItem marks it on the adapter and reports it to the
 * host. A default SharedPreferences flag records that the user has opened the drawer, which stops
 * setUp from opening it by itself.
 */
package com.cyvirel.taipeimrt.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.places.PlaceListAdapter;
import app.resources.Drawable;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.settings.NavMenuAdapter;
import app.settings.TravelKeywords;

import maps.MapTypeListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class NavigationDrawerFragment extends Fragment {

	/**
	 * Bundle key under which onSaveInstanceState stores currentPosition and onCreate reads it
	 * back.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * Set true the first time the drawer opens; once true, setUp no longer opens the drawer
	 * itself.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	private NavigationDrawerCallbacks callbacks;

	private ActionBarDrawerToggle drawerToggle;

	private DrawerLayout drawerLayout;

	private ListView drawerListView;

	private View drawerView;

	/**
	 * Selected row index, -1 meaning none; setUp leaves -1 only for the places type.
	 */
	private int currentPosition = -1;

	/**
	 * True when onCreate got saved state; it keeps setUp from opening the drawer.
	 */
	private boolean fromSavedState;

	private boolean userLearnedDrawer;

	/**
	 * Chooses both the string source and the adapter class in setUp, and selectItem casts the
	 * adapter by the same code.
	 */
	private int drawerType = -1;

	private int drawerSubType = -1;

	private BaseAdapter adapter;

	public NavigationDrawerFragment() {
	}

	/**
	 * Does nothing until setUp has stored a DrawerLayout.
	 */
	public void closeDrawer() {
		if (drawerLayout != null)
			drawerLayout.closeDrawer(drawerView);
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
	}

	public void openDrawer() {
		if (drawerLayout != null)
			drawerLayout.openDrawer(drawerView);
	}

	public void setUp(Activity act, int fragmentId, DrawerLayout drawerLayout,
			int drawerType, int drawerSubType, int defaultPosition,
			boolean closeDrawer) {
		// Returning here leaves adapter null, so selectItem ignores every click.
		if (act == null || drawerLayout == null) {
			Log.d("TaiwanPlayMap", "bypass, act == null || drawerLayout == null.");
			return;
		}
		// The id is looked up in the activity; this view is the panel that open and close calls
		// act on.
		drawerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		this.drawerType = drawerType;
		this.drawerSubType = drawerSubType;

		// drawer types: 6291457 MRT, 6291458 travel, 6291459 expressway,
		// 6291460 places, 6291461 navigation keywords
		String[] list = null;
		if (this.drawerType == 6291457) {
			list = getResources().getStringArray(ResourceIds.maptype_mrt);
		} else if (this.drawerType == 6291458) {
			list = getResources().getStringArray(ResourceIds.maptype_travel);
		} else if (this.drawerType == 6291459) {
			list = getResources().getStringArray(ResourceIds.maptype_expressway);
		} else if (this.drawerType == 6291460) {
			list = getResources().getStringArray(ResourceIds.places);
		} else if (this.drawerType == 6291461) {
			TravelKeywords.loadKeywords(act, drawerSubType);
			list = TravelKeywords.keywords;

			// Sized by the loaded keywords, so a null keyword list ends as an empty drawer.
			String[] entries = new String[list == null ? 0 : list.length];
			String[] entriesDefault = TravelKeywords.defaultKeywords != null ? TravelKeywords.defaultKeywords : list;

			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					// Labels come from defaultKeywords (from the loaded keywords when there are none),
					// while the loaded keywords supply the count. defaultKeywords needs at least as many
					// entries as keywords. A "first;second" entry shows "first" under a zh locale and
					// "second" otherwise.
					if (entriesDefault != null && entriesDefault[i].length() >= 1 && entriesDefault[i].contains(";")) {
						String[] eArray = entriesDefault[i].split(";");
						String lang = Locale.getDefault().getLanguage();
						if (eArray.length >= 2 && !lang.equalsIgnoreCase("zh"))
							entries[i] = eArray[1];
						else
							entries[i] = eArray[0];
					} else {
						entries[i] = entriesDefault[i];
					}
					// For example "Night+Market" is shown as "Night Market".
					if (entries[i].contains("+"))
						entries[i] = entries[i].replaceAll("\\+", " ");
				}
			}

			list = entries;
		} else {
			Log.e("TaiwanPlayMap", "error at type.");
			return;
		}

		// 1-base
		for (int i = 0; i < list.length; i++) {
			// Example: "Taipei" at index 0 becomes "(1)Taipei"; because the prefix comes first,
			// trim can only strip trailing spaces.
			list[i] = "("+(i+1)+")"+list[i];
			list[i] = list[i].trim();
		}

		// With 5 rows and a default of 7, a places list starts with no selection (-1) while the
		// others select row 0.
		if (defaultPosition < 0 || defaultPosition >= list.length) {
			if (this.drawerType == 6291460) {
				currentPosition = -1;
			} else {
				currentPosition = 0;
			}
		} else
			currentPosition = defaultPosition;

		ArrayList<String> stringList = new ArrayList<String>(Arrays.asList(list));
		if (this.drawerType == 6291457
				|| this.drawerType == 6291458
				|| this.drawerType == 6291459) {
			adapter = new MapTypeListAdapter(getActivity(), stringList, this.drawerType, this.drawerSubType);
		} else if (this.drawerType == 6291460) {
			adapter = new PlaceListAdapter(getActivity(), stringList, this.drawerType, -1);
		} else if (this.drawerType == 6291461) {
			adapter = new NavMenuAdapter(getActivity(), stringList, this.drawerSubType);
		} else
			return;

		// drawerListView is null until onCreateView has run.
		drawerListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();


		this.drawerLayout.setDrawerShadow(Drawable.drawer_shadow, Gravity.START);

		// No toolbar is passed; the toggle gets drawer events through addDrawerListener below.
		drawerToggle = new ActionBarDrawerToggle(getActivity(),
				drawerLayout, null, StringResources.navigation_drawer_open,
				StringResources.navigation_drawer_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer events can arrive after the fragment is detached, when getActivity would
				// return null.
				if (!isAdded()) return;

				getActivity().invalidateOptionsMenu();
				syncState();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) return;

				// Writes the preference only on the first opening, not on each one.
				if (!userLearnedDrawer) {
					userLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
				}

				getActivity().invalidateOptionsMenu();
				syncState();
			}
		};
		drawerToggle.setDrawerIndicatorEnabled(true);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();

		// Rows are highlighted only when one is selected, so a places list starting at -1 skips
		// this block.
		if (currentPosition >= 0 && defaultPosition < list.length) {
			if (this.drawerType == 6291457
					|| this.drawerType == 6291458
					|| this.drawerType == 6291459) {
				((MapTypeListAdapter) adapter).setSelectedPosition(currentPosition);
			} else if (this.drawerType == 6291460) {
				((PlaceListAdapter) adapter).setSelectedPosition(currentPosition);
			} else if (this.drawerType == 6291461) {
				((NavMenuAdapter) adapter).setSelectedPosition(currentPosition);
			} else return;

			if (currentPosition >= 0) {
				drawerListView.setItemChecked(currentPosition, true);
				drawerListView.setSelection(currentPosition);
				drawerListView.smoothScrollToPosition(currentPosition);
			}

			drawerListView.bringToFront();
		}

		// Attached whatever the selection, so a list that starts with none (places) still answers.
		drawerListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(
							AdapterView<?> adapterView,
					        View view, int pos, long id) {
						selectItem(pos, true);
					}
				});

		// The drawer opens here only if it is not closing onto a selected row, the user has not
		// yet opened it, and nothing was restored.
		if ((closeDrawer && currentPosition >= 0) || userLearnedDrawer
				|| fromSavedState) {
		} else {
			this.drawerLayout.openDrawer(drawerView);
		}

		// Runs after the pending layout pass, so the drawer ends open or closed by closeDrawer
		// alone, whatever the branch above did.
		this.drawerLayout.post(new Runnable() {
			public void run() {
				if (closeDrawer)
					closeDrawer();
				else
					openDrawer();

				drawerToggle.syncState();
			}
		});
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, onOptionsItemSelected would not receive the home button click it passes to
		// drawerToggle.
		setHasOptionsMenu(true);
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		Activity act = null;
		// A context that is not an Activity leaves callbacks null, and selectItem then reports
		// nothing.
		if (context instanceof Activity) {
			act = (Activity) context;
		}
		if (act != null) {
			try {
				callbacks = (NavigationDrawerCallbacks) act;
			} catch (ClassCastException e) {
				throw new ClassCastException(
						"Activity must implement NavigationDrawerCallbacks.");
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Keeps the toggle indicator in step with the new configuration; skipped before setUp.
		if (drawerToggle != null) {
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		// setUp assigns currentPosition again from its defaultPosition, so what lasts from here is
		// mainly fromSavedState.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState
					.getInt(STATE_SELECTED_POSITION);
			fromSavedState = true;
		}
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout's root must be a ListView or this cast throws.
		drawerListView = (ListView) inflater.inflate(
				LayoutRes.fragment_navigation_drawer, container,
				false);
		return drawerListView;
	}

	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Before setUp there is no toggle, so the item is left to other handlers.
		if (drawerToggle == null) {
			return false;
		}

		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, currentPosition);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Example: with currentPosition 2, tapping row 2 returns early, so the drawer stays open and
	 * the host is not told again.
	 */
	private synchronized void selectItem(int pos, boolean closeDrawer) {
		if (adapter == null) return;

		if (pos < 0 || pos == currentPosition) return;

		if (drawerLayout != null && closeDrawer) {
			drawerLayout.closeDrawer(drawerView);
		}

		currentPosition = pos;

		if (drawerListView != null) {
			drawerListView.setSelection(currentPosition);
			// Each cast matches the adapter class that setUp created for this drawerType.
			if (drawerType == 6291457
					|| drawerType == 6291458
					|| drawerType == 6291459) {
				((MapTypeListAdapter) adapter).setSelectedPosition(currentPosition);
			} else if (drawerType == 6291460) {
				((PlaceListAdapter) adapter).setSelectedPosition(currentPosition);
			} else if (drawerType == 6291461) {
				((NavMenuAdapter) adapter).setSelectedPosition(currentPosition);
			} else
				return;
		}

		// callbacks is cleared in onDetach, so a late click does not reach the host.
		if (callbacks != null && currentPosition >= 0)
			callbacks.onNavigationDrawerItemSelected(currentPosition);
	}

	/**
	 * position is the zero-based row index, though the labels show numbers starting at (1).
	 */
	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}
}

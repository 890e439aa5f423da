/*
 * Shows one of three attraction lists, chosen by the "pos1" extra, and opens a detail screen for
 * the tapped row. Each list has its own static loader that outlives the activity: loadList reuses
 * a loader's cached data when it matches the current language, and otherwise creates a loader that
 * is handed this activity's MessageHandler. When one of three message codes arrives, the handler
 * releases the other loaders and recreates the activity, so the next onCreate and loadList build
 * rows from the cache. Each loaded count is also stored per list in PlaceListStore.
 */
package com.cyvirel.taipeimrt.travel_guide_list;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvirel.taipeimrt.travel_guide_list.taipei100.Taipei100_MainActivity;
import com.cyvirel.taipeimrt.travel_guide_list.taipeinew100.Taipeinew100_MainActivity;
import com.cyvirel.taipeimrt.travel_guide_list.taipeinew100.define.NewTaipeiCityAttractions;
import com.cyvirel.taipeimrt.travel_guide_list.tw100_attractions.MainActivity_TW100_Attractions;

import app.ads.PlaceListStore;
import app.attractions.AttractionsManager;
import app.data.TravelLocationManager;
import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.Menu2;
import app.resources.MapUtils;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.search.AppConstants;
import app.search.PlaySearch;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelGuide_ListActivity_Second extends AppCompatActivity {

	/**
	 * Heading passed in as the "title" extra; updateTitle appends the loaded count to it.
	 */
	private String title;
	/**
	 * Language the cached lists must match; a loader cached in another language is dropped in
	 * loadList.
	 */
	private int languageIndex;
	/**
	 * Keyword per list type, indexed by listType; the same index is used for the detail extra, the
	 * PlaySearch query and the scroll preference key.
	 */
	private String[] dbKeywords;

	/**
	 * 1 selects the Taipei loader, 2 the New Taipei loader, and any other value the PlaySearch
	 * loader.
	 */
	private int listType;
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Static, so cached results survive recreate() and later instances of this activity;
	 * closeActivity and releaseLoaders are the only places that clear them together.
	 */
	private static PlaySearch tw100Loader;
	private static TravelLocationManager taipei100Loader;
	private static AttractionsManager newTaipeiLoader;

	private int selectedPosition;
	private MessageHandler handler;
	/**
	 * Row maps with keys "Title", "Add" and "Dest", bound by refreshAdapter; rows are only
	 * appended, never removed, within one instance.
	 */
	private ArrayList items;
	/**
	 * Preference key for the saved scroll position, rebuilt in onStart from the current list's
	 * keyword.
	 */
	private static String lastPrefKey = "";

    /**
     * Receives loader messages on the main thread; it is built in onCreate before loadList so that
     * new loaders can be handed it.
     */
    private class MessageHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after the activity began finishing are dropped, so recreate()
			// is not called on a closing screen.
			if (TravelGuide_ListActivity_Second.this == null
				|| TravelGuide_ListActivity_Second.this.isFinishing()) {
				Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
				return;
			}

			switch (msg.what) {
				case 3146753:

				case 3146754:

				// All three codes fall through to one block: release the loaders the code names,
				// then rebuild the activity so loadList runs again.
				case 3146755: {
					releaseLoaders(msg.what);
					recreate();
					break;
				}
			}
		}	// end handleMessage()

	}


	/**
	 * Starts the detail activity for the current list type only when its loader holds cached data
	 * and the position is inside it; a tap that arrives before loading finishes is ignored.
	 */
	private synchronized void openDetail(int position) {
		Intent intent = new Intent();
		switch (listType) {
			case 1:
				intent.setClass(this, Taipei100_MainActivity.class);
				if (taipei100Loader == null || taipei100Loader.getCachedLocations() == null) {
					return;
				}
				if (position >= taipei100Loader.getCachedLocations().size()) {
					return;
				}
				break;

			case 2:
				intent.setClass(this, Taipeinew100_MainActivity.class);
				if (newTaipeiLoader == null || newTaipeiLoader.getCachedList() == null) {
					return;
				}
				if (position >= newTaipeiLoader.getCachedList().size()) {
					return;
				}
				break;

			default:
				intent.setClass(this, MainActivity_TW100_Attractions.class);
				if (tw100Loader == null || tw100Loader.getResults() == null) {
					return;
				}
				if (position >= tw100Loader.getResults().size()) {
					return;
				}
		}

		// The detail screen receives the list type as "pos1" and the row index as "pos2", with the
		// keyword of the same list.
		selectedPosition = position;
		intent.putExtra("title", title);
		intent.putExtra("db_keyword", dbKeywords[listType]);
		intent.putExtra("pos1", listType);
		intent.putExtra("pos2", selectedPosition);
		startActivity(intent);
	}


	/**
	 * Builds rows from the cached data of the selected loader, or starts that loader when no
	 * usable cache exists. Each branch follows the same order: drop a cache held in another
	 * language, build rows from the cache, save the count, or else fetch.
	 */
	private void loadList() {
		int i;
		HashMap item;
		switch (listType) {
			case 1:
				// For example, a cache loaded with language 1 while languageIndex is now 2 is
				// cleared here, and the branch below then starts a new loader.
				if (taipei100Loader != null
					&& taipei100Loader.getCachedLocations() != null
					&& taipei100Loader.getLanguage() != languageIndex) {
					taipei100Loader.clearCache();
					taipei100Loader = null;
				}

				// A loader that exists but has no cache yet is still loading, so this branch
				// neither builds rows nor starts a second fetch.
				if (taipei100Loader != null && taipei100Loader.getCachedLocations() != null) {
					if (items == null) {
						items = new ArrayList();
					}
					// Titles are numbered from 1, so row 0 with "stitle" X reads "(1) X".
					for (i = 0; i < taipei100Loader.getCachedLocations().size(); i++) {
						item = new HashMap();
						item.put("Title",
							"(" + (i + 1) + ") "
								+ taipei100Loader.getCachedLocations().get(i).get("stitle"));
						String add = taipei100Loader.getCachedLocations().get(i).get("address");
						// The address gets a marker prefix only when "file_image_url" is present
						// and not blank after trimming.
						if (taipei100Loader.getCachedLocations().get(i).get("file_image_url") != null
							&& !taipei100Loader
							.getCachedLocations().get(i).get("file_image_url").trim().isEmpty()) {
							add = "\ud83d\udc0a" + add;
						}
						item.put("Add", add);
						// Distance comes precomputed under "key_mylocation_dist"; a missing value
						// shows "? KM".
						if (taipei100Loader.getCachedLocations().get(i).get("key_mylocation_dist") != null) {
							item.put("Dest",
								taipei100Loader.getCachedLocations().get(i).get("key_mylocation_dist") + " KM");
						} else {
							item.put("Dest", "? KM");
						}
						items.add(item);
					}

					refreshAdapter();

					// The stored record is an array indexed by list type; this list's slot
					// receives its row count as a string, and nothing is saved when no record
					// array exists.
					final String[] lastRecord = PlaceListStore.loadRecords(this);
					if (lastRecord != null) {
						lastRecord[listType] = "" + taipei100Loader.getCachedLocations().size();
						if (PlaceListStore.saveRecords(this, lastRecord)) {
							Log.d("TaiwanPlayMap", "save record: pos=" + listType + ", count=" + lastRecord[listType]);
						}
					}
				} else if (taipei100Loader == null) {
					// The new loader is given the handler and the language; its result comes back
					// through MessageHandler.
					taipei100Loader = new TravelLocationManager(this, handler, this.languageIndex);
					taipei100Loader.loadLocations();
				}
				break;

			case 2:
				// AttractionsManager clears its cache through a static call, not through the
				// instance.
				if (newTaipeiLoader != null
					&& newTaipeiLoader.getCachedList() != null
					&& newTaipeiLoader.getLanguageType() != languageIndex) {
					AttractionsManager.clearCache();
					newTaipeiLoader = null;
				}

				// Unlike list type 1, any state other than a filled cache, including a loader
				// still loading, creates and starts a fresh loader.
				if (newTaipeiLoader != null && newTaipeiLoader.getCachedList() != null) {
					if (items == null) {
						items = new ArrayList();
					}

					for (i = 0; i < newTaipeiLoader.getCachedList().size(); i++) {
						item = new HashMap();
						item.put("Title",
							"(" + (i + 1) + ") "
								+ ((NewTaipeiCityAttractions) newTaipeiLoader.getCachedList().get(i)).getName());
						String add = ((NewTaipeiCityAttractions) newTaipeiLoader.getCachedList().get(i)).getAdd();
						// A picture path containing the default place value counts as no picture,
						// so no marker is added.
						if (((NewTaipeiCityAttractions) newTaipeiLoader.getCachedList().get(i)).getPicture1() != null
							&& !((NewTaipeiCityAttractions) newTaipeiLoader.getCachedList().get(i)).getPicture1().contains(AppConstants.defaultPlace.trim())) {
							add = "\ud83d\uddfb" + add;
						}
						item.put("Add", add);
						// Distance is computed here from the last known location, and only when
						// both coordinates exist; otherwise "Dest" is left empty.
						if (LocationMapHelper.lastLocation != null
							&& ((NewTaipeiCityAttractions) newTaipeiLoader.getCachedList().get(i)).getPx() != null
							&& ((NewTaipeiCityAttractions) newTaipeiLoader.getCachedList().get(i)).getPy() != null) {
							// getPy holds the latitude and getPx the longitude; a non-numeric
							// string throws NumberFormatException from parseDouble.
							double destLatitude = Double.parseDouble(((NewTaipeiCityAttractions) newTaipeiLoader.getCachedList().get(i)).getPy());
                            double destLongitude = Double.parseDouble(((NewTaipeiCityAttractions) newTaipeiLoader.getCachedList().get(i)).getPx());
							double lat1 = LocationMapHelper.lastLocation.getLatitude();
							double lon1 = LocationMapHelper.lastLocation.getLongitude();
							item.put("Dest", MapUtils.distanceBetweenKm(destLatitude, destLongitude, lat1, lon1) + " KM");
						} else {
							item.put("Dest", "");
						}
						items.add(item);
					}

					final String[] lastRecord = PlaceListStore.loadRecords(this);
					if (lastRecord != null) {
						lastRecord[listType] = "" + newTaipeiLoader.getCachedList().size();
						if (PlaceListStore.saveRecords(this, lastRecord)) {
							Log.d("TaiwanPlayMap", "save record: pos=" + listType + ", count=" + lastRecord[listType]);
						}
					}

					refreshAdapter();
				} else {
					newTaipeiLoader = new AttractionsManager(this, handler, this.languageIndex);
					newTaipeiLoader.loadAttractions();
				}
				break;

			default:
				// Same language check as above, using PlaySearch's clearResults.
				if (tw100Loader != null
					&& tw100Loader.getResults() != null
					&& tw100Loader.getLanguageType() != languageIndex) {
					tw100Loader.clearResults();
					tw100Loader = null;
				}
				if (tw100Loader != null && tw100Loader.getResults() != null) {
					if (items == null) {
						items = new ArrayList();
					}

					for (i = 0; i < tw100Loader.getResults().size(); i++) {
						item = new HashMap();
						item.put("Title",
							"(" + (i + 1) + ") "
								+ tw100Loader.getResults().get(i).get("Name"));
						item.put("Add", tw100Loader.getResults().get(i).get("Add"));
						// Without a stored distance, no "Dest" key is put, so the third text view
						// shows nothing.
						if (tw100Loader.getResults().get(i).get("key_mylocation_dist") != null) {
							item.put("Dest",
								tw100Loader.getResults().get(i).get("key_mylocation_dist") + " KM");
						}
						items.add(item);
					}
					refreshAdapter();

					final String[] lastRecord = PlaceListStore.loadRecords(this);
					if (lastRecord != null) {
						lastRecord[listType] = "" + tw100Loader.getResults().size();
						if (PlaceListStore.saveRecords(this, lastRecord)) {
							Log.d("TaiwanPlayMap", "save record: pos=" + listType + ", count=" + lastRecord[listType]);
						}
					}
				} else {
					// need to fetch data.
					tw100Loader = new PlaySearch(this, handler, this.languageIndex, dbKeywords[listType]);
					// PlaySearch is queried with this list's keyword; a false return is only
					// logged and leaves the list empty.
					if (!tw100Loader.startSearch()) {
						Log.e("TaiwanPlayMap", "error, data fail.");
					}
				}
				break;
		}	// end switch
	}


	/**
	 * Enables the up arrow and, when a title was passed, shows it with the cached count, e.g.
	 * "Taipei" with 100 cached rows becomes "Taipei(100)"; with no cache the plain title is shown.
	 */
	private void updateTitle() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		if (this.title != null && !this.title.isEmpty()) {
			final String formatTitle;
			switch (listType) {
				case 1:
					if (taipei100Loader != null && taipei100Loader.getCachedLocations() != null) {
						formatTitle = this.title + "(" + taipei100Loader.getCachedLocations().size() + ")";
					} else {
						formatTitle = this.title;
					}
					break;
				case 2:
					if (newTaipeiLoader != null && newTaipeiLoader.getCachedList() != null) {
						formatTitle = this.title + "(" + newTaipeiLoader.getCachedList().size() + ")";
					} else {
						formatTitle = this.title;
					}
					break;
				default:
					if (tw100Loader != null && tw100Loader.getResults() != null) {
						formatTitle = this.title + "(" + tw100Loader.getResults().size() + ")";
					} else {
						formatTitle = this.title;
					}
			}
			actionBar.setTitle(formatTitle.trim());
		}
	}


	/**
	 * Rebinds the whole items list to a new adapter and reattaches the click listener, so it must
	 * run after rows are added.
	 */
	private void refreshAdapter() {
		adapter = new SimpleAdapter(this,
			items,
			LayoutRes.listitem_second,
			new String[]{"Title", "Add", "Dest"},
			new int[]{ViewIds.textView1, ViewIds.textView2, ViewIds.textView3});

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/** clicks an item in the list view */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				TravelGuide_ListActivity_Second.this.openDetail(position);
			}
		});
	}


	/**
	 * Clears every static loader before finishing, so the next visit loads fresh data.
	 */
	public void closeActivity() {
		releaseLoaders(-1);
		finish();
	}


	/**
	 * Each known code clears two loaders and keeps the third: the first keeps the Taipei loader,
	 * the second keeps the New Taipei loader and the third keeps the PlaySearch loader. Any other
	 * value, such as -1 from closeActivity, clears all three.
	 */
	private static void releaseLoaders(int msgWhat) {
		switch (msgWhat) {
			case 3146753:
				if (newTaipeiLoader != null) {
					AttractionsManager.clearCache();
					newTaipeiLoader = null;
				}
				if (tw100Loader != null) {
					tw100Loader.clearResults();
					tw100Loader = null;
				}
				break;
			case 3146754:
				if (taipei100Loader != null) {
					taipei100Loader.clearCache();
					taipei100Loader = null;
				}
				if (tw100Loader != null) {
					tw100Loader.clearResults();
					tw100Loader = null;
				}
				break;
			case 3146755:
				if (newTaipeiLoader != null) {
					AttractionsManager.clearCache();
					newTaipeiLoader = null;
				}
				if (taipei100Loader != null) {
					taipei100Loader.clearCache();
					taipei100Loader = null;
				}
				break;
			default:
				if (newTaipeiLoader != null) {
					AttractionsManager.clearCache();
					newTaipeiLoader = null;
				}
				if (taipei100Loader != null) {
					taipei100Loader.clearCache();
					taipei100Loader = null;
				}
				if (tw100Loader != null) {
					tw100Loader.clearResults();
					tw100Loader = null;
				}
				break;
		}	// end switch
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.listview_travelguide_mainlist);

		// Back presses go through closeActivity so the static caches are released before
		// finishing.
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				closeActivity();
			}
		});

        LinearLayout ll = findViewById(ViewIds.ll);
		ll.setBackgroundColor(Color.parseColor("#f0f4c3"));

		listView = findViewById(ViewIds.list);

		// Reads the extras without a null check, so the launching intent must supply them.
		Bundle extras = getIntent().getExtras();
		title = extras.getString("title", "");
		listType = getIntent().getExtras().getInt("pos1", 0);

		dbKeywords = getResources().getStringArray(ResourceIds.db_keyword);

		// Runs before loadList, so a count appears only when a cache already exists, as after
		// recreate().
		updateTitle();

		// Any previous handler's pending messages are removed before a new handler replaces it.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		handler = new MessageHandler();

		languageIndex = AppUtils.getLanguageIndex(this);
		// Language index 0 is allowed only for list types 1 and 2; for the PlaySearch list it is
		// switched to 1, saved, reported with a toast, and the menu is rebuilt.
		if (languageIndex == 0
			&& (listType != 1 && listType != 2)) {
			languageIndex = 1;
			AppUtils.showToast(this, getString(StringResources.no_result_find));
			AppUtils.setLanguageIndex(this, languageIndex);
			invalidateOptionsMenu();
		}

		loadList();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(Menu2.menu_listview2, menu);
		return(super.onCreateOptionsMenu(menu));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == ViewIds.menu_report) {
			String content = getString(StringResources.str_report_error_page) + ": \nList\n";
			new AppUtils().sendErrorReport(this, "List", content);
		} else if (itemId == ViewIds.menu_exit || itemId == ViewIds.menu_back || itemId == android.R.id.home) {
			closeActivity();
		} else {
			return super.onOptionsItemSelected(item);
        }
        
        return(true);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * The menu is cleared and reinflated on every preparation, so items are not duplicated after
	 * invalidateOptionsMenu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(Menu2.menu_listview2, menu);
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onStart() {
		super.onStart();

		invalidateOptionsMenu();

		// restore the saved list position.
		lastPrefKey = "TaiwanPlayMaptw100_" + dbKeywords[listType];
		// Restores the scroll position stored under this list's keyword, defaulting to the first
		// row.
		int recordPosition = AppUtils.getPrefInt(this, lastPrefKey, 0);
		listView.setSelection(recordPosition);

		// The adapter exists only once rows were built; a list still loading has none to refresh.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
}

/*
 * Runs the main screen: a bottom navigation bar bound to a NavController, a side drawer whose list
 * depends on the current destination, a progress bar, an optional banner ad and tile buttons that
 * launch other activities. onCreate sets up the system bars, back handling, progress bar, stored
 * map type, drawer and navigation, in that order. Each later destination change records
 * nav_selected_id, rebuilds the drawer, refreshes the title and menu, and hides the progress bar.
 * nav_selected_id is the shared state that back handling, drawer setup, drawer selection and the
 * options menu all branch on. Drawer picks go to whichever SelectionListener was last registered
 * through setDrawerListener.
 */
package com.cyvirel.taipeimrt.welcome;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.cyvirel.taipeimrt.bmp.BitmapFragment;
import com.cyvirel.taipeimrt.bmp.BitmapMapActivity;
import com.cyvirel.taipeimrt.bmp.ExpressWay_Activity;
import com.cyvirel.taipeimrt.func.viewer.ImageViewActivity_cache;
import com.cyvirel.taipeimrt.news_rss.NewsActivity;
import com.cyvirel.taipeimrt.opendata.MainListActivity;
import com.cyvirel.taipeimrt.radar.MainListActivity_Radar;
import com.cyvirel.taipeimrt.travel_guide_list.TravelGuide_ListActivity;

import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.Menu2;
import app.resources.StringResources;
import app.resources.ViewIds;

import app.ads.BannerManager;
import app.ads.UpdateChecker;

import app.places.PlaceMarkers;

public class WelcomeActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private MaxAdView bannerAdView;

    private ProgressBar progressBar;

    /**
     * Receives drawer selections as a type code plus the picked row position.
     */
    public interface SelectionListener {
        public void onItemSelected(int selected_type, int position);
    }

    /**
     * Assigned only through setDrawerListener; onNavigationDrawerItemSelected calls it directly
     * for the bitmap and place destinations.
     */
    public SelectionListener listener;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    private NavController navController;
    /**
     * Id of the current navigation destination, or -1 before the first destination change; while
     * it matches no destination, setupDrawer locks the drawer closed.
     */
    private int nav_selected_id = -1;

    /**
     * On the travel destination, back finishes the activity. Elsewhere it never finishes: a closed
     * drawer is opened, an open one is closed, and nothing happens when no drawer fragment was
     * found.
     */
    private synchronized void handleBack() {
        if (nav_selected_id == ViewIds.navigation_travel) {
            finish();
            return;
        }
        if (mNavigationDrawerFragment != null) {
            if (!mNavigationDrawerFragment.isDrawerOpen()) {
                mNavigationDrawerFragment.openDrawer();
                return;
            }
            mNavigationDrawerFragment.closeDrawer();
        }
    }

    /**
     * Returns before touching the lock mode if the drawer fragment is missing. Bitmap and travel
     * destinations restore their last row from preferences, place takes PlaceMarkers.selectedIndex
     * and passes false as the last setUp argument, and any other destination gets a drawer locked
     * closed.
     */
    private synchronized void setupDrawer() {
        DrawerLayout drawerLayout = findViewById(ViewIds.drawer_layout_welcome);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(ViewIds.navigation_drawer_fragment_welcome);
        if (mNavigationDrawerFragment == null) {
            return;
        }
        if (nav_selected_id == ViewIds.navigation_bitmap || nav_selected_id == ViewIds.navigation_travel) {
            int drawerListType;
            setDrawerLocked(false);
            if (nav_selected_id == ViewIds.navigation_bitmap) {
                drawerListType = 6291457;
            } else if (nav_selected_id == ViewIds.navigation_travel) {
                drawerListType = 6291458;
            } else {
                return;
            }
            // The preference key joins the list type onto a fixed prefix, so list type 6291457
            // reads "TaiwanPlayMapmap_type6291457", defaulting to 0.
            int mLastSelectedPosition = AppUtils.getPrefInt(this, "TaiwanPlayMapmap_type" + drawerListType, 0);
            mNavigationDrawerFragment.setUp(this, ViewIds.navigation_drawer_fragment_welcome, drawerLayout, drawerListType, -1, mLastSelectedPosition, true);

        } else if (nav_selected_id == ViewIds.navigation_place) {
            setDrawerLocked(false);
            int drawerListType = 6291460;
            int mLastSelectedPosition = PlaceMarkers.selectedIndex;
            mNavigationDrawerFragment.setUp(this, ViewIds.navigation_drawer_fragment_welcome, drawerLayout, drawerListType, -1, mLastSelectedPosition, false);
        } else {
            setDrawerLocked(true);
        }
    }

    /**
     * Maps the ids t1 to t5, ignoring case, to fixed image paths on one host and passes the full
     * address through AppUtils.hostUrl; any other id yields null, which goto_new_item checks
     * before launching.
     */
    private String getObservationUrl(String id) {
        String img_id = null;
        if (id.equalsIgnoreCase("t1")) {
            img_id = "/Observation/O-C0042-006.jpg";
        } else if (id.equalsIgnoreCase("t2")) {
            img_id = "/Observation/O-C0042-002.jpg";
        } else if (id.equalsIgnoreCase("t3")) {
            img_id = "/Observation/O-B0032-004.jpg";
        } else if (id.equalsIgnoreCase("t4")) {
            img_id = "/Observation/O-A0038-001.jpg";
        } else if (id.equalsIgnoreCase("t5")) {
            img_id = "/Observation/O-A0040-002.jpg";
        } else {
            return null;
        }
        return AppUtils.hostUrl("https://cwaopendata.s3.ap-northeast-1.amazonaws.com" + img_id);
    }

    private void loadMapType() {
        // Load the map type chosen last time.
        BitmapFragment.g_mapTypeOption = AppUtils.getPrefInt(this, "TaiwanPlayMapmap_type", 0);
        // A negative stored value is clamped to 0, so the map type option is never below 0 after
        // loading.
        if (BitmapFragment.g_mapTypeOption < 0) {
            BitmapFragment.g_mapTypeOption = 0;
        }
    }

    private void setupNavigation() {
        BottomNavigationView navView = findViewById(ViewIds.nav_view);
        if (navView == null) {
            return;
        }
        // Marking the three destinations as top level means the action bar shows no Up arrow on
        // any of them.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                ViewIds.navigation_bitmap, ViewIds.navigation_place, ViewIds.navigation_travel)
                .build();
        navController = Navigation.findNavController(this, ViewIds.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController navController, @NonNull NavDestination navDestination, @Nullable Bundle arguments) {
                // A repeat event for the destination already shown is ignored, so the drawer is
                // not rebuilt and the menu not invalidated needlessly.
                if (nav_selected_id == navDestination.getId()) {
                    Log.d("TaiwanPlayMap", "bypass! same nav_selected_id=" + navDestination.getId());
                    return;
                }
                nav_selected_id = navDestination.getId();
                setupDrawer();
                refreshTitle();
                hideProgress();

            }
        });
    }

    private void setupSystemBars() {
        Window window = getWindow();
        // Content is laid out inside the system bars, and the light status bar appearance asks for
        // dark status bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, true);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(true);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Negative positions are ignored, and selections on the travel destination are not
        // forwarded; both forwarded cases pass the same type code 7341056.
        if (position >= 0) {
            if (nav_selected_id == ViewIds.navigation_bitmap) {
                listener.onItemSelected(7341056, position);
            } else if (nav_selected_id == ViewIds.navigation_place) {
                listener.onItemSelected(7341056, position);
            }
        }
    }

    /**
     * Matches the clicked view's id against pairs of text and image views, so either view of a
     * tile opens the same screen. Forest and news tiles need a network connection and show a toast
     * instead of launching without one. Tiles that share a target activity differ only in the item
     * type extra they pass.
     */
    public void goto_new_item(View view) {
        Intent intent = new Intent();
        int nId = view.getId();
        if (nId == ViewIds.tv_map_travel || nId == ViewIds.iv_map_travel) {
            intent.putExtra("i_list_type", 6291458);
            intent.setClass(this, BitmapMapActivity.class);
        } else if (nId == ViewIds.tv_travelguide || nId == ViewIds.iv_travelguide) {
            intent.setClass(this, TravelGuide_ListActivity.class);
        } else if (nId == ViewIds.tv_expressway || nId == ViewIds.iv_expressway) {
            intent.setClass(this, ExpressWay_Activity.class);
        } else if (nId == ViewIds.tv_forest || nId == ViewIds.iv_forest) {
            if (!AppUtils.isNetworkConnected(this)) {
                AppUtils.showToast(this, getString(StringResources.no_internet_connection));
                return;
            }
            intent.setClass(this, MainListActivity.class);
            intent.putExtra("str_item_type", 8389120);
        } else if (nId == ViewIds.tv_radar || nId == ViewIds.iv_radar) {
            intent.setClass(this, MainListActivity_Radar.class);
            intent.putExtra("str_item_type", 6291472);
        } else if (nId == ViewIds.tv_radar_restaurant || nId == ViewIds.iv_radar_restaurant) {
            intent.setClass(this, MainListActivity_Radar.class);
            intent.putExtra("str_item_type", 6291473);
        } else if (nId == ViewIds.tv_radar_activity || nId == ViewIds.iv_radar_activity) {
            intent.setClass(this, MainListActivity_Radar.class);
            intent.putExtra("str_item_type", 6291474);
        } else if (nId == ViewIds.tv_news || nId == ViewIds.iv_news) {
            if (!AppUtils.isNetworkConnected(this)) {
                AppUtils.showToast(this, getString(StringResources.no_internet_connection));
                return;
            }
            intent.setClass(this, NewsActivity.class);
        } else if (nId == ViewIds.iv_t1 || nId == ViewIds.tv_t1) {
            // Weather tiles hand their data to ImageViewActivity_cache through its static fields
            // rather than intent extras: caching on, tile title, cleared cached bitmap and the
            // observation image address.
            ImageViewActivity_cache.cacheEnabled = true;
            ImageViewActivity_cache.cacheWriteEnabled = true;
            ImageViewActivity_cache.title = getString(StringResources.item_t1);
            ImageViewActivity_cache.cachedBitmap = null;
            ImageViewActivity_cache.imageUrl = getObservationUrl("t1");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null address from getObservationUrl stops here, so no intent is started for it.
            if (ImageViewActivity_cache.imageUrl == null)
                return;
            intent.setClass(this, ImageViewActivity_cache.class);
        } else if (nId == ViewIds.iv_t2 || nId == ViewIds.tv_t2) {
            ImageViewActivity_cache.cacheEnabled = true;
            ImageViewActivity_cache.cacheWriteEnabled = true;
            ImageViewActivity_cache.title = getString(StringResources.item_t2);
            ImageViewActivity_cache.cachedBitmap = null;
            ImageViewActivity_cache.imageUrl = getObservationUrl("t2");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ImageViewActivity_cache.imageUrl == null)
                return;
            intent.setClass(this, ImageViewActivity_cache.class);
        } else if (nId == ViewIds.iv_t3 || nId == ViewIds.tv_t3) {
            ImageViewActivity_cache.cacheEnabled = true;
            ImageViewActivity_cache.cacheWriteEnabled = true;
            ImageViewActivity_cache.title = getString(StringResources.item_t3);
            ImageViewActivity_cache.cachedBitmap = null;
            ImageViewActivity_cache.imageUrl = getObservationUrl("t3");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ImageViewActivity_cache.imageUrl == null)
                return;
            intent.setClass(this, ImageViewActivity_cache.class);
        } else if (nId == ViewIds.iv_t4 || nId == ViewIds.tv_t4) {
            ImageViewActivity_cache.cacheEnabled = true;
            ImageViewActivity_cache.cacheWriteEnabled = true;
            ImageViewActivity_cache.title = getString(StringResources.item_t4);
            ImageViewActivity_cache.cachedBitmap = null;
            ImageViewActivity_cache.imageUrl = getObservationUrl("t4");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ImageViewActivity_cache.imageUrl == null)
                return;
            intent.setClass(this, ImageViewActivity_cache.class);
        } else if (nId == ViewIds.iv_t5 || nId == ViewIds.tv_t5) {
            ImageViewActivity_cache.cacheEnabled = true;
            ImageViewActivity_cache.cacheWriteEnabled = true;
            ImageViewActivity_cache.title = getString(StringResources.item_t5);
            ImageViewActivity_cache.cachedBitmap = null;
            ImageViewActivity_cache.imageUrl = getObservationUrl("t5");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ImageViewActivity_cache.imageUrl == null)
                return;
            intent.setClass(this, ImageViewActivity_cache.class);
        } else
            return; // An unknown button.
        // Reached only by the branches above that set a target class; unknown views returned
        // earlier.
        startActivity(intent);
    }

    /**
     * Safe to call before onCreate has found the progress bar; it then does nothing.
     */
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change hides any progress indicator that was left visible.
        hideProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_welcome);

        // Firebase is set up before any other app code runs in this activity.
        FirebaseApp.initializeApp(this);

        setupSystemBars();

        // Because the callback is registered enabled, every back press goes to handleBack instead
        // of the default finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        });

        // The progress bar must be looked up before hideProgress, which otherwise has nothing to
        // hide.
        progressBar = findViewById(ViewIds.progressBar1);
        hideProgress();

        loadMapType();

        // Runs while nav_selected_id is still -1, so the drawer starts locked; the first
        // destination event from setupNavigation builds the real drawer.
        setupDrawer();
        setupNavigation();

        new UpdateChecker(this).execute();

        // The banner is set up only when the current layout contains the ad view, so layouts
        // without it still work.
        if (findViewById(ViewIds.bannerAdView) != null) {
            bannerAdView = findViewById(ViewIds.bannerAdView);
            BannerManager.INSTANCE.initialize(this, bannerAdView, getString(StringResources.applovin_sdk_key));
        }
    }

    // onCreateOptionsMenu(): create top-right menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        if (nav_selected_id == ViewIds.navigation_bitmap) {
           // The bitmap destination gets its own menu; refreshTitle calls invalidateOptionsMenu
           // after every destination change, so the menu is rebuilt for the new one.
           getMenuInflater().inflate(Menu2.menu_bitmapmap, menu);
        } else {
            getMenuInflater().inflate(Menu2.home, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int nId = item.getItemId();
        // About consumes the event and returns true; exit finishes the activity and still falls
        // through to the default handling.
        if (nId == ViewIds.menu_about) {
            new AppUtils().showAboutDialog(this);
            return true;
        } else if (nId == ViewIds.action_exit) {
            finish();
            System.gc();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The setting item is visible only on the place destination; menus without it are left
        // unchanged.
        MenuItem it = menu.findItem(ViewIds.action_setting);
        if (it != null) {
            if (nav_selected_id == ViewIds.navigation_place) {
                it.setVisible(true);
            } else {
                it.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2457 is handled; other codes get just the default handling above.
        if (requestCode == 2457) {
            // An empty permissions array only logs; otherwise the permissionRequested flag is
            // reset to false before the result is read.
            if (permissions.length >= 1) {
                LocationMapHelper.permissionRequested = false;
                // On grant the activity is recreated so its screens are built again with the
                // permission in place; on denial a dialog is shown instead.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permissions Result: PERMISSION_GRANTED
                    recreate(); // relaunch this activity
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Permissions Result: PERMISSION_DENIED
                    AppUtils.showOkDialog(this, "Error! Permission was denied! app need using gps.");
                }
            } else {
                Log.d("TaiwanPlayMap", "wait for Permissions Result.");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume so the title and menu match the current destination after
        // returning from another activity.
        refreshTitle();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * LOCKED_CLOSED keeps the user from swiping the drawer open, while UNLOCKED restores normal
     * swiping; it does nothing if the layout has no drawer.
     */
    public void setDrawerLocked(boolean isLocked) {
        DrawerLayout drawerLayout = findViewById(ViewIds.drawer_layout_welcome);
        if (drawerLayout == null) {
            return;
        }
        if (isLocked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Replaces any previously registered listener; only one receives drawer selections at a time.
     */
    public void setDrawerListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    /**
     * Shows an indeterminate spinner; it stays visible until hideProgress runs, which happens on
     * destination change and configuration change.
     */
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is always the app name whatever the destination; invalidateOptionsMenu makes
     * onPrepareOptionsMenu run again to show or hide the setting item.
     */
    public void refreshTitle() {
        ActionBar mainActionBar = getSupportActionBar();
        if (mainActionBar != null) {
            String titleStr = getString(StringResources.app_name);
            mainActionBar.setTitle(titleStr);
        }
        invalidateOptionsMenu(); // to show or hide the action_setting item
    }

}

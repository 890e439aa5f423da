/*
 * Shows one of the ExpressMapTypes images, selected by the index held in mapType, in a zoomable
 * view, with a navigation drawer for switching. onCreate restores the index from the
 * "map_type_expressway" preference and sets up the drawer. onStart clamps the index and loads the
 * map, and onPause saves it back. A drawer pick clamps the new index and reloads. The lock and
 * unlock menu items toggle only zoom and quick-scale, and onPrepareOptionsMenu shows one of them
 * according to the zoom state.
 */
package com.cyvirel.taipeimrt.bmp;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.cyvirel.taipeimrt.welcome.NavigationDrawerFragment;

import app.maptype.ExpressMapTypes;
import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.Menu2;
import app.resources.NewsConstants;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.settings.TravelKeywords;

public class ExpressWay_Activity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * 圖片顯示區.
     */
    private SubsamplingScaleImageView imageView;
    /**
     * 進度條圖示.
     */
    private ProgressBar progressBar;
    /**
     * 目前的檔案地圖編號
     */
    private int mapType = 0;
    /**
     * total number of map type.
     */
    private final int itemCount = ExpressMapTypes.getMaxTypeNum();
    /**
     * Looked up again by each loadMap call and reset to a white background.
     */
    private RelativeLayout topLayout;
    private NavigationDrawerFragment drawerFragment;

    /**
     * Back toggles the drawer instead of finishing; with no drawer fragment back presses do
     * nothing.
     */
    private void handleBackPress() {
        if (!(drawerFragment == null)) {
            if (!drawerFragment.isDrawerOpen()) {
                drawerFragment.openDrawer();
            } else {
                drawerFragment.closeDrawer();
            }
        }
    }

    /**
     * 隐藏讀取中的圖示.
     */
    private void hideProgress() {
        // Not posted to the UI thread; the calls in this file all come from lifecycle and menu
        // methods.
        if (!(progressBar == null)) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 設定Drawer內容.
     */
    private synchronized void setupDrawer() {

        final DrawerLayout drawerLayout = findViewById(ViewIds.drawer_layout);
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(ViewIds.navigation_drawer);

        // Without a drawer fragment in the layout, the drawer is neither unlocked nor set up.
        if (drawerFragment == null) {
            return;
        }
        // Before setUp, the static NewsConstants.newsType is set to a prefix plus the current
        // language. setUp receives the same type code that BitmapMapActivity maps to
        // ExpressMapTypes, with mapType as the selected position.
        setDrawerLocked(false);

        /* Set drawer pref name. */
        NewsConstants.newsType = "pref_TaiwanPlayMap" + TravelKeywords.currentLanguage;

        /* Set up the drawer. */
        drawerFragment.setUp(
                this,
                ViewIds.navigation_drawer,
                drawerLayout,
                6291459,
                -1,
                mapType,
                true);
    }


    /**
     * 載入圖片.
     */
    private synchronized void loadMap() {

        // The view is looked up again on each load instead of being cached.
        imageView = findViewById(ViewIds.iv_large);

        if (imageView == null) {
            return;
        }

        // The 4x cap is set before the resource check, so it applies even when no new image is
        // set.
        imageView.setMaxScale(4.0f);
        int resId = ExpressMapTypes.getResourceId(mapType);

        // A non-positive id leaves whatever image was shown before, but the title and background
        // below are still updated.
        if (resId > 0) {
            imageView.setImage(ImageSource.resource(resId));
            imageView.setMaxScale(4.0f);
            imageView.resetScaleAndCenter();
            imageView.setPanEnabled(true);
            imageView.setZoomEnabled(true);
            imageView.setVisibility(View.VISIBLE);
            imageView.requestLayout();
            hideProgress();
        }

        topLayout = this.findViewById(ViewIds.relativeLayout_top);
        if (!(topLayout == null)) {
            topLayout.setBackgroundColor(Color.WHITE);
        }

        final ActionBar actionBar = getSupportActionBar();

        // The title is the entry at mapType in the expressway string array; an index past the end
        // leaves the title unchanged.
        final String[] items = getResources().getStringArray(ResourceIds.maptype_expressway);
        if ((!(items == null)) && mapType < items.length) {
            actionBar.setTitle(items[mapType]);
        }
        invalidateOptionsMenu();
    }

    /**
     * Callback method from {@link NavigationDrawerFragment.NavigationDrawerCallbacks} indicating that the
     * item with the given position was selected.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Picks outside [0, itemCount) fall back to the first map.
        if (position >= 0 && position < itemCount) {
            mapType = position;
        } else {
            mapType = 0;
        }
        loadMap();
        invalidateOptionsMenu();
    }

    /**
     * Locks or unlocks the navigation drawer.
     *
     * @param locked       true to lock
     */
    public void setDrawerLocked(boolean locked) {
        final DrawerLayout drawerLayout = findViewById(ViewIds.drawer_layout);

        if (drawerLayout == null)
            return;

        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main_bitmap_map);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        });

        // The generic expressway label serves as the title until loadMap in onStart replaces it
        // with the map's name.
        final ActionBar actionBar = getSupportActionBar();

        if (!(actionBar == null)) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setTitle(getString(StringResources.item_expressway));
        }

        progressBar = findViewById(ViewIds.progressBar1);
        hideProgress();

        /* Read position. */
        mapType = AppUtils.getPrefInt(this, "map_type_expressway", 0);

        // setUp receives the stored index before onStart clamps it.
        setupDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menu2.main_expressway, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == ViewIds.menu_home) {
            finish();
        } else if (id == ViewIds.action_lock) {

            // Lock disables pinch zoom and quick-scale but leaves panning enabled.
            if (imageView != null) {
                imageView.setZoomEnabled(false);
                imageView.setQuickScaleEnabled(false);
            }
            AppUtils.showToast(this, "Lock!");
        } else if (id == ViewIds.action_unlock) {
            if (imageView != null) {
                imageView.setZoomEnabled(true);
                imageView.setQuickScaleEnabled(true);
            }
            AppUtils.showToast(this, "unlock.");
        } else if (id == ViewIds.action_exit) {
            hideProgress();
            finish();
        } else if (id == ViewIds.action_back) {
            // The back menu item toggles the drawer like the system back button.
            handleBackPress();
        }
        invalidateOptionsMenu();
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved on every pause, so onCreate restores the last map shown.
        AppUtils.setPrefInt(this, "map_type_expressway", mapType);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem lockMenuItem = menu.findItem(ViewIds.action_lock);
        MenuItem unlockMenuItem = menu.findItem(ViewIds.action_unlock);
        // Only the zoom state decides which item shows; with no image view the lock item is shown.
        if (!(imageView == null)) {
            if (!imageView.isZoomEnabled()) {
                lockMenuItem.setVisible(false);
                unlockMenuItem.setVisible(true);
            } else {
                lockMenuItem.setVisible(true);
                unlockMenuItem.setVisible(false);
            }
        } else {
            lockMenuItem.setVisible(true);
            unlockMenuItem.setVisible(false);
        }
        return (super.onPrepareOptionsMenu(menu));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        /* Read position again. */
        if (mapType < 0 || mapType >= itemCount) {
            mapType = 0;
        }
        loadMap();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideProgress();
    }
}

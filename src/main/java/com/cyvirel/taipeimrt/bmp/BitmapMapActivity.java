/*
 * Shows one map image, picked by a map-type code and a position within that type, in a zoomable
 * image view, with a navigation drawer for choosing the position. loadMap resolves the image in
 * one of two ways. A positive resource id from the type's lookup class gives a bundled drawable.
 * Otherwise the type gives a URL, whose bitmap comes from the BitmapPrefs cache or is downloaded
 * asynchronously with OkHttp, decoded, shown on the UI thread and optionally cached. mapType and
 * position are state shared by drawer setup, loadMap and the title code. onCreate restores the
 * position from preferences under a key built from mapType, and onStop saves it there. onCreate
 * has to set mapType and itemCount before setupDrawer and loadMap run. Whether the view's pan and
 * zoom are enabled decides which of the lock and unlock menu items is shown.
 */
package com.cyvirel.taipeimrt.bmp;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.cyvirel.taipeimrt.welcome.NavigationDrawerFragment;

import app.cache.BitmapPrefs;
import app.maptype.CityMapTypes;
import app.maptype.ExpressMapTypes;
import app.maptype.NationalMapTypes;
import app.resources.AppUtils;
import app.resources.Drawable;
import app.resources.LayoutRes;
import app.resources.Menu2;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapMapActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Static, so its value is shared by every instance of this activity. It is read on the OkHttp
     * callback thread; when true, each downloaded bitmap is saved to BitmapPrefs under its URL.
     */
    public static boolean cacheEnabled = true;
    /**
     * 圖片顯示區.
     */
    private SubsamplingScaleImageView imageView;
    /**
     * 進度條圖示.
     */
    private ProgressBar progressBar;
    /**
     * mapType
     */
    private int mapType = 6291458;
    /**
     * position in mapType
     */
    private int position = 0;
    /**
     * item counts of mapType.
     */
    private int itemCount = 0;
    public String currentTitle = "";
    /**
     * Looked up lazily in loadMap and given a background colour after each bundled or downloaded
     * load.
     */
    private RelativeLayout topLayout;
    /**
     * Stays null when the layout has no navigation drawer fragment; setupDrawer then does nothing
     * and back presses are ignored.
     */
    private NavigationDrawerFragment drawerFragment;

    /**
     * Back toggles the drawer instead of finishing the activity; leaving goes through the exit or
     * home menu items.
     */
    private void handleBackPress() {
        System.gc(); //注意执行这句
        if (!(drawerFragment == null)) {
            if (!drawerFragment.isDrawerOpen()) {
                drawerFragment.openDrawer();
            }
            else {
                drawerFragment.closeDrawer();
            }
        }
    }

    /**
     * 隐藏讀取中的圖示.
     */
    private void hideProgress() {
        // Posted with runOnUiThread so the OkHttp callbacks can call it from their worker threads;
        // when called on the UI thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(progressBar == null)) {
                    progressBar.setIndeterminate(false);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 設定Drawer內容.
     */
    private synchronized void setupDrawer() {

        final DrawerLayout drawerLayout = findViewById(ViewIds.drawer_layout);
        // The fragment is found by id in the inflated layout; a layout without it leaves the
        // drawer unset and unlocked state untouched.
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(ViewIds.navigation_drawer);

        if (drawerFragment == null) {
            return;
        }
        // Unlocks the drawer before setUp, passing the current mapType and position.
        setDrawerLocked(false);
        /* Set up the drawer. */
        drawerFragment.setUp(
                this,
                ViewIds.navigation_drawer,
                drawerLayout,
                mapType,
                -1,
                position,
                true);
    }


    /**
     * 載入圖片.
     */
    private synchronized boolean loadMap() {

        // Callers clamp position before calling, so this guard matters mainly for other call
        // paths.
        if (position < 0 || position > itemCount) {
            return false;
        }

        // The field can point to a view created in code rather than inflated, because the
        // cached-bitmap branch replaces it, so it is looked up only when still null.
        if (imageView == null) {
            imageView = findViewById(ViewIds.iv_large);
        }

        if (imageView == null) {
            return false;
        }

        showProgress();

        // Gestures are off first. Every early return below leaves them off until another load
        // succeeds; a map that has to be downloaded shows a placeholder meanwhile.
        imageView.resetScaleAndCenter();
        imageView.setVisibility(View.VISIBLE);
        imageView.setPanEnabled(false);
        imageView.setZoomEnabled(false);

        // -1 stands for no bundled image; any id of zero or below sends the load down the URL
        // path.
        int resId = -1;

        // The map-type code selects the lookup class: 6291457 uses CityMapTypes, 6291458
        // NationalMapTypes and 6291459 ExpressMapTypes; any other code ends the load with false.
        switch (mapType) {
            case 6291457:
                resId = CityMapTypes.getResourceId(position);
                break;
            case 6291458:
                resId = NationalMapTypes.getResourceId(position);
                break;
            case 6291459:
                resId = ExpressMapTypes.getResourceId(position);
                break;
            default:
                return false;
        }

        // Bundled image: set synchronously, with gestures enabled and a maximum zoom of 12x.
        if (resId > 0) {

            imageView.setImage(ImageSource.resource(resId));
            imageView.setMaxScale(12.0f);
            imageView.resetScaleAndCenter();
            imageView.setPanEnabled(true);
            imageView.setZoomEnabled(true);
            imageView.setVisibility(View.VISIBLE);
            imageView.requestLayout();

            hideProgress();
        }
        else {
            // Placeholder shown while the cache is read or the download runs.
            imageView.setImage(ImageSource.resource(Drawable.loading));

            String texturl = "";

            // Only the city and national types supply a URL; an express-type position without a
            // bundled image returns false with the placeholder in place.
            switch (mapType) {
                case 6291457:
                    texturl = CityMapTypes.getTextResource(position);
                    break;
                case 6291458:
                    texturl = NationalMapTypes.getTextResource(position);
                    break;
                case 6291459:
                    return false;
                default:
                    return false;
            }

            // A blank or null URL shows an error dialog and stops before any cache or network
            // access.
            if (texturl == null || texturl.trim().isEmpty()) {
                hideProgress();
                AppUtils.showOkDialog(BitmapMapActivity.this, getString(StringResources.unknown_error) + ": null url string.");
                return false;
            }

            // The cache is keyed by the URL string, the same key that saveBitmap uses after a
            // download.
            Bitmap bitmap = BitmapPrefs.loadBitmap(BitmapMapActivity.this, texturl, false);

                /* Get local cache or load them from internet. */
            if (bitmap == null || bitmap.isRecycled()) {

                // With no connection a dialog is shown and the placeholder stays; the title and
                // background are not updated.
                if (!AppUtils.isNetworkConnected(this)) {
                    AppUtils.showOkDialog(BitmapMapActivity.this, getString(StringResources.no_internet_connection));
                    hideProgress();
                    return false;
                }

                try {
                    // Final copies of the URL, used as the cache key inside the callback, and of
                    // the position, so a reply for a map no longer picked is not shown.
                    final String sourceUrl = texturl;
                    final int sourcePosition = position;
                    // A new client is built for each download.
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(texturl)
                            .get()
                            .build();

                    // enqueue returns immediately, so this path is not an early return: loadMap
                    // goes on to the background and title code and returns true while the request
                    // is still pending.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            // On a network failure the error is logged and a toast shown, and the
                            // placeholder stays in the view.
                            Log.e("TaiwanPlayMap", "error" + e.getMessage());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BitmapMapActivity.this, getString(StringResources.unknown_error) + "\n" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    hideProgress();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, final Response response) {

                            // The response is dropped and closed once the activity is finishing,
                            // so nothing is posted to a closing activity.
                            if (BitmapMapActivity.this == null || BitmapMapActivity.this.isFinishing()) {
                                response.close();
                                return;
                            }

                            // A non-2xx reply shows the HTTP status message in a dialog; the body
                            // is not read.
                            if (!response.isSuccessful()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.showOkDialog(BitmapMapActivity.this, getString(StringResources.unknown_error) + "\n" + response.message().trim());
                                    }
                                });
                                hideProgress();
                                response.close();
                                return;
                            }

                            // The whole body is decoded into one in-memory bitmap, and the
                            // response is closed only after decoding so the stream stays open
                            // while it is read.
                            InputStream inputStream = response.body().byteStream();
                            final Bitmap bitmap;
                            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
                            response.close();

                            // decodeStream returns null when the bytes are not a decodable image;
                            // the progress bar is hidden with no message.
                            if (bitmap == null) {
                                hideProgress();
                                return;
                            }

                            // View changes have to happen on the UI thread, so the decoded bitmap
                            // is handed over in a posted runnable.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Another map picked meanwhile keeps its own image.
                                    if (sourcePosition != position) {
                                        return;
                                    }
                                    imageView.setImage(ImageSource.bitmap(bitmap));
                                    imageView.setMaxScale(12.0f);
                                    imageView.resetScaleAndCenter();
                                    imageView.setPanEnabled(true);
                                    imageView.setZoomEnabled(true);
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.requestLayout();
                                    imageView.invalidate();
                                    hideProgress();
                                }
                            });
                            /* Save to phone store. */
                            if (cacheEnabled) {
                                // Runs on the callback thread after the UI update is posted, and
                                // whether or not the reply still matches the current position, so
                                // a later pick of the same map is served from the cache.
                                BitmapPrefs.saveBitmap(BitmapMapActivity.this, sourceUrl, bitmap, false);
                            }
                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }
            else {

                // Cached-bitmap branch: the current view is swapped for a newly built
                // SubsamplingScaleImageView at the same child index in the same parent.
                if (imageView != null) {
                    imageView.setImage(ImageSource.resource(Drawable.loading));
                    imageView.resetScaleAndCenter();
                }

                // Assumes the view has a ViewGroup parent; the index is read before removal so the
                // new view can go back into the same slot.
                ViewGroup parent = (ViewGroup) imageView.getParent();
                int index = parent.indexOfChild(imageView);
                parent.removeView(imageView);
                // The old layout params are kept and given to the new view, unless a banner is
                // present.
                ViewGroup.LayoutParams oldParams = imageView.getLayoutParams();

                imageView = new SubsamplingScaleImageView(this);
                imageView.setLayoutParams(oldParams);

                // When a banner view exists, the new view gets match-parent params placed above
                // the banner, replacing the copied params.
                if (!(findViewById(ViewIds.bannerAdView) == null)) {

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.ABOVE, ViewIds.bannerAdView);
                    imageView.setLayoutParams(lp);
                }
                // Added back with or without a banner; without one it takes the old view's place.
                parent.addView(imageView, index);
                parent.requestLayout();
                parent.requestFocus();
                parent.invalidate();

                // Set after the view is attached: minimum scale 0.5, maximum 12, centre-inside
                // fitting, and panning limited to the image bounds.
                imageView.setImage(ImageSource.bitmap(bitmap));
                imageView.setMinScale(0.5F);
                imageView.setMaxScale(12.0f);
                imageView.resetScaleAndCenter();
                imageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                imageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
                imageView.setFocusable(true);
                imageView.setClickable(true);
                imageView.setQuickScaleEnabled(true);
                imageView.setZoomEnabled(true);
                imageView.setPanEnabled(true);
                imageView.setVisibility(View.VISIBLE);

                imageView.requestLayout();
                imageView.requestFocus();
                imageView.invalidate();

                // A title prefixed with "*" marks a map shown from the cache.
                updateTitle(true);
                hideProgress();
                // Returns false even though the map is shown, so onNavigationDrawerItemSelected
                // skips unlockMap; gestures are already enabled just above, and the top-layout
                // colour is left as it was.
                return false;
            }
        }

        // Reached by the bundled-image path and by the download path while its request is pending.
        if (topLayout == null) {
            topLayout = this.findViewById(ViewIds.relativeLayout_top);
        }

        if (!(topLayout == null)) {
            topLayout.setBackgroundColor(Color.WHITE);
            // The background resets to white on each load; only the Freeway position of the city
            // type gets the light-blue colour.
            if (mapType == 6291457) {
                if (position == CityMapTypes.CityMapType.map_type_num_Freeway.ordinal()) {
                    topLayout.setBackgroundColor(Color.parseColor("#CCEEFF"));
                }
            }
        }

        // Plain title with no "*", for bundled maps and pending downloads.
        updateTitle(false);

        return true;
    }

    /**
     * 鎖定放大縮小.
     */
    private void lockMap() {
        if (imageView == null) {
            return;
        }
        // The current scale and centre are pinned before gestures are disabled, so the view stays
        // where the user left it.
        PointF center = imageView.getCenter();
        float scale = imageView.getScale();
        imageView.setScaleAndCenter(scale, center);
        imageView.setPanEnabled(false);
        imageView.setZoomEnabled(false);
        AppUtils.showToast(this, "Lock!");
        // Rebuilding the menu makes onPrepareOptionsMenu swap the lock item for the unlock item.
        invalidateOptionsMenu();
    }

    /**
     * 離開 App.
     */
    private void exitActivity() {
        System.gc(); //注意执行这句
        this.finish();
    }

    /**
     * 顯示等待中圖示.
     */
    private void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(progressBar == null)) {
                    // Indeterminate, because neither the cache read nor the download reports
                    // progress.
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 解鎖放大縮小.
     */
    private void unlockMap() {
        if (imageView == null) {
            return;
        }
        imageView.setPanEnabled(true);
        imageView.setZoomEnabled(true);
        // Makes onPrepareOptionsMenu show the lock item again once both gestures are enabled.
        invalidateOptionsMenu();
    }

    /**
     * 設定Activity Title
     *
     * @param modified true to prefix the title with an asterisk.
     */
    private void updateTitle(boolean modified) {

        // The title comes from the string array matching mapType. A position past the end of the
        // array leaves the title unchanged, and an unknown mapType returns before the menu is
        // invalidated.
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        try {
            String[] items = null;
            switch (mapType) {
                case 6291457:
                    items = getResources().getStringArray(ResourceIds.maptype_mrt);
                    break;
                case 6291458:
                    items = getResources().getStringArray(ResourceIds.maptype_travel);
                    break;
                case 6291459:
                    items = getResources().getStringArray(ResourceIds.maptype_expressway);
                    break;
                default:
                    return;
            }

            if ((!(items == null)) && position < items.length) {
                String title = items[position];
                actionBar.setTitle((modified ? "*" + title : title));
            }
        } catch (Exception e) {
            // A failed resource lookup is only logged; the menu is still invalidated below.
            e.printStackTrace();
        }
        invalidateOptionsMenu();
    }

    /**
     * Callback method from {@link NavigationDrawerFragment.NavigationDrawerCallbacks} indicating that the
     * item with the given position was selected.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Out-of-range picks fall back to the first map; for example, with itemCount 5 a position
        // of 7 becomes 0.
        if (position >= 0 && position < itemCount) {
            this.position = position;
        }
        else {
            this.position = 0;
        }
        // unlockMap runs only when loadMap returns true, which covers bundled images and downloads
        // still in progress.
        if (!loadMap()) {
            return;
        }
        unlockMap();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity is rebuilt on any handled configuration change. onStop saves position and
        // the new onCreate reads it back, so the same map loads again.
        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main_bitmap_map);

        // An always-enabled callback, so back presses never fall through to the default finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        });

        progressBar = findViewById(ViewIds.progressBar1);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // With extras present but no "i_list_type" key, the city-type code is used; without
            // extras, mapType keeps its field default, the national-type code.
            mapType = getIntent().getExtras().getInt("i_list_type", 6291457);
        }

        // itemCount is taken from the lookup class of the chosen type; an unrecognised code shows
        // a dialog and finishes before any view setup.
        if (mapType == 6291457) {
            itemCount = CityMapTypes.getMaxTypeNum();
        }
        else if (mapType == 6291458) {
            itemCount = NationalMapTypes.getMaxTypeNum();
        }
        else if (mapType == 6291459) {
            itemCount = ExpressMapTypes.getMaxTypeNum();
        }
        else {
            AppUtils.showTitledDialog(this, getString(StringResources.common_error_unknown), "at i_list_type.");
            finish();
            return;
        }

        /* Read position. */
        position = AppUtils.getPrefInt(this, "TaiwanPlayMapmap_type" + mapType, 0);

        // The stored value is read under "TaiwanPlayMapmap_type" plus mapType, for example
        // "TaiwanPlayMapmap_type6291458", and clamped to [0, itemCount).
        if (position < 0 || position >= itemCount) {
            position = 0;
        }

        // The drawer is set up before the first load so that it receives the restored position.
        setupDrawer();

        imageView = findViewById(ViewIds.iv_large);
        if (imageView == null)
            this.finish();
        if (!imageView.isShown())
            imageView.setVisibility(View.VISIBLE);

        loadMap();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menu2.menu_bitmapmap, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Lock and unlock only toggle gestures; exit and home both finish the activity. The menu
        // is invalidated after every item.
        if (id == ViewIds.action_lock) {
            lockMap();
        }
        else if (id == ViewIds.action_unlock) {
            unlockMap();
        }
        else if (id == ViewIds.action_exit || id == ViewIds.menu_home) {
            exitActivity();
        }
        else if (id == ViewIds.menu_about) {
            new AppUtils().showAboutDialog(this);
        }
        invalidateOptionsMenu();
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Lock is shown while both zoom and pan are enabled and unlock otherwise; with no image
        // view both are hidden.
        MenuItem lockMenuItem = menu.findItem(ViewIds.action_lock);
        MenuItem unlockMenuItem = menu.findItem(ViewIds.action_unlock);
        if (!(imageView == null)) {
            if (imageView.isZoomEnabled() && imageView.isPanEnabled()) {
                lockMenuItem.setVisible(true);
                unlockMenuItem.setVisible(false);
            }
            else {
                lockMenuItem.setVisible(false);
                unlockMenuItem.setVisible(true);
            }
        }
        else {
            lockMenuItem.setVisible(false);
            unlockMenuItem.setVisible(false);
        }
        return (super.onPrepareOptionsMenu(menu));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the plain title for the current mapType and position each time the activity
        // comes to the foreground.
        updateTitle(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the position under the same per-type key that onCreate reads.
        AppUtils.setPrefInt(this, "TaiwanPlayMapmap_type" + mapType, position);
        hideProgress();
    }

    /**
     * Locks or unlocks the navigation drawer.
     *
     * @param locked       true to lock
     */
    public void setDrawerLocked(boolean locked) {
        // Used by setupDrawer to unlock the drawer; locking keeps it closed.
        final DrawerLayout drawerLayout = findViewById(ViewIds.drawer_layout);

        if (drawerLayout == null)
            return;

        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
}

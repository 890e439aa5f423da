/*
 * Shows one static city map bitmap chosen by index, lets the user pan and zoom it, and lets them
 * pin it in place from the menu. The shared static index g_mapTypeOption drives everything:
 * onCreateView clamps it, loadMap turns it into a drawable and a background color, and updateTitle
 * turns it into the action bar title. A drawer pick changes the index, saves it under two
 * preference keys and reloads. The lock and unlock items follow the view's pan and zoom flags, so
 * every change ends with invalidateOptionsMenu.
 */
package com.cyvirel.taipeimrt.bmp;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.cyvirel.taipeimrt.welcome.WelcomeActivity;

import app.maptype.CityMapTypes;
import app.resources.AppUtils;
import app.resources.Drawable;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;

/**
 * The welcome screen's bitmap tab: shows the city map chosen in the drawer (CityMapTypes order,
 * R.array.maptype_mrt), as BitmapMapActivity shows one. WelcomeActivity forwards drawer picks
 * through its SelectionListener and inflates menu_bitmapmap, whose lock/unlock items are handled here.
 */
public class BitmapFragment extends Fragment implements WelcomeActivity.SelectionListener {

    /**
     * The map shown on this tab. WelcomeActivity loads it from the pref "TaiwanPlayMapmap_type".
     */
    public static int g_mapTypeOption = 0;

    /**
     * Null until onCreateView runs; loadMap and the menu code check for that.
     */
    private SubsamplingScaleImageView imageView;
    private RelativeLayout topLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_bitmap, container, false);
        topLayout = rootView.findViewById(ViewIds.relativeLayout_top);
        imageView = rootView.findViewById(ViewIds.iv_large);
        // WelcomeActivity clamps only negative values.
        if (g_mapTypeOption >= CityMapTypes.getMaxTypeNum()) {
            // Prevents an index past the last map type from reaching CityMapTypes.getResourceId
            // and the title array.
            g_mapTypeOption = 0;
        }
        // Runs after the clamp and the view lookups, because loadMap returns early while imageView
        // is null.
        loadMap();
        ((WelcomeActivity) getActivity()).setDrawerListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // WelcomeActivity.refreshTitle sets app_name on every resume; the map's title follows it.
        updateTitle();
    }

    /**
     * Drawer pick (7341056) from WelcomeActivity: shows that map and keeps it for the next start,
     * under the key WelcomeActivity reads for this tab and the one it reads for the drawer's row.
     */
    @Override
    public void onItemSelected(int selected_type, int position) {
        // Ignores picks from other drawers and out-of-range rows; with N map types, position N or
        // -1 returns here and nothing changes.
        if (selected_type != 7341056 || position < 0 || position >= CityMapTypes.getMaxTypeNum()) {
            return;
        }
        g_mapTypeOption = position;
        AppUtils.setPrefInt(getActivity(), "TaiwanPlayMapmap_type", position);
        // Saves the same index under the key built by appending the number, for example
        // "TaiwanPlayMapmap_type6291457".
        AppUtils.setPrefInt(getActivity(), "TaiwanPlayMapmap_type" + 6291457, position);
        loadMap();
    }

    private void loadMap() {
        if (imageView == null) {
            return;
        }
        // Gestures are turned off first, so the loading placeholder stays fixed. Only a real map
        // turns them back on, which also makes the lock item the visible one.
        imageView.setPanEnabled(false);
        imageView.setZoomEnabled(false);

        int resId = CityMapTypes.getResourceId(g_mapTypeOption);
        if (resId > 0) {
            imageView.setImage(ImageSource.resource(resId));
            // Allows up to 12x magnification; resetScaleAndCenter then fits the new image and
            // drops the previous map's position.
            imageView.setMaxScale(12.0f);
            imageView.resetScaleAndCenter();
            imageView.setPanEnabled(true);
            imageView.setZoomEnabled(true);
        } else {
            imageView.setImage(ImageSource.resource(Drawable.loading));
        }

        if (topLayout != null) {
            // Only the Freeway map gets the light blue background; every other index gets white.
            topLayout.setBackgroundColor(g_mapTypeOption == CityMapTypes.CityMapType.map_type_num_Freeway.ordinal()
                    ? Color.parseColor("#CCEEFF") : Color.WHITE);
        }
        updateTitle();
    }

    private void updateTitle() {
        // Skips the update when the fragment is not attached, since getResources would throw
        // there.
        if (getActivity() == null) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        String[] items = getResources().getStringArray(ResourceIds.maptype_mrt);
        // If the index is past the end of the string array, the title is left unchanged.
        if (actionBar != null && g_mapTypeOption < items.length) {
            actionBar.setTitle(items[g_mapTypeOption]);
        }
        // Rebuilds the menu so lock and unlock match the gesture flags just set. This runs even
        // when there is no action bar.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Lock is offered while the map can be moved, unlock while it is pinned.
        MenuItem lockMenuItem = menu.findItem(ViewIds.action_lock);
        MenuItem unlockMenuItem = menu.findItem(ViewIds.action_unlock);
        if (lockMenuItem == null || unlockMenuItem == null) {
            return;
        }
        // Movable needs both zoom and pan. A null view hides both items, because each visibility
        // also requires imageView.
        boolean movable = imageView != null && imageView.isZoomEnabled() && imageView.isPanEnabled();
        lockMenuItem.setVisible(imageView != null && movable);
        unlockMenuItem.setVisible(imageView != null && !movable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.action_lock && imageView != null) {
            // Pins the current scale and center, then stops pan and zoom.
            PointF center = imageView.getCenter();
            // Applies the scale and center the view reports now, so the pinned view is the one the
            // user sees.
            imageView.setScaleAndCenter(imageView.getScale(), center);
            imageView.setPanEnabled(false);
            imageView.setZoomEnabled(false);
            AppUtils.showToast(getActivity(), "Lock!");
        } else if (id == ViewIds.action_unlock && imageView != null) {
            imageView.setPanEnabled(true);
            imageView.setZoomEnabled(true);
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Both handled branches refresh the menu, so the other item of the lock/unlock pair
        // appears.
        getActivity().invalidateOptionsMenu();
        return true;
    }
}

/*
 * Drives WelcomeActivity to its bitmap tab and checks the city map shown there. It covers which
 * drawable the zoomable view holds, how a drawer pick changes it and the title, and that a fresh
 * activity restores the pick and checks it in the drawer. It also checks how lock and unlock
 * switch zoom and pan and swap each other's menu visibility.
 */
package com.cyvirel.taipeimrt.bmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;

import androidx.navigation.Navigation;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.cyvirel.taipeimrt.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.maptype.CityMapTypes;
import app.resources.ViewIds;

/** The welcome screen's bitmap tab: the city map picked in the drawer, kept for the next start, and its lock. */
@RunWith(RobolectricTestRunner.class)
public class BitmapFragmentTest {

    /**
     * Each call builds a new activity, so the second call in the first test is a fresh start that
     * can only show the pick if it was kept. The destination check fails early if the tab click
     * did not navigate.
     */
    private static WelcomeActivity startOnBitmapTab() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(ViewIds.navigation_bitmap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewIds.navigation_bitmap,
                Navigation.findNavController(activity, ViewIds.nav_host_fragment).getCurrentDestination().getId());
        return activity;
    }

    /** The drawable the map view was last given (the library keeps it as a resource Uri). */
    private static String shownDrawable(WelcomeActivity activity) throws Exception {
        // The view's private uri field is read by reflection. Its last path segment is the
        // resource id in decimal, hence the String.valueOf comparisons below.
        Field uri = SubsamplingScaleImageView.class.getDeclaredField("uri");
        uri.setAccessible(true);
        return ((Uri) uri.get(activity.findViewById(ViewIds.iv_large))).getLastPathSegment();
    }

    @Test
    public void drawerPickShowsThatMapAndTheNextStartKeepsIt() throws Exception {
        WelcomeActivity activity = startOnBitmapTab();
        // Before any pick, the tab shows the first city map, index 0.
        assertEquals(String.valueOf(CityMapTypes.getResourceId(0)), shownDrawable(activity));

        ListView drawer = (ListView) activity.findViewById(ViewIds.navigation_drawer_fragment_welcome);
        // The click goes through the list's item-click handling as a tap would, with position and
        // id both 3 and no row view.
        drawer.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(CityMapTypes.getResourceId(3)), shownDrawable(activity));
        assertEquals("Danhai light rail", activity.getSupportActionBar().getTitle());

        // The first activity is simply abandoned; the new one reads back whatever the pick left
        // behind.
        activity = startOnBitmapTab();
        assertEquals(String.valueOf(CityMapTypes.getResourceId(3)), shownDrawable(activity));
        drawer = (ListView) activity.findViewById(ViewIds.navigation_drawer_fragment_welcome);
        // The restored pick is also the drawer's checked row, so the list and the map agree after
        // a restart.
        assertEquals(3, drawer.getCheckedItemPosition());
    }

    @Test
    public void lockPinsTheMapAndUnlockFreesIt() {
        WelcomeActivity activity = startOnBitmapTab();
        SubsamplingScaleImageView map = activity.findViewById(ViewIds.iv_large);

        shadowOf(activity).clickMenuItem(ViewIds.action_lock);
        shadowOf(Looper.getMainLooper()).idle();
        // Both gestures must be off after lock. The menu is read only after idling, so the rebuilt
        // menu reflects the swap of visible items.
        assertFalse(map.isZoomEnabled() || map.isPanEnabled());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(ViewIds.action_unlock).isVisible());
        assertFalse(menu.findItem(ViewIds.action_lock).isVisible());

        shadowOf(activity).clickMenuItem(ViewIds.action_unlock);
        // No idle is needed here, because the zoom and pan flags change within the click itself.
        assertTrue(map.isZoomEnabled() && map.isPanEnabled());
    }
}

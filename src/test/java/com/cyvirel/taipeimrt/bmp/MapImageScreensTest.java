/*
 * Checks the travel-map and expressway-map screens as they are opened from the welcome screen. A
 * drawer pick must load that drawable at its real size with its title, and the pick must survive
 * destroying the activity and building a new one. Lock must switch off zoom, pan and quick scale,
 * and unlock must restore them. assertShows waits for background image loads to finish before
 * comparing the view with the drawable. pick and map are small shared helpers for the drawer and
 * the image view.
 */
package com.cyvirel.taipeimrt.bmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

import app.resources.Drawable;
import app.resources.StringResources;
import app.resources.ViewIds;

/** The travel maps (BitmapMapActivity) and expressway maps, started as WelcomeActivity.goto_new_item starts them. */
@RunWith(RobolectricTestRunner.class)
public class MapImageScreensTest {

    /**
     * 6291458 is the drawer type that MapTypeListAdapter colours from the travel map table, so the
     * activity opens on its travel list.
     */
    private static Intent travelMaps() {
        return new Intent().putExtra("i_list_type", 6291458); // tv_map_travel / iv_map_travel
    }

    private static void pick(AppCompatActivity activity, int position) {
        // These screens use navigation_drawer, not the welcome screen's drawer id; the position is
        // passed as both position and id.
        ListView drawer = activity.findViewById(ViewIds.navigation_drawer);
        drawer.performItemClick(null, position, position);
        // Idling applies the pick before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SubsamplingScaleImageView map(AppCompatActivity activity) {
        return activity.findViewById(ViewIds.iv_large);
    }

    /** Once every image load has ended, the view holds the drawable's own image, not the 64x64 placeholder. */
    private static void assertShows(AppCompatActivity activity, int drawable, String title) throws InterruptedException {
        SubsamplingScaleImageView map = map(activity);
        // The test treats AsyncTask's shared pool as where the loads run, so an idle pool with an
        // empty queue means decoding has ended.
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // At most 250 rounds of 20 ms, about 5 s of real time. A round continues while the view
        // has no source width yet, or the pool is busy or has queued work. If the limit is hit,
        // the assertions below still run and report what was shown.
        for (int i = 0; i < 250 && (map.getSWidth() == 0 || loads.getActiveCount() > 0 || !loads.getQueue().isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle delivers any result that was posted during the last round.
        shadowOf(Looper.getMainLooper()).idle();
        // The private uri field is read by reflection, and its string ends with "/" followed by
        // the resource id.
        Object uri = ReflectionHelpers.getField(map, "uri");
        assertTrue(String.valueOf(uri), String.valueOf(uri).endsWith("/" + drawable));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Bounds-only decoding gives the drawable's pixel size without allocating the bitmap. For
        // example, 1200x900 must then equal the view's source size, ruling out the placeholder.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), drawable, size);
        // Comparing "WxH" strings checks both sides in one assertion and shows both numbers on
        // failure.
        assertEquals(size.outWidth + "x" + size.outHeight, map.getSWidth() + "x" + map.getSHeight());
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void travelMapPickedInDrawerIsShownWithItsTitleAndKeptOverARestart() throws Exception {
        ActivityController<BitmapMapActivity> first = Robolectric.buildActivity(BitmapMapActivity.class, travelMaps()).setup();
        // With fresh app state, the full Taiwan map is what opens first.
        assertShows(first.get(), Drawable.taiwanfullmap, "Taiwan full map");

        // Position 6 in the travel drawer is the fruit map, whose title changes along with the
        // image.
        pick(first.get(), 6);
        assertShows(first.get(), Drawable.tw_fruit, "Fruit map");
        // The first activity is destroyed before the second is built, so only what the app kept
        // can bring the fruit map back.
        first.pause().stop().destroy();

        BitmapMapActivity again = Robolectric.buildActivity(BitmapMapActivity.class, travelMaps()).setup().get();
        assertShows(again, Drawable.tw_fruit, "Fruit map");
    }

    @Test
    public void lockPinsTheTravelMapAndUnlockFreesIt() {
        BitmapMapActivity activity = Robolectric.buildActivity(BitmapMapActivity.class, travelMaps()).setup().get();
        SubsamplingScaleImageView map = map(activity);
        // Before any lock, both gestures start enabled.
        assertTrue(map.isZoomEnabled() && map.isPanEnabled());

        shadowOf(activity).clickMenuItem(ViewIds.action_lock);
        // These flags are checked before idling, so the lock takes effect within the click itself;
        // only the menu swap needs the idle below.
        assertFalse(map.isZoomEnabled());
        assertFalse(map.isPanEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(ViewIds.action_lock).isVisible());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(ViewIds.action_unlock).isVisible());

        shadowOf(activity).clickMenuItem(ViewIds.action_unlock);
        assertTrue(map.isZoomEnabled() && map.isPanEnabled());

        shadowOf(activity).clickMenuItem(ViewIds.menu_about);
        // The about item opens an AlertDialog whose title is the menu_about string.
        assertEquals(activity.getString(StringResources.menu_about), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void expresswayMapPickedInDrawerIsShownKeptOverARestartAndLocks() throws Exception {
        // tv_expressway / iv_expressway: no extras
        ActivityController<ExpressWay_Activity> first = Robolectric.buildActivity(ExpressWay_Activity.class, new Intent()).setup();
        assertShows(first.get(), Drawable.expressway_total_modify, "All expressways");

        // Position 20 in the expressway drawer is the 66 map.
        pick(first.get(), 20);
        assertShows(first.get(), Drawable.e66, "Expressway 66");
        first.pause().stop().destroy();

        ExpressWay_Activity again = Robolectric.buildActivity(ExpressWay_Activity.class, new Intent()).setup().get();
        assertShows(again, Drawable.e66, "Expressway 66");

        shadowOf(again).clickMenuItem(ViewIds.action_lock);
        assertFalse(map(again).isZoomEnabled());
        // Locking here also turns off quick scale, the library's double-tap-and-drag zoom, not
        // just pinch zoom.
        assertFalse(map(again).isQuickScaleEnabled());
        shadowOf(again).clickMenuItem(ViewIds.action_unlock);
        assertTrue(map(again).isZoomEnabled());
    }
}

/*
 * Runs WelcomeActivity under Robolectric and checks its launcher screen: the tab and title it
 * opens with, the intents its home items send, the toast shown when no network is up, the About
 * and denied-location dialogs, where the settings menu item is visible, and when back finishes the
 * activity. Each test builds a fresh activity through start(), and tab() switches the bottom
 * navigation and confirms the nav controller arrived there. Both idle the main looper after
 * acting, because fragment transactions and posted callbacks only run when that looper is drained.
 */
package com.cyvirel.taipeimrt.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;

import androidx.navigation.Navigation;

import com.cyvirel.taipeimrt.bmp.BitmapMapActivity;
import com.cyvirel.taipeimrt.places.Fragment_Map_Place;
import com.cyvirel.taipeimrt.radar.MainListActivity_Radar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources.LocationMapHelper;
import app.resources.StringResources;
import app.resources.ViewIds;

/** The launcher: its start tab, the home items, the tabs' menus and back. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * setup() takes the activity through create, start, resume and visible. Idling afterwards runs
     * whatever those steps posted, so fragments and menus exist before a test inspects them.
     */
    private static WelcomeActivity start() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Clicks the view whose id is the destination id. This works only while the bottom
     * navigation's item ids equal the destination ids, and the assert fails at once if the click
     * did not navigate.
     */
    private static void tab(WelcomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(id, Navigation.findNavController(activity, ViewIds.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void startsOnTravelTabAndHomeItemsStartTheirActivities() {
        WelcomeActivity activity = start();
        assertEquals(ViewIds.navigation_travel,
                Navigation.findNavController(activity, ViewIds.nav_host_fragment).getCurrentDestination().getId());
        assertEquals("Taipei MRT", activity.getSupportActionBar().getTitle());

        // The getIntExtra default of 0 makes a missing extra fail the assert instead of passing
        // silently.
        activity.findViewById(ViewIds.tv_map_travel).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BitmapMapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6291458, started.getIntExtra("i_list_type", 0));

        activity.findViewById(ViewIds.iv_radar_restaurant).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainListActivity_Radar.class.getName(), started.getComponent().getClassName());
        assertEquals(6291473, started.getIntExtra("str_item_type", 0));
    }

    @Test
    public void offlineNewsItemOnlyTellsThereIsNoNetwork() {
        WelcomeActivity activity = start();
        // Marks every network the shadow ConnectivityManager reports as disconnected, so whichever
        // one the activity checks reads as offline.
        for (NetworkInfo info : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        activity.findViewById(ViewIds.tv_news).performClick();
        // Null here means no activity was started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(StringResources.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutDialogOpensFromTheMenu() {
        WelcomeActivity activity = start();
        tab(activity, ViewIds.navigation_place); // its fragment answers About too: one dialog still
        // Counts the dialogs before the click, so only the dialogs opened by the menu item are
        // measured; exactly one more means only one handler showed About.
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(activity).clickMenuItem(ViewIds.menu_about);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(StringResources.menu_about), shadowOf(dialog).getTitle());
    }

    @Test
    public void deniedLocationPermissionIsReported() {
        WelcomeActivity activity = start();
        // Set beforehand so that the assert below proves the permission result is what clears the
        // flag.
        LocationMapHelper.permissionRequested = true;
        // Calls the callback directly with a denial, the way the system would after a request made
        // with code 2457.
        activity.onRequestPermissionsResult(2457, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(LocationMapHelper.permissionRequested);
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("Permission was denied"));
    }

    @Test
    public void settingsItemOnlyOnThePlaceTab() {
        WelcomeActivity activity = start();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertFalse(menu.findItem(ViewIds.action_setting).isVisible());

        tab(activity, ViewIds.navigation_place);
        // The nav host is the activity's primary navigation fragment, and the destination on
        // screen is the primary navigation fragment of the nav host's child manager, which must be
        // the place map fragment.
        assertTrue(activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment() instanceof Fragment_Map_Place);
        menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(ViewIds.action_setting).isVisible());
    }

    @Test
    public void backLeavesOnlyFromTheTravelTab() {
        WelcomeActivity activity = start();
        tab(activity, ViewIds.navigation_bitmap);
        // Sent through the OnBackPressedDispatcher, so that registered callbacks see the press
        // before the activity's default finish.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());

        tab(activity, ViewIds.navigation_travel);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

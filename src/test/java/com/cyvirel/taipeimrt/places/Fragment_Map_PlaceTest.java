/*
 * Robolectric tests that start WelcomeActivity, open its place tab and set a GPS location on the
 * shadow LocationManager. They check that a drawer pick searches the local StandInServer, whose
 * address is handed over through the app.server system property, and draws the results. Each test
 * sets a location, calls startPlaceTab, which also captures the tab's GoogleMap into map, picks a
 * drawer row, then polls with waitFor until the background search has posted its markers, circle,
 * list or dialog. setUp resets static fields of PlaceMarkers, Fragment_Map_Place and
 * LocationMapHelper, because they persist from one test to the next in the same JVM. Other tests
 * cover detail dialogs, list mode, settings, location listener registration and ImageLoader.
 */
package com.cyvirel.taipeimrt.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirel.taipeimrt.PreferencesFromXml;
import com.cyvirel.taipeimrt.R;
import com.cyvirel.taipeimrt.welcome.WelcomeActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.imageloader.ImageLoader;
import app.places.Place;
import app.places.PlaceDetailTask;
import app.places.PlaceMarkers;
import app.resources.LocationMapHelper;
import standin.StandInServer;

/** The place tab of WelcomeActivity, searching the stand-in Google Places host around a fix. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_Map_PlaceTest {
    // drawer rows (R.array.places)
    private static final int RESTAURANT = 0, CAFE = 1, GAS_STATION = 3;

    /**
     * The shared test application: permissions are granted on its shadow and the LocationManager
     * shadow comes from its system service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server is made for every test and stopped in tearDown, so no test sees another's
     * server.
     */
    private StandInServer server;
    private ActivityController<WelcomeActivity> controller;
    private WelcomeActivity activity;
    /**
     * Filled by placeTab through getMapAsync and null until then; every placeTab call overwrites
     * it, so after openPlaceTab it is the newest tab's map.
     */
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        // The server answers from the files under stubs/data, a path relative to the working
        // directory of the test run.
        server = new StandInServer(Paths.get("stubs/data"));
        // Port 0 lets the OS choose a free port; the address start returns is published under
        // app.server and cleared again in tearDown.
        System.setProperty("app.server", server.start(0));
        // the app's statics outlive one test
        PlaceMarkers.clearResults();
        // -1 is the "nothing selected" value that pickWithoutAFixAsksForGpsAndSearchesNothing
        // expects to survive a failed pick.
        PlaceMarkers.selectedIndex = -1;
        // Reset because a test that switches to the list would otherwise leave its view mode to
        // the next test.
        Fragment_Map_Place.viewMode = 1;
        LocationMapHelper.lastLocation = null;
        LocationMapHelper.locationRequestCount = 0;
        LocationMapHelper.permissionRequested = false;
        // 3000 m is the radius the first test expects on its circle, and it is why the restaurant
        // 4.2 km away is left out.
        LocationMapHelper.searchRadius = 3000;
        // Both location permissions are granted up front, so every test starts with location
        // access in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only the GPS provider is enabled; fix() then sets the last known location on that same
        // provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.server");
    }

    /**
     * Sets only the last known location and delivers no update, so tests call it before
     * startPlaceTab for the tab to find the location when it starts.
     */
    private void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Starts the app as the launcher does and opens the place tab. */
    private Fragment_Map_Place startPlaceTab() {
        // setup() runs the activity through create, start, resume and visible, as a launch from
        // the launcher would.
        controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        activity = controller.get();
        // Runs the main-looper work posted during setup before the bottom bar is clicked.
        idle();
        return openPlaceTab();
    }

    private Fragment_Map_Place openPlaceTab() {
        // The click on the bottom navigation item loads the tab, and the idle after it lets that
        // fragment transaction commit.
        activity.findViewById(R.id.navigation_place).performClick();
        idle();
        return placeTab();
    }

    private Fragment_Map_Place placeTab() {
        // The tab sits two levels down: it is the primary navigation fragment of the activity's
        // own primary navigation fragment.
        Fragment_Map_Place tab = (Fragment_Map_Place) activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
        ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.fl_map)).getMapAsync(m -> map = m);
        // The getMapAsync callback is posted, so this idle is what sets map before the tab is
        // returned.
        idle();
        return tab;
    }

    /**
     * row is a drawer position such as RESTAURANT; the drawer fragment's root view is the ListView
     * itself.
     */
    private void pick(int row) {
        ListView drawer = (ListView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer_fragment_welcome).getView();
        // A null view is enough here; position and id are both the row index.
        drawer.performItemClick(null, row, row);
        idle();
    }

    /**
     * Runs only main-looper work that is already due; work on background threads is not waited
     * for, which is why waitFor exists.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about 5 s. It idles after each sleep so results
     * posted from background threads reach the UI, then fails with "timed out" if the condition
     * still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private List<String> markerNames() {
        List<String> names = new ArrayList<>();
        // Strips a leading "(n)" index and a trailing "(~distance)": "(1)Lotus Noodle
        // House(~250m)" becomes "Lotus Noodle House".
        for (Marker m : map.getMarkers()) names.add(m.getTitle().replaceAll("^\\(\\d+\\)|\\(~.*\\)$", ""));
        return names;
    }

    private static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        // The adapter's items are Place objects, read in adapter order, so the result shows the
        // list's order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Place) list.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void typePickShowsThatTypeWithinTheRadiusNearestFirstOnTheMapAndInTheList() throws Exception {
        // All distances the tests rely on (250 m, 3.6 km, 4.2 km) are measured from this location.
        fix(25.0330, 121.5654);
        Fragment_Map_Place tab = startPlaceTab();
        pick(RESTAURANT);
        // A single circle on the map is the signal that the search result has been drawn.
        waitFor(() -> map.getCircles().size() == 1);

        // the 4.2 km restaurant and the cafe-only place are left out
        List<String> nearestFirst = List.of("Lotus Noodle House", "Maple Dumpling Bar", "Lantern Tea and Coffee", "Harbor Rice Kitchen");
        // Marker order is nearest first, and only restaurant-type places within 3000 m are kept.
        assertEquals(nearestFirst, markerNames());
        // The title is the 1-based index, the name and the rounded distance; the snippet is the
        // rating in parentheses, then the address.
        assertEquals("(1)Lotus Noodle House(~250m)", map.getMarkers().get(0).getTitle());
        assertEquals("(★4.3)No. 3 Lotus Ln.", map.getMarkers().get(0).getSnippet());
        Circle circle = map.getCircles().get(0);
        // The circle's radius is searchRadius in metres, and its centre is the location set above.
        assertEquals(3000, circle.getRadius(), 0);
        assertEquals(25.0330, circle.getCenter().latitude, 1e-9);
        // The action bar shows the picked type followed by ":PLACES".
        assertEquals("RESTAURANT:PLACES", activity.getSupportActionBar().getTitle().toString());

        // the info window of a marker opens that place's details
        map.clickInfoWindow(map.getMarkers().get(1));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView phone = ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone);
        assertTrue(phone.getText().toString().endsWith("02 2702 0808"));
        // Dismissed so the list checks that follow run without a dialog on top.
        ShadowDialog.getLatestDialog().dismiss();

        // the bottom bar switches to the list of the same places
        activity.findViewById(R.id.navigation_list).performClick();
        idle();
        // List mode hides the map container.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.fl_map).getVisibility());
        ListView list = tab.getView().findViewById(R.id.lv_frag1);
        // The list shows the same places as the map, in the same nearest-first order.
        assertEquals(nearestFirst, rowNames(list));
    }

    @Test
    public void infoWindowsTappedInQuickSuccessionLeaveOneDetailShowing() throws Exception {
        fix(25.0330, 121.5654);
        startPlaceTab();
        pick(RESTAURANT);
        waitFor(() -> map.getCircles().size() == 1);
        map.clickInfoWindow(map.getMarkers().get(0));
        map.clickInfoWindow(map.getMarkers().get(1));
        // The wait is for the dialog of the second tap, told apart by its phone number, because
        // the two detail requests can finish in either order.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone)).getText().toString().endsWith("02 2702 0808"));
        // getShownDialogs also keeps dismissed dialogs, so only those still showing are counted;
        // exactly one may remain.
        long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        assertEquals(1, showing);
    }

    @Test
    public void madeAgainTheViewSwitchesListAndMapAndALeftTabStopsItsLocationUpdates() throws Exception {
        fix(25.0330, 121.5654);
        Fragment_Map_Place tab = startPlaceTab();
        // the view is destroyed and made again, as when the tab comes back from the back stack
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        idle();
        // This navigation_list is looked up in the tab's new view, so the click reaches the remade
        // view's listener.
        tab.getView().findViewById(R.id.navigation_list).performClick();
        idle();
        assertEquals(View.GONE, tab.getView().findViewById(R.id.fl_map).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.fl_listview).getVisibility());
        tab.getView().findViewById(R.id.navigation_map).performClick();
        idle();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.fl_map).getVisibility());

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The tab registers itself as the LocationListener, so the tab object itself is what the
        // shadow lists.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(tab));
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(25.0340);
        moved.setLongitude(121.5644);
        // simulateLocation delivers the moved location to the registered listeners; the idle runs
        // what they post.
        shadowOf(lm).simulateLocation(moved);
        idle();
        // Going to the travel tab takes the place tab away; after that, the old tab must no longer
        // be registered.
        activity.findViewById(R.id.navigation_travel).performClick();
        idle();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(tab));
        // the place tab made next listens again
        Fragment_Map_Place again = openPlaceTab();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(again));
    }

    @Test
    public void radiusAndMapTypeChosenInTheSettingsAreWhatTheTabUses() throws Exception {
        fix(25.0330, 121.5654);
        Fragment_Map_Place tab = startPlaceTab();
        // Before any setting is changed, the map is of the normal type.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // The settings menu item only starts PreferencesFromXml; Robolectric does not launch it,
        // so the test builds it from the started intent.
        shadowOf(activity).clickMenuItem(R.id.action_setting);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferencesFromXml.class.getName(), settings.getComponent().getClassName());
        PreferencesFromXml screen = Robolectric.buildActivity(PreferencesFromXml.class, settings).setup().get();
        ((ListPreference) screen.getPreferenceScreen().findPreference("preference_list_map_radius")).setValue("500");
        ((ListPreference) screen.getPreferenceScreen().findPreference("preference_list_map_type")).setValue("2");
        // Pause and resume give the tab the chance to apply the new preference values; tv_km then
        // shows the 500 m radius as 0.5km.
        controller.pause().resume();
        assertTrue(((TextView) tab.getView().findViewById(R.id.tv_km)).getText().toString().endsWith(": 0.5km"));

        pick(RESTAURANT);
        waitFor(() -> map.getCircles().size() == 1);
        // Within 500 m only the restaurant about 250 m away remains, and the circle's radius
        // follows the setting.
        assertEquals(List.of("Lotus Noodle House"), markerNames());
        assertEquals(500, map.getCircles().get(0).getRadius(), 0);

        // the map type applies to the map the tab makes next
        activity.findViewById(R.id.navigation_travel).performClick();
        idle();
        openPlaceTab();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
    }

    @Test
    public void rowOfTheListOpensTheDetailDialog() throws Exception {
        fix(25.0330, 121.5654);
        Fragment_Map_Place tab = startPlaceTab();
        // The list is shown before the pick, so the search result has to replace a list that is
        // already on screen.
        activity.findViewById(R.id.navigation_list).performClick();
        idle();
        pick(RESTAURANT);
        // the results come in a new list fragment: its list replaces the one shown before
        waitFor(() -> {
            // The ListView is looked up again on every poll, because the result comes in a new
            // list fragment whose view replaces the old one.
            ListView shown = tab.getView().findViewById(R.id.lv_frag1);
            return shown.getAdapter() != null && shown.getAdapter().getCount() == 4 && PlaceMarkers.foundPlaces != null;
        });
        ListView list = tab.getView().findViewById(R.id.lv_frag1);

        // Row 0 is the nearest place.
        list.performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog detail = ShadowDialog.getLatestDialog();
        // The dialog name is the 1-based position with a dot, then the rating, the name and the
        // distance.
        assertEquals("1.(★4.3)Lotus Noodle House(~250m)", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_phone)).getText().toString().endsWith("02 2700 1101"));
        assertTrue(((TextView) detail.findViewById(R.id.tv_weekday_text)).getText().toString().contains("Wednesday: Closed"));
        LinearLayout reviews = detail.findViewById(R.id.ll_review);
        // One child view per review in the place's details.
        assertEquals(2, reviews.getChildCount());
        assertEquals("Mei Lin:\nSpringy noodles and a clear broth.",
                ((TextView) reviews.getChildAt(0).findViewById(R.id.tv_reviews)).getText().toString());
        // both photos arrive from the photo path
        waitFor(() -> detail.findViewById(R.id.img_photo1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void detailWithoutCoordinatesOrReviewTimeShowsTheRest() throws Exception {
        fix(25.0330, 121.5654);
        startPlaceTab();
        // The review has an author and a rating but no text or time, which tests the layout with
        // fields missing.
        HashMap<String, Object> review = new HashMap<>();
        review.put("author_name", "Mei Lin");
        review.put("rating", "5");
        // The details carry no coordinates; key_arr_position 0 is what gives the "1." prefix.
        HashMap<String, Object> details = new HashMap<>();
        details.put("name", "Lotus Noodle House");
        details.put("formatted_address", "No. 3 Lotus Ln.");
        details.put("key_arr_position", 0);
        details.put("rating", "4.3");
        details.put("reviews", new ArrayList<>(List.of(review)));
        // Called directly with a hand-built map, so no network request is involved.
        PlaceDetailTask.showPlaceDetail(activity, new androidx.appcompat.app.AlertDialog.Builder(activity), details);
        idle();
        Dialog detail = ShadowDialog.getLatestDialog();
        // Without coordinates the name has no "(~distance)" suffix.
        assertEquals("1.(★4.3)Lotus Noodle House", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // The GPS line and the button that opens the map are both hidden when coordinates are
        // missing.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_gps_location).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_goto_googlemap).getVisibility());
        View row = ((LinearLayout) detail.findViewById(R.id.ll_review)).getChildAt(0);
        // Without a review time the date is hidden, and without review text the row shows just the
        // author name.
        assertEquals(View.GONE, row.findViewById(R.id.tv_date).getVisibility());
        assertEquals("Mei Lin", ((TextView) row.findViewById(R.id.tv_reviews)).getText().toString());
    }

    @Test
    public void twoLoadsOnOneImageLoaderEachReachTheirOwnListenerWithTheirOwnPhoto() throws Exception {
        // both loads are queued before the first background task runs
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work from this point on goes to that executor instead of running at once.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Thread-safe lists, so the sizes waitFor reads are consistent whichever thread the
        // listeners run on.
        List<String> first = new CopyOnWriteArrayList<>(), second = new CopyOnWriteArrayList<>();
        ImageLoader loader = new ImageLoader();
        // Each load asks for at most 800x800 and passes a tag back to its own listener, which
        // records the tag and the bitmap size.
        loader.load("ph-lotus-1", 800, 800, "first", (bm, tag) -> first.add(tag + ":" + bm.getWidth() + "x" + bm.getHeight()));
        loader.load("no-such-photo", 800, 800, "second", (bm, tag) -> second.add(tag + ":" + bm.getWidth() + "x" + bm.getHeight()));
        // runAll executes both queued tasks; their results still have to reach the main looper,
        // hence the wait.
        background.runAll();
        waitFor(() -> first.size() + second.size() == 2);
        // the photo is 64x48; the stand-in has none for the second reference
        assertEquals(List.of("first:64x48"), first);
        assertEquals(1, second.size());
        // The second listener gets exactly one bitmap of its own, never the first load's 64x48
        // photo.
        assertTrue(second.get(0), second.get(0).startsWith("second:") && !second.get(0).equals("second:64x48"));
    }

    @Test
    public void searchWithNoPlaceInTheRadiusEndsInNoResult() throws Exception {
        fix(25.0330, 121.5654);
        startPlaceTab();
        // as when the location permission is granted: the activity is made again on the place tab
        controller.recreate();
        activity = controller.get();
        idle();
        placeTab();
        // No gas station lies within 3000 m, so the search ends in the "no result" alert, with no
        // markers and a hidden progress bar.
        pick(GAS_STATION); // the only one is 3.6 km away
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_result_find), shadowOf(none).getMessage().toString());
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void pickWithoutAFixAsksForGpsAndSearchesNothing() {
        // No fix() call here, so the shadow has no last known location for this test.
        startPlaceTab();
        // the fused-location stand-in made by an earlier test still answers with that test's fix
        LocationMapHelper.lastLocation = null;
        // The alert is expected at once, without waiting, and selectedIndex stays -1, so nothing
        // is searched.
        pick(CAFE);
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.gps_not_enable), shadowOf(gps).getMessage().toString());
        assertEquals(-1, PlaceMarkers.selectedIndex);
    }
}

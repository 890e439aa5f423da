/*
 * Robolectric tests of MainListActivity_Radar as it is started with an int extra "str_item_type".
 * Index t from 0 to 2 selects the type, the expected names, the preference key and the detail
 * activity from the parallel arrays. start waits until the list has rows and until busy, which
 * reads the private loadTask and markerTask fields, shows no task running; drawer picks then
 * filter the rows, markers and circle by radius. setUp clears static stores and location state,
 * installs a Picasso singleton that answers two example hosts with 4x3 bitmaps, and starts the
 * StandInServer. serverDown points app.server at a closed port, so loading falls back first to the
 * copy saved in preferences, then to the bundled asset. checkDetail drives a detail screen's map,
 * street-view, share, speech, photo and back actions.
 */
package com.cyvirel.taipeimrt.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvirel.taipeimrt.radar.activityradar.ContentActivity_activity;
import com.cyvirel.taipeimrt.radar.restaurantradar.ContentActivity_restaurant;
import com.cyvirel.taipeimrt.radar.travelradar.ContentActivity_travel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.attractions.AttractionsManager;
import app.data.TravelLocationManager;
import app.radar.map.RadarItemStore;
import app.resources.AppUtils;
import app.resources.LocationMapHelper;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.restaurant.RestaurantRepository;
import standin.StandInServer;
import travelmap.TravelStore;

/**
 * The radar screen as WelcomeActivity starts it, for travel (6291472), restaurants (6291473) and
 * activities (6291474), downloading from the stand-in of media.taiwan.net.tw (stubs/data/radar,
 * five records each) with the fix at Lantern Lane (25.0514,121.5170): 0 m, 0.9 km, 2.6 km, 12 km and
 * 300 km away. The bundled assets hold records 1-3 only.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListActivity_RadarTest {
    /**
     * TYPES[t] is the value sent as "str_item_type"; the arrays below use the same index t.
     */
    private static final int[] TYPES = {6291472, 6291473, 6291474};
    /**
     * NAMES[t][i] is the i-th record counted from the location set in setUp, so index 0 is the
     * record at 0 m and index 4 the one at 300 km.
     */
    private static final String[][] NAMES = { // nearest first, as served
            {"Lantern Lane", "Temple Garden", "Riverside Bike Path", "Hill Tea Terrace", "Harbour Lighthouse"},
            {"Station Dumpling House", "Green Leaf Vegetarian", "Corner Noodle Bar", "Hillside Tea House", "Harbour Seafood Grill"},
            {"Lantern Night Market", "Temple Garden Concert", "Riverside Kite Day", "Tea Picking Weekend", "Harbour Boat Race"}};
    /**
     * KEYS[t] forms the preference keys "TaiwanPlayMapstr_<key>_json_save" and
     * "TaiwanPlayMapstr_<key>_json_perference_date".
     */
    private static final String[] KEYS = {"travel", "restaurant", "activity"};
    /**
     * The activity class expected in the intents that rows and info windows start for type t.
     */
    private static final Class<?>[] DETAILS = {ContentActivity_travel.class, ContentActivity_restaurant.class, ContentActivity_activity.class};

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Without this the screen would show records a previous test left in the static stores
        // instead of loading them again.
        clearStores();
        // Set through reflection rather than by assignment.
        setStatic(MainListActivity_Radar.class, "viewMode", 1); // map mode, the default; a test may leave the list
        LocationMapHelper.lastLocation = null;
        LocationMapHelper.locationRequestCount = 0;
        LocationMapHelper.stopLocationUpdates(null, false);
        setStatic(LocationMapHelper.class, "fusedLocationClient", null); // else it keeps an earlier test's application
        Context app = RuntimeEnvironment.getApplication();
        // The TTS shadow reports Chinese as available, which the speech step in checkDetail relies
        // on.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Lantern Lane's coordinates, so the first record of each type is 0 m away.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0514);
        fix.setLongitude(121.5170);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only a last known location is set; the radius tests measure distances from it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // photos of the made-up data (photo.example.invalid, the guide's photos.example) come from
        // here, never from a network; like a server, it has none at a path not ending in .jpg
        setStatic(Picasso.class, "singleton", new Picasso.Builder(app).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                // Only these two hosts are answered here; every other request is left to Picasso's
                // other handlers.
                return "photo.example.invalid".equals(data.uri.getHost()) || "photos.example".equals(data.uri.getHost());
            }

            @Override
            public Result load(Request request, int networkPolicy) throws IOException {
                // An IOException makes Picasso treat the load as failed, as for a missing file on
                // a server.
                if (!request.uri.getPath().endsWith(".jpg")) throw new IOException("404 " + request.uri);
                // Every .jpg path yields the same 4x3 bitmap.
                return new Result(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build());
        server = new StandInServer(Paths.get("stubs/data"));
        // The server is started last, on a free port, with its address published under app.server.
        System.setProperty("app.server", server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.server");
    }

    @Test
    public void downloadFillsTheListNearestFirst() {
        for (int t = 0; t < 3; t++) {
            // Each pass builds a new activity for type t and waits until its rows are in.
            MainListActivity_Radar a = start(t);
            // default position 2 = 10 km: the three records within 10 km of the fix
            assertRows(a, NAMES[t][0], NAMES[t][1], NAMES[t][2]);
            // After a successful download, the date preference for the type holds today's date.
            assertEquals(AppUtils.getTodayDate(), AppUtils.getPrefString(a, "TaiwanPlayMapstr_" + KEYS[t] + "_json_perference_date", ""));
        }
    }

    @Test
    public void serverDownUsesTheSavedCopyThenTheAsset() throws Exception {
        // The server stays down for the whole test, so every load falls back.
        serverDown();
        for (int t = 0; t < 3; t++) {
            Activity prefs = Robolectric.buildActivity(Activity.class).get();
            String key = "TaiwanPlayMapstr_" + KEYS[t];
            // A saved date from the past together with a dead server leaves the saved JSON as the
            // source of the list.
            AppUtils.setPrefString(prefs, key + "_json_perference_date", "2020-01-01");
            // One saved record, about 15 m from the location, so it stays within the default 10
            // km.
            AppUtils.setPrefString(prefs, key + "_json_save", "{\"XML_Head\":{\"Infos\":{\"Info\":["
                    + "{\"Id\":\"S-1\",\"Name\":\"Saved Copy Spot\",\"Px\":\"121.5171\",\"Py\":\"25.0515\",\"Add\":\"saved\"}]}}}");
            assertRows(start(t), "Saved Copy Spot");

            // Clearing the stores forces a new load, and the empty saved copy makes that load fall
            // through to the bundled asset.
            clearStores();
            AppUtils.setPrefString(prefs, key + "_json_save", "");
            // the asset lacks records 4 and 5, so within 10 km only the 1st and 3rd remain
            assertRows(start(t), NAMES[t][0], NAMES[t][2]);
        }
    }

    @Test
    public void radiusPickKeepsItemsWithinItAndAllKeepsAll() {
        for (int t = 0; t < 3; t++) {
            MainListActivity_Radar a = start(t);
            GoogleMap map = map(a);
            // pick waits for the screen's tasks to end before the rows and markers are checked.
            pick(a, 0); // 1 km
            assertRows(a, NAMES[t][0], NAMES[t][1]);
            // the marker at the fix itself (0 m) stays too: the filter compares metres with metres
            assertEquals(2, map.getMarkers().size());
            assertEquals(1, map.getCircles().size());
            // The one circle drawn for this pick has a radius of 2000 m, within 0.1.
            assertEquals(2000, map.getCircles().get(0).getRadius(), 0.1);
            // Position 5 drops the radius filter: all five records, out to 300 km, are shown as
            // rows and markers.
            pick(a, 5); // all
            assertRows(a, NAMES[t]);
            assertEquals(5, map.getMarkers().size());
        }
    }

    @Test
    public void aPickWhileTheLastPicksMarkersLoadShowsOnlyItsOwn() {
        for (int t = 0; t < 3; t++) {
            MainListActivity_Radar a = start(t);
            GoogleMap map = map(a);
            ListView drawer = (ListView) a.getFragmentManager().findFragmentById(ViewIds.navigation_drawer).getView();
            // Clicked without waiting, so the marker task of the 1 km pick is still running when
            // the next pick starts.
            drawer.performItemClick(null, 0, 0); // 1 km: its marker task starts
            pick(a, 5); // all, before that task has ended
            assertRows(a, NAMES[t]);
            // Exactly 5 markers and one circle: nothing drawn by the first pick may remain.
            assertEquals(5, map.getMarkers().size());
            assertEquals(1, map.getCircles().size());
        }
    }

    @Test
    public void aRowReusedForARecordWithoutAPictureKeepsItsColumnHidden() {
        MainListActivity_Radar a = start(0);
        ListView list = a.findViewById(ViewIds.listview);
        Picasso.get().invalidate("http://photo.example.invalid/radar/t2-1.jpg"); // not from memory: it loads
        // The row view made here is passed back as convertView below, the way a ListView reuses a
        // row.
        View row = list.getAdapter().getView(0, null, list); // Lantern Lane: its photo starts loading
        list.getAdapter().getView(1, row, list); // Temple Garden has none
        long end = System.currentTimeMillis() + 1000; // time for that photo to arrive
        await(() -> System.currentTimeMillis() > end);
        // The photo of Lantern Lane arrives after its row was reused for a record with no photo;
        // the photo column must stay hidden.
        assertEquals(View.GONE, row.findViewById(ViewIds.ll_iv).getVisibility());
    }

    @Test
    public void listModeStaysWhenTheScreenOpensAgain() throws Exception {
        // List mode is chosen on one instance; a second instance started afterwards must open with
        // the map fragment hidden.
        start(0).findViewById(ViewIds.btn_list).performClick();
        MainListActivity_Radar again = start(0);
        assertTrue(again.getFragmentManager().findFragmentById(ViewIds.fragment_map).isHidden());
    }

    /** Empty coordinates: left out of the sort near a fix; without one listed, and their detail hides the map buttons. */
    @Test
    public void recordsWithoutCoordinatesAreLeftOutNearAFixAndOpenWithoutMapButtons() throws Exception {
        // With the server down, the saved copy written below is the only source of records.
        serverDown();
        Activity prefs = Robolectric.buildActivity(Activity.class).get();
        for (int t = 0; t < 3; t++) {
            // The second record has empty coordinates.
            AppUtils.setPrefString(prefs, "TaiwanPlayMapstr_" + KEYS[t] + "_json_save", "{\"XML_Head\":{\"Infos\":{\"Info\":["
                    + "{\"Id\":\"S-1\",\"Name\":\"Saved Copy Spot\",\"Px\":\"121.5171\",\"Py\":\"25.0515\",\"Add\":\"saved\"},"
                    + "{\"Id\":\"S-2\",\"Name\":\"Unplaced Spot\",\"Px\":\"\",\"Py\":\"\",\"Add\":\"saved\"}]}}}");
            // Near a location the record without coordinates is left out, so only one row remains.
            assertRows(start(t), "Saved Copy Spot");
        }
        // The location is cleared both in the helper's cached value and in the shadow, so the
        // screen has none at all.
        LocationMapHelper.lastLocation = null;
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        for (int t = 0; t < 3; t++) {
            // The stores are cleared so each type loads the saved copy again, this time with no
            // location.
            clearStores();
            MainListActivity_Radar a = start(t);
            // Without a location, both records are listed, in file order.
            assertRows(a, "Saved Copy Spot", "Unplaced Spot");
            a.findViewById(ViewIds.btn_list).performClick();
            ((ListView) a.findViewById(ViewIds.listview)).performItemClick(null, 1, 1);
            // Robolectric does not launch started activities, so the detail screen is built from
            // the intent the row click started.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(DETAILS[t].asSubclass(Activity.class), shadowOf(a).getNextStartedActivity()).setup();
            idle();
            // A record without coordinates opens with the map button hidden.
            assertEquals(View.GONE, c.get().findViewById(ViewIds.btn_goto_googlemap).getVisibility());
            // Destroyed so the detail screen does not outlive the pass.
            c.destroy();
        }
    }

    @Test
    public void aMalformedSavedCopyIsReportedAsAFailedDownload() throws Exception {
        serverDown();
        Activity prefs = Robolectric.buildActivity(Activity.class).get();
        for (int t = 0; t < 3; t++) { // long enough to be used, but without the records' objects
            // 120 characters make the saved copy long enough to be used, yet it holds no Infos
            // records.
            AppUtils.setPrefString(prefs, "TaiwanPlayMapstr_" + KEYS[t] + "_json_save", "{\"XML_Head\":{\"Listname\":\"" + "x".repeat(120) + "\"}}");
            // Built directly rather than through start(), because start waits for rows that never
            // come.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListActivity_Radar.class).putExtra("str_item_type", TYPES[t]);
            MainListActivity_Radar a = Robolectric.buildActivity(MainListActivity_Radar.class, intent).setup().get();
            // Once both tasks have ended, the idle shows the alert, whose message must be the
            // failed-download text.
            await(() -> !busy(a));
            idle();
            assertEquals(a.getString(StringResources.str_download_fail),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void withoutAFixAllRecordsShowInFileOrderAndARadiusPickWaits() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A null last known location leaves the screen with no location for this test.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        for (int t = 0; t < 3; t++) {
            // File order, the order the records come in, expressed as indices into the
            // nearest-first NAMES: 2, 0, 4, 1, 3.
            String[] fileOrder = {NAMES[t][2], NAMES[t][0], NAMES[t][4], NAMES[t][1], NAMES[t][3]};
            MainListActivity_Radar a = start(t);
            assertRows(a, fileOrder);
            // A radius pick without a location only shows the gps_not_enable toast and leaves the
            // rows as they were.
            pick(a, 0);
            assertEquals(a.getString(StringResources.gps_not_enable), ShadowToast.getTextOfLatestToast());
            assertRows(a, fileOrder);
        }
    }

    @Test
    public void rowAndInfoWindowOpenTheRightDetailWhoseButtonsFire() {
        for (int t = 0; t < 3; t++) {
            MainListActivity_Radar a = start(t);
            // The list must be shown before its rows can be clicked.
            a.findViewById(ViewIds.btn_list).performClick();
            ListView list = a.findViewById(ViewIds.listview);
            // Row 0 is the nearest record; the started intent carries the record's position in the
            // loaded data.
            list.performItemClick(null, 0, 0);
            Intent row = shadowOf(a).getNextStartedActivity();
            assertEquals(DETAILS[t].getName(), row.getComponent().getClassName());
            assertEquals(1, row.getIntExtra("i_new_real_pos_in_jobj", -1)); // Lantern Lane etc. is record 2

            // Going back to map mode starts the marker task, so the test waits for it before
            // reading the markers.
            a.findViewById(ViewIds.btn_map).performClick();
            await(() -> !busy(a));
            GoogleMap map = map(a);
            // The three records within the default 10 km get markers.
            assertEquals(3, map.getMarkers().size());
            Marker second = map.getMarkers().get(1);
            // Marker titles use "n." where list rows use "(n)".
            assertTrue(second.getTitle(), second.getTitle().startsWith("2." + NAMES[t][1]));
            map.clickInfoWindow(second);
            Intent info = shadowOf(a).getNextStartedActivity();
            assertEquals(DETAILS[t].getName(), info.getComponent().getClassName());
            assertEquals(3, info.getIntExtra("i_new_real_pos_in_jobj", -1)); // Temple Garden etc. is record 4

            // The detail checks run on the intent from the row click, that is, on the first
            // record.
            checkDetail(t, row);
        }
    }

    /** Travel positions 6 and 7: the guide's Taipei (XML) and New Taipei (JSON) assets, nearest first. */
    @Test
    public void taipeiAndNewTaipeiSightsListAndOpenTheirDetail() {
        // The expected three sights for positions 6 and 7, nearest first; each inner array belongs
        // to one position.
        String[][] sights = {{"四獸稜線步道", "茶園梯田", "硫磺谷步道"}, {"河濱自行車園", "港邊燈籠街", "金溪步道"}};
        // Clears the static caches the guide's own tests may fill, so the assets are read again.
        new TravelLocationManager(null, null, 1).clearCache(); // static caches the guide's tests may fill
        AttractionsManager.clearCache();
        MainListActivity_Radar a = start(0);
        a.findViewById(ViewIds.btn_list).performClick();
        GoogleMap map = map(a);
        for (int p = 6; p <= 7; p++) {
            String[] names = sights[p - 6];
            // Picking position 6 or 7 switches the list to that guide's sights.
            pick(a, p);
            assertRows(a, names);
            // Markers come from a background task, so their count is waited for.
            await(() -> map.getMarkers().size() == 3);
            assertTrue(map.getMarkers().get(0).getTitle(), map.getMarkers().get(0).getTitle().startsWith("1." + names[0]));
            int row = 8 - p; // a sight with photos: the 3rd at 6, the 2nd at 7
            ((ListView) a.findViewById(ViewIds.listview)).performItemClick(null, row, row);
            ActivityController<ContentActivity_travel> c = Robolectric.buildActivity(ContentActivity_travel.class, shadowOf(a).getNextStartedActivity()).setup();
            // The detail title is the 1-based row number in parentheses, then the name.
            assertEquals("(" + (row + 1) + ")" + names[row], c.get().getSupportActionBar().getTitle().toString());
            // The click listener on the first photo appears only once that photo has loaded.
            await(() -> c.get().findViewById(ViewIds.iv1).hasOnClickListeners()); // its first photo loaded
            c.destroy(); // else its static TTS worker outlives it
        }
    }

    /**
     * Builds the detail screen from the intent, checks its title, text, website and single marker,
     * then fires each button. The map and street-view buttons go through a confirmation dialog;
     * the share item starts a chooser; the speech item speaks the name; a photo tap opens the
     * viewer; back finishes the screen with RESULT_OK.
     */
    private void checkDetail(int t, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(DETAILS[t].asSubclass(Activity.class), intent).setup();
        Activity d = c.get();
        idle();
        assertEquals("(1)" + NAMES[t][0], ((AppCompatActivity) d).getSupportActionBar().getTitle().toString());
        assertTrue(((TextView) d.findViewById(ViewIds.tv_content)).getText().toString().contains(NAMES[t][0]));
        TextView website = d.findViewById(ViewIds.tv_weblink); // each first record has a Website
        assertTrue(website.getVisibility() == View.VISIBLE && website.getText().toString().endsWith(".example.invalid/"));
        assertEquals(1, map(d).getMarkers().size());
        // Earlier started intents are cleared, so each getNextStartedActivity below returns the
        // intent of the button just clicked.
        shadowOf(d).clearNextStartedActivities();

        d.findViewById(ViewIds.btn_goto_googlemap).performClick();
        // The URI is built from the record's coordinates; Java prints 121.5170 as 121.517.
        assertEquals("geo:25.0514,121.517?q=25.0514,121.517", confirmAndGet(d).getDataString());
        d.findViewById(ViewIds.btn_goto_streetview).performClick();
        assertEquals("google.streetview:cbll=25.0514,121.517&cbp=0", confirmAndGet(d).getDataString());

        shadowOf(d).clickMenuItem(ViewIds.menu_share);
        // The share intent is wrapped in a chooser; the ACTION_SEND intent itself sits in
        // EXTRA_INTENT.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(NAMES[t][0]));

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow's init listener is called by hand with SUCCESS, so the activity treats speech
        // as ready before the menu click.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(d).clickMenuItem(ViewIds.action_tts);
        // The text is spoken from another thread, so the test waits until it is recorded.
        await(() -> shadowOf(tts).getLastSpokenText() != null);
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith(NAMES[t][0]));

        if (t != 2) { // the first records of travel and restaurants have photos: a tap opens the viewer
            await(() -> d.findViewById(ViewIds.iv1).hasOnClickListeners());
            d.findViewById(ViewIds.iv1).performClick();
            assertEquals("com.cyvirel.taipeimrt.func.viewer.ImageViewActivity",
                    shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(d).clickMenuItem(ViewIds.action_back);
        // The back menu item finishes the activity with RESULT_OK.
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        c.destroy();
    }

    /** The browser warning's positive button, then the view intent it starts. */
    private static Intent confirmAndGet(Activity d) {
        // The idle lets the confirmation dialog show; the second idle runs the click that starts
        // the view intent.
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    /**
     * Each call makes a new activity for type t and returns only once its list has rows and no
     * task is running.
     */
    private static MainListActivity_Radar start(int t) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainListActivity_Radar.class)
                .putExtra("str_item_type", TYPES[t]);
        ActivityController<MainListActivity_Radar> c = Robolectric.buildActivity(MainListActivity_Radar.class, intent).setup();
        MainListActivity_Radar a = c.get();
        await(() -> {
            ListView list = a.findViewById(ViewIds.listview);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0 && !busy(a);
        });
        return a;
    }

    /**
     * After the drawer click, waits only for the screen's tasks to end, not for any rows.
     */
    private static void pick(MainListActivity_Radar a, int position) {
        ListView drawer = (ListView) a.getFragmentManager().findFragmentById(ViewIds.navigation_drawer).getView();
        drawer.performItemClick(null, position, position);
        await(() -> !busy(a));
    }

    /** A download or marker task of the screen is still running (they run on background threads). */
    private static boolean busy(MainListActivity_Radar a) {
        try {
            for (String name : new String[]{"loadTask", "markerTask"}) {
                // Private fields read by reflection; a non-null value counts as running. A missing
                // field becomes an AssertionError, failing the test.
                Field f = MainListActivity_Radar.class.getDeclaredField(name);
                f.setAccessible(true);
                if (f.get(a) != null) return true;
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the exact row count, then renders each row with getView and checks that its title
     * starts with "(i+1)" and the name.
     */
    private static void assertRows(MainListActivity_Radar a, String... names) {
        ListView list = a.findViewById(ViewIds.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == names.length);
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(ViewIds.tv_title)).getText().toString();
            assertTrue(title, title.startsWith("(" + (i + 1) + ")" + names[i]));
        }
    }

    /**
     * The server is stopped, then a free port is taken and closed again, so app.server points
     * where nothing listens and connections are refused.
     */
    private void serverDown() throws IOException {
        server.stop();
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("app.server", "http://127.0.0.1:" + free.getLocalPort());
        }
    }

    private static GoogleMap map(Activity a) {
        // A one-element array holds the map, because the lambda cannot assign a local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) a.getFragmentManager().findFragmentById(ViewIds.fragment_map)).getMapAsync(m -> map[0] = m);
        // The idle delivers the posted getMapAsync callback before the result is checked.
        idle();
        assertNotNull(map[0]);
        return map[0];
    }

    /**
     * The value is set on a static field, so no instance is passed.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * null empties each static store, so the next screen has to load its records again.
     */
    private static void clearStores() {
        TravelStore.setTravelList(null);
        RestaurantRepository.setRestaurants(null);
        RadarItemStore.setItems(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds: tasks run on background threads, and Picasso
     * batches its results for 200 ms of the (paused) clock.
     */
    private static void await(BooleanSupplier condition) {
        // The limit is 10 s of wall-clock time, while idleFor advances the paused looper clock by
        // 50 ms per round, enough for Picasso's 200 ms batches to be delivered within a few
        // rounds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads real time to post their results before
                // the next idle.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Exercises MainListActivity and ContentActivity under Robolectric: map markers, list mode, the
 * drawer's data sets, the detail screen's text, links and buttons, and the menus. setUp grants
 * location permission, places the device near Taipei Main Station, resets the static state the
 * activities keep and makes AsyncTasks run inline, so each test starts the same way. FixedGeocoder
 * answers every name lookup with one point. Tests that need a marker pass still in progress swap
 * the executor for the background list and run it by hand. OwnAsset replaces the app's assets with
 * one gzipped file, so a test controls which records are read.
 */
package com.cyvirel.taipeimrt.opendata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirel.taipeimrt.PreferencesFromXml;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.resources.LocationMapHelper;
import app.resources.ViewIds;

/** The open-data browser: map, list, detail and menu, with a fix near Taipei Main Station. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainListActivityTest.FixedGeocoder.class)
public class MainListActivityTest {

    /** Geocoder.getFromLocationName(String,int) on SDK 35 is not covered by ShadowGeocoder: every address lands here. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Every name resolves to 25.04/121.5, whatever the address says. The food test's
            // 1.92km distance and its geo: link both come from this point.
            Address a = new Address(Locale.TAIWAN);
            a.setLatitude(25.04);
            a.setLongitude(121.5);
            return Collections.singletonList(a);
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so reading the last known location needs no
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // All distances in these tests are measured from here. For example, 25.04/121.5 is about
        // 0.87 km away north-south and 1.71 km east-west, which gives the 1.92km shown for the
        // geocoded record.
        fix.setLatitude(25.0478);
        fix.setLongitude(121.517);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // LocationMapHelper keeps its last location and request count in static fields. Clearing
        // them makes each activity read the location set above afresh.
        LocationMapHelper.lastLocation = null;
        LocationMapHelper.locationRequestCount = 0;
        // listMode is a private static of MainListActivity, so it is reset through reflection.
        // Every test then opens in mode 1, and btn_list and btn_map switch it afterwards.
        ReflectionHelpers.setStaticField(MainListActivity.class, "listMode", 1);
        // A speech player left by an earlier ContentActivity would otherwise carry over, so the
        // static is cleared.
        ReflectionHelpers.setStaticField(ContentActivity.class, "speechPlayer", null);
        ItemDataHolder.clearData();
        // Runnable::run makes each AsyncTask's background work run at once on the calling thread.
        // After one idle, a started activity has its data loaded.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // By default OwnAsset serves this asset name holding an empty JSON array.
        OwnAsset.name = "national_forest_recreation_area";
        OwnAsset.text = "[]";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends MainListActivity> T start(Class<T> c) {
        // 8389120 is the str_item_type used when a test gives none. The detail intent carries it
        // back as i_type.
        return start(c, 8389120);
    }

    private static <T extends MainListActivity> T start(Class<T> c, int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("str_item_type", type);
        // setup runs create, start and resume. The idle afterwards delivers whatever the inline
        // AsyncTasks posted.
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /** Background work of the AsyncTasks, held while a test asks for it. */
    private final List<Runnable> background = new ArrayList<>();

    /** Runs the held background work and what it posts, until none is left. */
    private void runBackground() {
        while (!background.isEmpty()) {
            // A task may queue more work when it runs or when the idle delivers what it posted, so
            // the list is checked again after each idle.
            background.remove(0).run();
            idle();
        }
    }

    /** Starts the forest screen with its data loaded and its marker pass started but held. */
    private ActivityController<MainListActivity> startWithMarkerPassHeld() {
        // From here on, AsyncTasks are queued into background instead of running.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainListActivity.class).putExtra("str_item_type", 8389120);
        ActivityController<MainListActivity> c = Robolectric.buildActivity(MainListActivity.class, i).setup();
        // The first queued task is the data load. Running it and idling queues the marker pass,
        // which the assertion below requires to be the only task held.
        background.remove(0).run();
        idle();
        assertEquals(1, background.size());
        return c;
    }

    /** The info window of the first marker opens the detail screen. */
    private static void assertInfoWindowOpensDetail(MainListActivity a, GoogleMap map) {
        map.clickInfoWindow(map.getMarkers().get(0));
        Intent i = shadowOf(a).getNextStartedActivity();
        // The null check turns a missing intent into a plain assertion failure instead of a
        // NullPointerException.
        assertEquals(ContentActivity.class.getName(), i == null ? null : i.getComponent().getClassName());
    }

    private static GoogleMap mapOf(Activity a) {
        // A one-element array lets the lambda store the map. The idle runs the callback before
        // map[0] is read.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) a.getFragmentManager().findFragmentById(ViewIds.fragment_map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** A tap on drawer row pos, as the user picks a data set. */
    private static ListView pick(Activity a, int pos) {
        // The drawer fragment's view is the ListView itself.
        ListView drawer = (ListView) a.getFragmentManager().findFragmentById(ViewIds.navigation_drawer).getView();
        // The position is passed as both the position and the id.
        drawer.performItemClick(drawer.getAdapter().getView(pos, null, drawer), pos, pos);
        idle();
        return drawer;
    }

    /** Switches to list mode, taps row 0 and returns the detail intent. */
    private static Intent listAndOpenFirst(MainListActivity a, String firstTitle, String firstDist) {
        a.findViewById(ViewIds.btn_list).performClick();
        idle();
        ListView lv = a.findViewById(ViewIds.listview);
        // The row is built straight from the adapter, so it can be read without laying out the
        // list.
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(((TextView) row.findViewById(ViewIds.tv_title)).getText().toString().startsWith(firstTitle));
        // The label and the distance are joined with nothing between them.
        assertEquals("Distance to you" + firstDist, ((TextView) row.findViewById(ViewIds.tv_dist)).getText().toString());
        lv.performItemClick(row, 0, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), i.getComponent().getClassName());
        // lv_pos is the tapped row's index. The info-window path sends none, as the forest test
        // checks.
        assertEquals(0, i.getIntExtra("lv_pos", -1));
        return i;
    }

    /** The next started intent with this action; TtsSpeaker's data check comes first. */
    private static Intent next(Activity a, String action) {
        idle();
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && !action.equals(i.getAction())) ;
        return i;
    }

    @Test
    public void forestMarkersNearestFirstAndInfoWindowOpensRecord() {
        MainListActivity a = start(MainListActivity.class);
        GoogleMap map = mapOf(a);
        List<Marker> markers = map.getMarkers();
        // four records, one without coordinates: three markers, the pass does not stop at it
        assertEquals(3, markers.size());
        assertEquals("1.北溪森林遊樂區(臺北市士林區)", markers.get(0).getTitle());
        assertTrue(markers.get(1).getTitle().startsWith("2.雲嶺"));
        assertTrue(markers.get(2).getTitle().startsWith("3.南峰"));
        // The action bar title shows both counts: 3 markers and 4 records.
        assertEquals("(3)(4)Forest recreation areas", a.getSupportActionBar().getTitle().toString());

        map.clickInfoWindow(markers.get(0));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(8389120, i.getIntExtra("i_type", -1));
        // The nearest marker is record 3 of the data, so i_real_jpos carries the record's index in
        // the data, not the marker's place.
        assertEquals(3, i.getIntExtra("i_real_jpos", -1));
        assertFalse(i.hasExtra("lv_pos"));
    }

    @Test
    public void markersFinishedInListModeAnswerInfoWindowsBackOnTheMap() {
        MainListActivity a = startWithMarkerPassHeld().get();
        // The list is shown while the marker pass is still held. Only then does runBackground
        // finish the pass, so the markers are built during list mode.
        a.findViewById(ViewIds.btn_list).performClick();
        idle();
        runBackground();
        // Back on the map, the markers built in list mode must be present and must answer their
        // info windows.
        a.findViewById(ViewIds.btn_map).performClick();
        idle();
        GoogleMap map = mapOf(a);
        assertEquals(3, map.getMarkers().size());
        assertInfoWindowOpensDetail(a, map);
    }

    @Test
    public void markerPassCutOffByStopIsBuiltOnReturn() {
        ActivityController<MainListActivity> c = startWithMarkerPassHeld();
        // Stopping while the pass is held, then returning through restart, covers a pass that was
        // cut off. After runBackground, all three markers must exist.
        c.pause().stop();
        c.restart().start().resume();
        runBackground();
        GoogleMap map = mapOf(c.get());
        assertEquals(3, map.getMarkers().size());
        assertInfoWindowOpensDetail(c.get(), map);
    }

    @Test
    public void policeCsvFromDrawerNearestFirstOnMapAndList() {
        MainListActivity a = start(MainListActivity.class);
        // Drawer row 8 is labelled (9)Police stations. The inline executor loads the new data set
        // during pick's idle.
        ListView drawer = pick(a, 8);
        assertEquals("(9)Police stations", drawer.getAdapter().getItem(8));
        List<Marker> markers = mapOf(a).getMarkers();
        // the Kaohsiung station is over 10 km away and dropped; the row without X/Y is skipped
        assertEquals(2, markers.size());
        // The title shows the rounded distance in km, in parentheses, before the name.
        assertEquals("1.(~1.1km)車站派出所", markers.get(0).getTitle());
        // its TWD97 302768.1/2772082.2 through an exact inverse transverse Mercator
        assertEquals(25.0559995940, markers.get(0).getPosition().latitude, 1e-8);
        // Tolerances of 1e-8 and 1e-9 degrees are a millimetre or less, so only an exact
        // conversion passes.
        assertEquals(121.5229996249, markers.get(0).getPosition().longitude, 1e-9);
        assertTrue(markers.get(1).getTitle().startsWith("2.(~5.11km)示範分局"));

        Intent i = listAndOpenFirst(a, "(1)車站派出所(103臺北市大同區示範路33號)", "1.1km");
        // The list holds the same two stations as the map, so the far station and the one without
        // X/Y are left out of both.
        assertEquals(2, ((ListView) a.findViewById(ViewIds.listview)).getAdapter().getCount());
        assertEquals(8389385, i.getIntExtra("i_type", -1));
        // The nearest station is record 2 of the CSV.
        assertEquals(2, i.getIntExtra("i_real_jpos", -1));
    }

    @Test
    public void detailShowsTextMarkerLinksAndItsButtonsFire() throws InterruptedException {
        MainListActivity a = start(MainListActivity.class);
        // Drawer row 3 holds the records with a Coordinate field, one of which has to be geocoded.
        pick(a, 3);
        // the food record without a "lat,lng" Coordinate is geocoded, and lands nearest
        Intent i = listAndOpenFirst(a, "(1)巷口麵店(臺北市/萬華區)", "1.92km");
        // The geocoded record is record 1 of the data.
        assertEquals(1, i.getIntExtra("i_real_jpos", -1));

        // The detail screen is built from the list's own intent.
        ContentActivity c = Robolectric.buildActivity(ContentActivity.class, i).setup().get();
        idle();
        assertEquals("(1)巷口麵店", c.getSupportActionBar().getTitle().toString());
        String text = ((TextView) c.findViewById(ViewIds.tv_content)).getText().toString();
        assertTrue(text.startsWith("Distance to you 1.92km\n"));
        assertTrue(text.contains("老店新開"));
        String links = ((TextView) c.findViewById(ViewIds.tv_weblink)).getText().toString();
        assertTrue(links.contains("https://noodles.example.test/") && links.contains("blog: https://blog.example.test/noodles"));
        // The links show the web and blog addresses, but no email entry.
        assertFalse(links.contains("email"));
        List<Marker> markers = mapOf(c).getMarkers();
        assertEquals(1, markers.size());
        // The single marker sits at FixedGeocoder's latitude.
        assertEquals(25.04, markers.get(0).getPosition().latitude, 1e-9);

        c.findViewById(ViewIds.btn_goto_googlemap).performClick();
        idle();
        // Each map button first asks through an AlertDialog, and only its positive button sends
        // the VIEW intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // next skips the intents started earlier, including the speech data check, and reads the
        // geo URI built from 25.04,121.5.
        assertEquals("geo:25.04,121.5?q=25.04,121.5", next(c, Intent.ACTION_VIEW).getDataString());
        c.findViewById(ViewIds.btn_goto_streetview).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("google.streetview:cbll=25.04,121.5&cbp=0", next(c, Intent.ACTION_VIEW).getDataString());

        shadowOf(c).clickMenuItem(ViewIds.menu_share);
        // Share wraps a send intent in a chooser. The inner intent's text must equal the detail
        // text exactly.
        Intent share = next(c, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));

        // Chinese is marked available, and the captured init listener is called with SUCCESS by
        // hand before the speak item is pressed.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(c).clickMenuItem(ViewIds.action_tts);
        idle();
        // Polls for up to about a second until the engine records spoken text.
        for (int k = 0; k < 100 && shadowOf(tts).getLastSpokenText() == null; k++)
            Thread.sleep(10);
        // The spoken text is the detail text with its outer whitespace trimmed.
        assertEquals(text.trim(), shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void detailOfARecordWithoutCoordinatesOpensWithItsMapHidden() {
        MainListActivity a = start(MainListActivity.class);
        a.findViewById(ViewIds.btn_list).performClick();
        idle();
        ListView lv = a.findViewById(ViewIds.listview);
        // The record without coordinates sorts to the last row.
        int last = lv.getAdapter().getCount() - 1;
        assertTrue(((TextView) lv.getAdapter().getView(last, null, lv).findViewById(ViewIds.tv_title)).getText().toString().contains("無名林場"));
        // A null view is passed, so the click is handled from the position alone.
        lv.performItemClick(null, last, last);

        ContentActivity c = Robolectric.buildActivity(ContentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle();
        // A record without coordinates must still open the detail screen, with the map fragment
        // hidden and the map button gone.
        assertFalse(c.isFinishing());
        assertTrue(((TextView) c.findViewById(ViewIds.tv_content)).getText().toString().contains("尚無座標"));
        assertTrue(c.getFragmentManager().findFragmentById(ViewIds.fragment_map).isHidden());
        assertEquals(View.GONE, c.findViewById(ViewIds.btn_goto_googlemap).getVisibility());
    }

    @Test
    public void mapSettingsMenuOpensPreferencesAndBackFinishes() {
        MainListActivity a = start(MainListActivity.class);
        shadowOf(a).clickMenuItem(ViewIds.menu_map_setting);
        // The map settings item starts PreferencesFromXml, and the back item finishes the
        // activity.
        assertEquals(PreferencesFromXml.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(ViewIds.menu_back);
        assertTrue(a.isFinishing());
    }

    /** Its only asset is name, a gzip of text: the forest's "[]" unless a test sets them. */
    public static class OwnAsset extends MainListActivity {
        /**
         * These are static so a test can set them before start builds the activity. setUp restores
         * the defaults for each test.
         */
        static String name, text;
        /**
         * Built on the first getAssets call and returned on every later one.
         */
        private AssetManager assets;

        @Override
        public AssetManager getAssets() {
            if (assets != null)
                return assets;
            try {
                // A temporary zip laid out like an APK, with its single file under assets/.
                File zip = File.createTempFile("empty", ".apk");
                try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
                    z.putNextEntry(new ZipEntry("assets/" + name));
                    GZIPOutputStream g = new GZIPOutputStream(z);
                    g.write(text.getBytes("UTF-8"));
                    // finish writes the gzip trailer into the open entry, and the outer try then
                    // closes the zip.
                    g.finish();
                }
                // AssetManager's no-argument constructor and addAssetPath are reached through
                // reflection. The path points the manager at the zip.
                assets = AssetManager.class.getDeclaredConstructor().newInstance();
                ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ReflectionHelpers.ClassParameter.from(String.class, zip.getPath()));
                return assets;
            } catch (Exception e) {
                // Any IO or reflection failure becomes an unchecked exception, which fails the
                // test.
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void emptyDataSetShowsErrorInsteadOfReloading() {
        // An empty JSON array gives no records, so the screen shows "error." and makes no markers.
        OwnAsset a = start(OwnAsset.class);
        assertEquals("error.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, mapOf(a).getMarkers().size());
    }

    @Test
    public void hotelWhosePairIsNoNumberGetsNoMarkerAndThePassGoesOn() {
        // no fix: the pass resolves the hotels' "lat,lng" strings itself, in file order
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // The first hotel's Coordinate holds text instead of numbers, so it gets no marker. The
        // remaining titles keep their file numbers, 2 and 3, which shows the pass went on past
        // that record.
        OwnAsset.name = "1ezgo_form_travel_hotel_stay";
        OwnAsset.text = "[{\"Name\":\"北門旅店\",\"Address\":\"\",\"Coordinate\":\"北緯,東經\"},"
                + "{\"Name\":\"河岸旅店\",\"Coordinate\":\"25.05,121.51\"},{\"Name\":\"山城民宿\",\"Coordinate\":\"25.108,121.845\"}]";
        OwnAsset a = start(OwnAsset.class, 8389376);
        GoogleMap map = mapOf(a);
        assertEquals(2, map.getMarkers().size());
        assertEquals("2.河岸旅店", map.getMarkers().get(0).getTitle());
        assertEquals("3.山城民宿", map.getMarkers().get(1).getTitle());
        assertInfoWindowOpensDetail(a, map);
    }

    @Test
    public void recordWithLatitudeButNoLongitudeSortsLastLikeOneWithout() {
        // One record has neither latitude nor longitude, one has a latitude but an empty
        // longitude, and one has both.
        OwnAsset.name = "8_culture_landscape";
        OwnAsset.text = "[{\"name\":\"無座標聚落\",\"cityName\":\"新北市\"},"
                + "{\"name\":\"缺經度燈塔\",\"cityName\":\"基隆市\",\"latitude\":\"25.160\",\"longitude\":\"\"},"
                + "{\"name\":\"舊礦場聚落\",\"cityName\":\"新北市\",\"latitude\":\"25.100\",\"longitude\":\"121.860\"}]";
        OwnAsset a = start(OwnAsset.class, 8389383);
        a.findViewById(ViewIds.btn_list).performClick();
        idle();
        ListView lv = a.findViewById(ViewIds.listview);
        // Expected order: the one fully located record first, then the two unlocated ones in file
        // order. A lone latitude therefore counts the same as no coordinates.
        String[] names = {"舊礦場聚落", "無座標聚落", "缺經度燈塔"};
        for (int k = 0; k < names.length; k++)
            assertTrue(((TextView) lv.getAdapter().getView(k, null, lv).findViewById(ViewIds.tv_title)).getText().toString().contains(names[k]));
    }
}

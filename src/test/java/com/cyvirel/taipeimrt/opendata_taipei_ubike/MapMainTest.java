/*
 * Starts MapMain for two item types against a local server on stubs/data, reached through
 * app.server, which is set before each test and cleared after. start builds the activity and
 * stores the GoogleMap in the map field through getMapAsync. waitForMarkerTitles then alternates
 * sleeping and idling until markers appear, because the feed is fetched off the main thread.
 * Titles go into a TreeSet so the checks ignore marker order, and the ubike test also shows the
 * chosen city survives destroying the activity.
 */
package com.cyvirel.taipeimrt.opendata_taipei_ubike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvirel.taipeimrt.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.List;
import java.util.TreeSet;

import standin.StandInServer;

/** The ubike map and the Taipei car-accident map, fed by the stand-in open data host. */
@RunWith(RobolectricTestRunner.class)
public class MapMainTest {
    private StandInServer server;
    private GoogleMap map;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(Paths.get("stubs/data"));
        // start(0) picks a free port and returns the address.
        System.setProperty("app.server", server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("app.server");
    }

    private ActivityController<MapMain> start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapMain.class).putExtra("str_item_type", type);
        ActivityController<MapMain> controller = Robolectric.buildActivity(MapMain.class, intent).setup();
        MapFragment fragment = (MapFragment) controller.get().getFragmentManager().findFragmentById(R.id.fragment_map);
        // The callback stores the map in the field. The idle below runs it, so map is set by the
        // time start returns.
        fragment.getMapAsync(m -> map = m);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private TreeSet<String> waitForMarkerTitles() throws InterruptedException {
        // Up to 250 waits of 20 ms, about five seconds. If nothing arrives, the empty set fails
        // the assertion.
        for (int i = 0; i < 250 && map.getMarkers().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TreeSet<String> titles = new TreeSet<>();
        for (Marker m : map.getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    private Marker marker(String title) {
        // Returns the first marker with exactly this title. A missing title fails the test and
        // names it.
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title);
    }

    private AlertDialog dialog() {
        // Idling first lets a dialog opened by a click show.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void ubikeShowsOneCityAtATimeAndAStationsInfo() throws Exception {
        // first run: no saved city, so Taipei
        ActivityController<MapMain> controller = start(6291462);
        assertEquals(new TreeSet<>(List.of("Lotus Pond Square", "Maple Market", "Willow Lane Park")), waitForMarkerTitles());
        assertEquals("Taipei:YouBike", controller.get().getSupportActionBar().getTitle().toString());

        // drawer row 2 is Taoyuan: the old city's markers go, the camera moves there
        controller.get().onNavigationDrawerItemSelected(2);
        assertEquals(new TreeSet<>(List.of("Lantern Street Stop", "Orchid Garden Gate")), waitForMarkerTitles());
        // 24.953643 is the latitude the camera must reach after moving to Taoyuan.
        assertEquals(24.953643, map.getCameraTarget().latitude, 1e-6);
        assertEquals("Taoyuan:YouBike", controller.get().getSupportActionBar().getTitle().toString());

        map.clickInfoWindow(marker("Orchid Garden Gate"));
        AlertDialog info = dialog();
        assertEquals("2001: Orchid Garden Gate", shadowOf(info).getTitle().toString());
        assertTrue(shadowOf(info).getMessage().toString().contains("No. 3 Orchid Rd."));

        // the city is kept for the next start
        controller.pause().stop().destroy();
        // map is cleared so the new start's callback fills it, and the wait sees only the new
        // activity's markers.
        map = null;
        start(6291462);
        assertEquals(new TreeSet<>(List.of("Lantern Street Stop", "Orchid Garden Gate")), waitForMarkerTitles());
    }

    @Test
    public void accidentsAreMarkedAndATapShowsTheRecord() throws Exception {
        ActivityController<MapMain> controller = start(7340081);
        // Three accident records give three markers.
        assertEquals(3, waitForMarkerTitles().size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.item_tp_car_accident),
                controller.get().getSupportActionBar().getTitle().toString());

        map.clickInfoWindow(marker("Harbor Lamp St."));
        AlertDialog info = dialog();
        assertEquals("Taipei car accidents", shadowOf(info).getTitle().toString());
        String text = shadowOf(info).getMessage().toString();
        // text doubles as the failure message, so a mismatch prints the whole record.
        assertTrue(text, text.contains("TPA-0002") && text.contains("Wanhua Dist. Harbor Lamp St.") && text.contains("Unsafe lane change"));
    }

    @Test
    public void unreachableFeedShowsTheErrorAndNoMarkers() throws Exception {
        // The server stops before the activity starts, so the first fetch fails.
        server.stop();
        start(6291462);
        AlertDialog error = null;
        // Polls for the error dialog the same way the marker wait does, since the failure arrives
        // only after the background fetch.
        for (int i = 0; i < 250 && (error = ShadowAlertDialog.getLatestAlertDialog()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(error).getMessage().toString().startsWith("error"));
        assertTrue(map.getMarkers().isEmpty());
    }
}

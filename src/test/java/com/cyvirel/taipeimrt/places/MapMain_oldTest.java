/*
 * Robolectric test that starts MapMain_old directly, with a GPS location at the same coordinates
 * the place-tab tests use. It captures the MapFragment's GoogleMap and waits until both the map
 * and LocationMapHelper.lastLocation are set, then picks the Cafe drawer row. It checks the
 * markers the search of the local StandInServer draws and the detail dialog an info window opens.
 * Statics are reset in setUp for the same reason as in Fragment_Map_PlaceTest.
 */
package com.cyvirel.taipeimrt.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirel.taipeimrt.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.places.PlaceMarkers;
import app.resources.LocationMapHelper;
import standin.StandInServer;

/** MapMain_old, started directly as the README says, searching the stand-in Google Places host around a fix. */
@RunWith(RobolectricTestRunner.class)
public class MapMain_oldTest {
    /**
     * Source of the permission and LocationManager shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Set only through the getMapAsync callback inside the test.
     */
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(Paths.get("stubs/data"));
        // Free port chosen by the OS; its address is published under app.server until tearDown
        // clears it.
        System.setProperty("app.server", server.start(0));
        // The static results and location state would otherwise carry over from an earlier test in
        // the same JVM.
        PlaceMarkers.clearResults();
        LocationMapHelper.lastLocation = null;
        LocationMapHelper.locationRequestCount = 0;
        // Search radius in metres; both expected cafes fall within it.
        LocationMapHelper.searchRadius = 3000;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0330);
        fix.setLongitude(121.5654);
        // Only a last known location is set, so the activity has to read it for lastLocation to
        // become non-null.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.server");
    }

    /**
     * Same polling as in Fragment_Map_PlaceTest: up to 250 rounds of a 20 ms sleep followed by a
     * main-looper idle.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void drawerRowSearchesThatTypeAndAnInfoWindowShowsTheDetail() throws Exception {
        MapMain_old activity = Robolectric.buildActivity(MapMain_old.class).setup().get();
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_map)).getMapAsync(m -> map = m);
        // The pick is made only once the activity holds a location, so the search has a centre.
        waitFor(() -> map != null && LocationMapHelper.lastLocation != null);

        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Drawer labels carry a 1-based "(n)" prefix; row 1 is Cafe.
        assertEquals("(2)Cafe", drawer.getAdapter().getItem(1));
        drawer.performItemClick(null, 1, 1);
        // Two markers mean the search is drawn; the titles begin with their 1-based index, nearest
        // first.
        waitFor(() -> map.getMarkers().size() == 2);
        assertTrue(map.getMarkers().get(0).getTitle().startsWith("(1)Willow Cafe"));
        assertTrue(map.getMarkers().get(1).getTitle().startsWith("(2)Lantern Tea and Coffee"));
        assertEquals("CAFE:PLACES", activity.getSupportActionBar().getTitle().toString());

        map.clickInfoWindow(map.getMarkers().get(0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_name);
        // The message argument prints the actual name if the prefix does not match.
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("1.(★4.8)Willow Cafe"));
        TextView phone = ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone);
        assertTrue(phone.getText().toString().endsWith("02 2705 0606"));
    }
}

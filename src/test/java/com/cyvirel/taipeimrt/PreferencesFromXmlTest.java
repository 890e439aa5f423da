/*
 * Opens the map settings screen and checks that it holds exactly the four map preferences. It sets
 * the map type and search radius through them, then confirms LocationMapHelper reads those same
 * values: the radius when location starts, the type when applied to a map.
 */
package com.cyvirel.taipeimrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import com.google.android.gms.maps.GoogleMap;

import app.resources.LocationMapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map settings screen and what LocationMapHelper reads from it. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesFromXmlTest {
    @Test
    public void choicesOnTheSettingsScreenAreWhatTheMapUses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClass(app, PreferencesFromXml.class);
        PreferencesFromXml screen = Robolectric.buildActivity(PreferencesFromXml.class, intent).setup().get();
        PreferenceScreen prefs = screen.getPreferenceScreen();
        // An exact count of 4 also fails if a preference is added or removed, not only if one of
        // the named keys goes missing.
        assertEquals(4, prefs.getPreferenceCount());
        for (String key : new String[] {"preference_list_map_type", "preference_list_map_radius",
                "preference_list_map_mintime", "preference_list_map_minDistance"}) {
            // The key is the failure message, so a missing preference is named in the report.
            assertNotNull(key, prefs.findPreference(key));
        }
        ((ListPreference) prefs.findPreference("preference_list_map_type")).setValue("2");
        ((ListPreference) prefs.findPreference("preference_list_map_radius")).setValue("1000");

        // A granted fine-location permission and an enabled GPS provider give startLocation the
        // state of a device with location on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GoogleMap map = new GoogleMap();
        LocationMapHelper.startLocation(screen, location -> { }, map, 0);
        // The list preference stores the string "1000", and searchRadius holds it as the int 1000,
        // so the helper reads the preference when location starts.
        assertEquals(1000, LocationMapHelper.searchRadius);
        LocationMapHelper.applyMapType(map);
        // The stored type value "2" becomes the satellite map type once applyMapType is called on
        // the map.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
    }
}

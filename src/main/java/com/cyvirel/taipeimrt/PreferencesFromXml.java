/*
 * Shows a settings screen built wholly from an XML preference resource, with no logic beyond
 * inflating it.
 */
package com.cyvirel.taipeimrt;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import app.resources.XmlResources;

/**
 * The map settings screen: map type, search radius and the location update interval and distance,
 * kept in the default SharedPreferences where LocationMapHelper reads them.
 */
public class PreferencesFromXml extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each inflated preference saves itself to the default SharedPreferences under its XML key
        // as the user changes it.
        addPreferencesFromResource(XmlResources.preferences);
    }
}

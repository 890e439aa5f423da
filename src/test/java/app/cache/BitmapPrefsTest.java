/*
 * Checks the saved-image cache in BitmapPrefs end to end. An empty cache gives null, and a saved
 * bitmap comes back with its size. Once its stored timestamp is back-dated past the limit, the
 * age-checking load gives null while the unchecked load still returns the image.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The weather images' cache: a saved image is served for 10 minutes, then no more. */
@RunWith(RobolectricTestRunner.class)
public class BitmapPrefsTest {
    private static final String URL = "https://example.test/Observation/O-A0038-001.jpg";

    @Test
    public void savedImageIsServedForTenMinutesOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Each Robolectric test starts with fresh preferences, so nothing is cached yet and the
        // first load must be null.
        assertNull(BitmapPrefs.loadBitmap(activity, URL, true));

        BitmapPrefs.saveBitmap(activity, URL, bitmap, true);
        Bitmap cached = BitmapPrefs.loadBitmap(activity, URL, true);
        assertNotNull(cached);
        // A width of 8 shows that the stored image, not some other bitmap, came back.
        assertEquals(8, cached.getWidth());

        // The time is written in the pattern used for the stored timestamps, so it parses as a
        // time. Eleven minutes is one past the ten-minute limit.
        String elevenMinutesAgo = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 11 * 60 * 1000));
        // commit() writes synchronously, so the next load already sees the older time. The key is
        // built from the URL's last path segment.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(BitmapPrefs.dateKey("O-A0038-001.jpg"), elevenMinutesAgo).commit();
        assertNull(BitmapPrefs.loadBitmap(activity, URL, true));
        // With false the age is not checked, so the same entry is still served.
        assertNotNull(BitmapPrefs.loadBitmap(activity, URL, false));
    }
}

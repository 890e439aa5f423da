/*
 * Checks that the app's Application holds an AppOpenManager that follows the current activity.
 * When the process comes to the foreground with no ad held, the manager requests one; the answer
 * arrives as a posted main-looper task and leaves no ad available.
 */
package com.cyvirel.taipeimrt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyvirel.taipeimrt.func.AppOpenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application starts the app-open ad manager; the AdMob stand-in has no fill. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void appOpenAdRequestEndsInNoAd() {
        AppOpenManager manager = ((MyApplication) RuntimeEnvironment.getApplication()).appOpenManager;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Idling runs any main-looper work posted by the activity start before currentActivity is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, manager.currentActivity);

        manager.onStart(); // the process comes to the foreground: no ad held, so one is requested
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle()); // the stand-in's answer is pending
        // Only running the posted answer settles the request, so isAdAvailable is read after this
        // idle, not before it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isAdAvailable());
    }
}

/*
 * Tests the weather image viewer against a local file server and the full-screen bitmap viewer.
 * The first test downloads the t4 image, keeps it over a rotation, then stops the server and shows
 * the image again from the cache. The second shows the no-connection dialog when offline with
 * nothing cached. The third opens a bitmap full screen from a tapped ImageView and exits. A fresh
 * server and a fresh Picasso instance per test keep tests from sharing state.
 */
package com.cyvirel.taipeimrt.func.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Paths;
import java.time.Duration;

import app.resources.AppUtils;
import app.resources.StringResources;
import app.resources.ViewIds;
import standin.StandInServer;

/** The weather image viewer (t1..t5 on the start screen, through the CWA stand-in) and the full-screen viewer. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {
    /**
     * Serves files from stubs/data; one instance is started before each test and stopped after it.
     */
    private final StandInServer server = new StandInServer(Paths.get("stubs/data"));

    @Before
    public void startServer() throws Exception {
        // Port 0 lets start choose a free port, and its returned value is published as the
        // app.server property before any activity is built.
        System.setProperty("app.server", server.start(0));
        Robolectric.buildContentProvider(PicassoProvider.class).create(); // as the merged manifest starts it on a device
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("app.server");
        // Picasso keeps one instance per process: drop it so the next test builds its own
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** What WelcomeActivity.goto_new_item does for iv_t4 / tv_t4. */
    private static ActivityController<ImageViewActivity_cache> openT4() {
        Context context = RuntimeEnvironment.getApplication();
        // These statics are set before the activity is built, which the test relies on for them to
        // take effect. cachedBitmap is cleared so each open starts without an in-memory image.
        ImageViewActivity_cache.cacheEnabled = true;
        ImageViewActivity_cache.cacheWriteEnabled = true;
        ImageViewActivity_cache.title = context.getString(StringResources.item_t4);
        ImageViewActivity_cache.cachedBitmap = null;
        // The image address goes through AppUtils.hostUrl rather than being used as written.
        ImageViewActivity_cache.imageUrl = AppUtils.hostUrl("https://cwaopendata.s3.ap-northeast-1.amazonaws.com/Observation/O-A0038-001.jpg");
        // The intent starts from the application context, not an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        Intent intent = new Intent(context, ImageViewActivity_cache.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(ImageViewActivity_cache.class, intent).setup();
    }

    private static Bitmap shown(Activity activity) {
        // The iv ImageView must hold a BitmapDrawable; any other drawable makes this cast fail the
        // test.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(ViewIds.iv)).getDrawable()).getBitmap();
    }

    @Test
    public void weatherImageIsDownloadedThenServedFromTheCacheWithoutTheServer() throws Exception {
        ActivityController<ImageViewActivity_cache> first = openT4();
        // Picasso's dispatcher batches results on a 200 ms delay of the (paused) clock
        for (int i = 0; i < 200 && ImageViewActivity_cache.cachedBitmap == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // 48 is the width of the image the local server returns, so this proves the downloaded
        // image is the one displayed.
        assertEquals(48, shown(first.get()).getWidth());
        assertEquals("Temperature", first.get().getSupportActionBar().getTitle().toString());

        // a rotation recreates the viewer, which still shows the image
        Configuration landscape = new Configuration(first.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // When the activity does not handle the change itself, configurationChange recreates it,
        // and first.get() then returns the new instance.
        first.configurationChange(landscape);
        assertEquals(48, shown(first.get()).getWidth());
        first.pause().stop().destroy();
        // Stopping the server here means the second open can only be filled from the cache.
        server.stop();

        ImageViewActivity_cache again = openT4().get();
        // The "(Cache)" prefix on the item title marks an image served from the cache.
        assertEquals("(Cache)Temperature", again.getSupportActionBar().getTitle().toString());
        assertEquals(48, shown(again).getWidth());
    }

    @Test
    public void offlineAndUncachedShowsTheNoConnectionDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are marked disconnected, so no network type counts as connected.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // openT4 clears cachedBitmap and this test's preferences start empty, so there is no
        // cached image to fall back on.
        openT4();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet connection", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void setupViewerOpensTheBitmapFullScreenAndExitClosesIt() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView photo = new ImageView(detail);
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ImageViewActivity.setupViewer(detail, photo, bitmap);

        photo.performClick();
        // The tap starts the viewer through the detail activity, and the recorded intent is then
        // used to build it.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, started).setup().get();
        // assertSame shows the viewer displays the very Bitmap passed to setupViewer, not a copy.
        assertSame(bitmap, shown(viewer));
        shadowOf(viewer).clickMenuItem(ViewIds.action_exit);
        assertTrue(viewer.isFinishing());
        // Exit both finishes the viewer and clears the static bitmap, so the image is not held
        // after the viewer closes.
        assertNull(ImageViewActivity.bitmap);
    }
}

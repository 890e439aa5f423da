/*
 * Drives NewsActivity under Robolectric against a local HTTP server whose address goes into the
 * app.server system property. It checks the listed titles, the load-error dialog, how custom
 * keywords merge with the defaults, and how a query is encoded into the request path. Each test
 * sets app.server before building the activity, so the feed request made during setup already goes
 * to that server. tearDown clears the property, stops the server and resets the static
 * TravelKeywords state, so no test inherits another's selection or keywords. waitForLoad and
 * titles are the shared helpers: the first pumps the main looper until the progress view hides,
 * and the second lays out the RecyclerView so its rows can be read.
 */
package com.cyvirel.taipeimrt.news_rss;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.news.NewsFeedTask;
import app.resources.AppUtils;
import app.resources.ViewIds;
import app.settings.TravelKeywords;
import standin.StandInServer;

/** Travel news against the stand-in news server (app.server points at it). */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    /**
     * Serves files from stubs/data. start(0) binds a free port and returns the base address that
     * the tests store in app.server.
     */
    private final StandInServer server = new StandInServer(Paths.get("stubs/data"));

    @After
    public void tearDown() {
        System.clearProperty("app.server");
        server.stop();
        // TravelKeywords keeps static state across tests in the same JVM, so the selection goes
        // back to -1 and both keyword arrays go back to null. Without this, the next test would
        // open on whatever keyword the last one chose.
        TravelKeywords.setSelectedIndex(-1);
        TravelKeywords.customKeywords = null;
        TravelKeywords.keywords = null;
    }

    @Test
    public void chosenKeywordListsItsNewsAndATapOpensTheLink() throws Exception {
        // The property must be set before buildActivity, because setup already starts the feed
        // request.
        System.setProperty("app.server", server.start(0));
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitForLoad(activity);
        RecyclerView list = activity.findViewById(ViewIds.recycler_view);
        // first keyword "台灣旅遊;Taiwan+travel", searched in English under the en-US test locale, newest first
        assertEquals(Arrays.asList("Taiwan travel fair opens with cheap island packages",
                "Spring travel guide: Taiwan east coast by train"), titles(list));

        ListView drawer = activity.findViewById(ViewIds.navigation_drawer);
        // Row 1 is clicked through performItemClick with the adapter's own view, as a tap would
        // be. The same RecyclerView is reused, so titles reads the rows of the second load.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1); // "Taiwan food"
        waitForLoad(activity);
        assertEquals(Arrays.asList("Beef noodle contest names a new winner",
                "Night market snacks to try in Taiwan"), titles(list));

        // Child 1 is the second row. Its click only opens a confirmation dialog, and the link
        // starts only after the positive button is pressed.
        list.getChildAt(1).performClick();
        // Idling lets the dialog show before getLatestAlertDialog reads it.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This second idle delivers the started intent, whose data string is the item's link.
        shadowOf(getMainLooper()).idle();
        assertEquals("https://news.example.com/food/night-market-snacks",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverDownShowsTheLoadError() throws Exception {
        System.setProperty("app.server", server.start(0));
        // Starting and then stopping leaves a known port with nothing listening on it, so the
        // request made during setup fails.
        server.stop();
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitForLoad(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        // The message must start with the parenthesised query and carry more text after it. The
        // test does not pin down what that extra text says.
        assertTrue(message, message.startsWith("(Taiwan+travel)") && message.length() > "(Taiwan+travel)".length());
        assertEquals(0, titles(activity.findViewById(ViewIds.recycler_view)).size());
    }

    @Test
    public void customKeywordsMergeWithTheDefaultsOrAreRejectedOnce() throws Exception {
        System.setProperty("app.server", server.start(0));
        // null and blank custom entries keep the default keywords
        TravelKeywords.keywords = null;
        // keywords is nulled so the activity rebuilds its list from customKeywords. null, a single
        // space and an empty string all count as blank here.
        TravelKeywords.customKeywords = new String[] {null, " ", ""};
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitForLoad(activity);
        assertEquals(Arrays.asList("Taiwan travel fair opens with cheap island packages",
                "Spring travel guide: Taiwan east coast by train"), titles(activity.findViewById(ViewIds.recycler_view)));

        // "night market" joined to "台灣旅遊;Taiwan+travel" fails the check: reported once, and no keyword is used
        TravelKeywords.keywords = null;
        TravelKeywords.customKeywords = new String[] {"night market", " ", " "};
        // Counting the shown dialogs first lets the test prove that exactly one new error dialog
        // appears.
        int shown = ShadowDialog.getShownDialogs().size();
        activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("key length error"));
        // Because the merged keyword is rejected, the selected keyword for the current language
        // index is null.
        assertNull(TravelKeywords.getSelectedKeyword(activity, AppUtils.getLanguageIndex(activity)));
        // The count is checked again after getSelectedKeyword, which proves the lookup does not
        // report the error a second time.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void queryWithLinkCharactersAndChineseReachesTheServerWhole() throws Exception {
        // Requests arrive on the HttpServer's own threads while the test thread polls, so the list
        // must be thread-safe.
        List<String> paths = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a port. The handler answers every path with an empty RSS
        // channel, so the task finishes normally.
        HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        recorder.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getRawPath());
            byte[] rss = "<rss><channel></channel></rss>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, rss.length);
            exchange.getResponseBody().write(rss);
            exchange.close();
        });
        recorder.start();
        try {
            System.setProperty("app.server", "http://127.0.0.1:" + recorder.getAddress().getPort());
            String query = "夜市 #1 & 100% fun?";
            // The task runs on its own with a main-looper Handler. Only the path it requests is
            // checked, not its result message.
            new NewsFeedTask(new Handler(getMainLooper()), query, 1).execute(new Void[0]);
            // Polls up to 200 times at 25 ms, about five seconds, until the request arrives.
            for (int i = 0; i < 200 && paths.isEmpty(); i++) Thread.sleep(25);
            assertEquals(1, paths.size());
            // getRawPath keeps the percent escapes, so splitting on '/' still works even though
            // the query contains '#', '&', '%' and '?'. The split gives an empty first part and
            // five fixed segments, which puts the two query segments at indexes 6 and 7.
            String[] parts = paths.get(0).split("/");   // /news/rss/explore/section/q/<q>/<q>
            // Decoding each segment gives back the exact query. That shows every special and
            // Chinese character was escaped rather than cut off or read as a separator.
            assertEquals(query, URLDecoder.decode(parts[6], StandardCharsets.UTF_8));
            assertEquals(query, URLDecoder.decode(parts[7], StandardCharsets.UTF_8));
        } finally {
            // stop(0) closes the server at once. It sits in finally so a failed assertion does not
            // leave the port bound.
            recorder.stop(0);
        }
    }

    /** Runs the main looper until the loading spinner is gone, i.e. NewsFeedTask's message has arrived. */
    private static void waitForLoad(NewsActivity activity) throws InterruptedException {
        View progress = activity.findViewById(ViewIds.progressBar1);
        // Runs up to 400 rounds of 25 ms, about ten seconds. The feed task works off the main
        // thread, so the sleep gives it time before the next idle delivers its message.
        for (int i = 0; i < 400; i++) {
            shadowOf(getMainLooper()).idle();
            // Any state other than VISIBLE, whether gone or invisible, counts as loaded.
            if (progress.getVisibility() != View.VISIBLE) return;
            Thread.sleep(25);
        }
        fail("news did not load");
    }

    private static List<String> titles(RecyclerView list) {
        // The RecyclerView is not laid out on its own here. Measuring and laying it out at
        // 480x1600 binds its child rows, and only rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) ((ViewGroup) list.getChildAt(i)).findViewById(ViewIds.tv_title)).getText().toString());
        }
        return titles;
    }
}

/*
 * Robolectric tests for the travel guide: the category list, the second list that loads sights
 * from XML, JSON or SQLite assets, and the three detail screens, plus the link, map and database
 * helpers they use. Each test starts screens with the same extras the app sends and then reads the
 * adapters, toasts, dialogs and started intents the screens leave behind. setUp makes AsyncTask
 * work run inline, clears the static last location and installs a Picasso whose downloader answers
 * every request locally with a tiny PNG. Tests that open a list or a detail keep it in the shared
 * fields, so tearDown can destroy the detail, close the list and drop the Picasso singleton.
 */
package com.cyvirel.taipeimrt.travel_guide_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyvirel.taipeimrt.func.viewer.ImageViewActivity;
import com.cyvirel.taipeimrt.travel_guide_list.taipei100.Taipei100_MainActivity;
import com.cyvirel.taipeimrt.travel_guide_list.taipeinew100.Taipeinew100_MainActivity;
import com.cyvirel.taipeimrt.travel_guide_list.taipeinew100.define.NewTaipeiCityAttractions;
import com.cyvirel.taipeimrt.travel_guide_list.tw100_attractions.MainActivity_TW100_Attractions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.attractions.AttractionsManager;
import app.database.AssetDatabaseHelper;
import app.data.TravelLocationManager;
import app.data.TravelXmlParserTask;
import app.resources.AppUtils;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.search.PlaySearch;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The travel guide: category list, second list (XML, JSON, SQLite assets) and the three detail screens. */
@RunWith(RobolectricTestRunner.class)
public class TravelGuideTest {
    /** Photo URLs Picasso asked for; it answers every one with a small PNG and never goes out. */
    private static final List<String> photoRequests = new CopyOnWriteArrayList<>();
    /**
     * The last second list opened by openSecond; tearDown closes it so its cached records do not
     * leak into the next test.
     */
    private TravelGuide_ListActivity_Second second;
    /**
     * Controller of the open detail screen, set by launchDetail and openDetail; tests that destroy
     * it themselves set it to null so tearDown skips it.
     */
    private ActivityController<?> detail;

    @Before
    public void setUp() throws Exception {
        // Picasso.setSingletonInstance refuses to replace an existing singleton, so any instance
        // left from a previous test must be cleared first.
        dropPicasso();
        // Runs every AsyncTask inline on the calling thread, so the list and detail loaders finish
        // within setup() and only the main-looper message they post is left pending.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Makes the shadow TextToSpeech report Chinese as available, so the detail screens' speech
        // can start.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        // Clears any fix left by another test; tests that need distance ordering set one with
        // at().
        LocationMapHelper.lastLocation = null;
        photoRequests.clear();
        {
            // The PNG bytes are encoded once; the interceptor hands the same bytes to every
            // request.
            Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The interceptor never calls chain.proceed, so no request reaches a network; it
            // records the URL and builds a 200 response directly.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                photoRequests.add(chain.request().url().toString());
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                        .message("OK").body(ResponseBody.create(png.toByteArray(), MediaType.get("image/png"))).build();
            }).build();
            // Uses the application context because this singleton outlives the activities the
            // tests build.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new OkHttp3Downloader(client)).build());
        }
    }

    /** Picasso keeps one instance per process: drop it so each test sets its own. */
    static void dropPicasso() throws Exception {
        // Reflection on Picasso's private static field is the only way to reset it; it is set to
        // null as a static field, so the instance argument is null.
        java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the detail before closing the list it was opened from.
        if (detail != null) detail.pause().stop().destroy();
        if (second != null) second.closeActivity();   // the list's Back: drops the three static caches
        dropPicasso();
    }

    @Test
    public void categoryListShowsSavedCountsAndOpensTheSecondList() {
        // Opening the Taichung list first stores a row count, so the category list created next
        // can show "(3)" after that entry; Keelung was never opened, so its entry has no count.
        openSecond(4);   // Taichung: the second list saves its row count at index 4
        TravelGuide_ListActivity list = Robolectric.buildActivity(TravelGuide_ListActivity.class).setup().get();
        ListView lv = list.findViewById(ViewIds.list);
        assertEquals("[1] Keelung sights", lv.getAdapter().getItem(0));
        assertEquals("[5] Taichung sights(3)", lv.getAdapter().getItem(4));

        // Clicking position 1 must send pos1 = 1 together with that row's entries from the
        // db_keyword and listitem string arrays.
        lv.performItemClick(null, 1, 1);
        Intent it = shadowOf(list).getNextStartedActivity();
        assertEquals(TravelGuide_ListActivity_Second.class.getName(), it.getComponent().getClassName());
        assertEquals(1, it.getIntExtra("pos1", -1));
        assertEquals("taipei100", it.getStringExtra("db_keyword"));
        assertEquals("Taipei 100 sights", it.getStringExtra("title"));
    }

    @Test
    public void categoryListListensForLocationAgainWhenShownAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Resets the helper's static counter so earlier tests cannot change what this test sees.
        LocationMapHelper.locationRequestCount = 0;
        ActivityController<TravelGuide_ListActivity> c = Robolectric.buildActivity(TravelGuide_ListActivity.class).setup();
        LocationManager lm = (LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE);
        // The category activity itself is the LocationListener, registered while it is resumed.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(c.get()));
        c.pause().stop();   // a category's list covers it
        // Stopping the screen must remove the listener; otherwise fixes would keep reaching a
        // hidden list.
        assertTrue(!shadowOf(lm).getLocationUpdateListeners().contains(c.get()));
        c.restart().start().resume();   // Back to it
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(c.get()));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.252);
        fix.setLongitude(120.802);
        // The fix is delivered only because the listener was registered again in onResume.
        shadowOf(lm).simulateLocation(fix);   // a fix reaches the list shown again
        idle(0);
        // The toast the list posts for this fix ends with a count in parentheses, here 1.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(1)"));
        c.pause().stop().destroy();   // Back: the guide is left
        // A fresh instance must register again and not depend on state kept by the destroyed one.
        c = Robolectric.buildActivity(TravelGuide_ListActivity.class).setup();   // and opened again
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(c.get()));
        c.pause().stop().destroy();
    }

    @Test
    public void categoryMenuSetsLanguageAndSendsAnErrorReport() {
        TravelGuide_ListActivity list = Robolectric.buildActivity(TravelGuide_ListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(ViewIds.menu_report);
        // The report is wrapped in a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(list).clickMenuItem(ViewIds.menu_en);
        // Index 0 is the English setting, the same value englishIndexReadsTheEnglishXml... sets
        // directly.
        assertEquals(0, AppUtils.getLanguageIndex(list));
    }

    @Test
    public void taipeiSightsComeFromTheXmlAssetNearestFirst() {
        // With this fix the three XML sights are sorted by distance, nearest first, and numbered
        // from (1).
        at(24.99, 121.58);
        TravelGuide_ListActivity_Second s = openSecond(1);
        assertEquals(Arrays.asList("(1) 茶園梯田", "(2) 四獸稜線步道", "(3) 硫磺谷步道"), titles(s));
        Map<?, ?> row = (Map<?, ?>) adapter(s).getItem(2);
        // The Add field of a row with photos starts with a fixed marker string.
        assertTrue(((String) row.get("Add")).startsWith("\ud83d\udc0a"));   // has photos
        assertTrue(((String) row.get("Dest")).endsWith(" KM"));
        // The action bar title gets the row count in parentheses, here 3.
        assertEquals("Taipei 100 sights(3)", s.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void englishIndexReadsTheEnglishXmlButRegionsFallBackToChinese() {
        // The language setting is stored through a plain Activity, before any guide screen exists.
        AppUtils.setLanguageIndex(Robolectric.buildActivity(Activity.class).setup().get(), 0);
        assertEquals("(1) Sulphur Valley Boardwalk", titles(openSecond(1)).get(0));
        // Closes the first list so its records are dropped before the region list loads.
        second.closeActivity();

        // The region list still shows its 3 rows even though English was chosen.
        assertEquals(3, titles(openSecond(4)).size());
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
        // After the fallback the stored language index is 1, so later screens also read Chinese.
        assertEquals(1, AppUtils.getLanguageIndex(second));
    }

    @Test
    public void taipeiSectionWithTwoAudioFilesKeepsBothUrls() {
        // The manager gets a null context and only acts as the owner that receives the parsed
        // sections.
        TravelLocationManager owner = new TravelLocationManager(null, new Handler(Looper.getMainLooper()), 1);
        // With the inline executor, execute() parses this two-audio section before the next
        // statement runs.
        new TravelXmlParserTask(new Handler(Looper.getMainLooper()), "<Sections><Section><stitle>A</stitle><file>"
                + "<audio description=\"one\">https://audio.example/1.mp3</audio>"
                + "<audio description=\"two\">https://audio.example/2.mp3</audio></file></Section></Sections>", owner).execute();
        Map<String, String> section = owner.getCachedLocations().get(0);
        // The cache is static, so it is cleared before the asserts, which could throw and skip the
        // cleanup; the section map is already held.
        owner.clearCache();
        // Both audio elements are counted and their URLs joined with " ,", so splitting on that
        // separator gives them back in document order.
        assertEquals("2", section.get("file_audio_count"));
        assertEquals(Arrays.asList("https://audio.example/1.mp3", "https://audio.example/2.mp3"),
                Arrays.asList(section.get("file_audio_url").split(" ,")));
    }

    @Test
    public void newTaipeiSightsComeFromTheJsonAssetNearestFirst() {
        // A fix near the first JSON sight, so the JSON order changes to nearest first.
        at(25.01, 121.46);
        assertEquals(Arrays.asList("(1) 河濱自行車園", "(2) 港邊燈籠街", "(3) 金溪步道"), titles(openSecond(2)));
    }

    @Test
    public void regionSightsComeFromTheSqliteAssetNearestFirst() {
        // This fix equals the first row's coordinates, so its distance is "0.0 KM", as asserted
        // below.
        at(24.15, 120.66);
        TravelGuide_ListActivity_Second s = openSecond(4);
        assertEquals(Arrays.asList("(1) 草悟綠帶", "(2) 湖畔步道", "(3) 山城老街"), titles(s));
        assertEquals("0.0 KM", ((Map<?, ?>) adapter(s).getItem(0)).get("Dest"));
    }

    @Test
    public void regionWithoutRowsReachesTheNoDataPath() {
        // With no rows the list sets no adapter, shows the database error toast and keeps the
        // title without a count.
        TravelGuide_ListActivity_Second s = openSecond(5);   // Tainan: no rows in the db
        assertNull(adapter(s));
        assertEquals("error when open database.", ShadowToast.getTextOfLatestToast());
        assertEquals("Tainan sights", s.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void taipei100DetailShowsTheRecordAndFiresItsIntents() throws Exception {
        at(24.99, 121.58);
        // Row 1 is the second record, so the detail's text begins with its number "2.".
        Taipei100_MainActivity d = openDetail(openSecond(1), 1, Taipei100_MainActivity.class);
        assertEquals("Taipei 100 sights(3)", d.getActionBar().getTitle().toString());
        View page = page(d);
        assertTrue(text(page).startsWith("2.四獸稜線步道 (登山)\n\n石階登上"));
        // The map button opens a geo URI with the record's latitude and longitude used both as the
        // position and as the q query.
        assertEquals("geo:25.027,121.571?q=25.027,121.571", click(d, page, ViewIds.btn_goto_googlemap));
        assertEquals("google.streetview:cbll=25.027,121.571&cbp=0", click(d, page, ViewIds.btn_goto_streetview));
        assertEquals("https://guide.example/taipei/2", click(d, page, ViewIds.btn_web_url));
        // The audio button speaks the same heading the page shows.
        assertTrue(spoken(page).startsWith("2.四獸稜線步道 (登山)"));
    }

    @Test
    public void newTaipeiDetailShowsTheRecordAndFiresItsIntents() throws Exception {
        at(25.01, 121.46);
        Taipeinew100_MainActivity d = openDetail(openSecond(2), 0, Taipeinew100_MainActivity.class);
        View page = page(d);
        // The new Taipei detail puts a space after the category in parentheses, before the blank
        // line.
        assertTrue(text(page).startsWith("1.河濱自行車園 (單車) \n\n橋下平坦的自行車道。"));
        assertEquals("geo:25.01,121.46?q=25.01,121.46", click(d, page, ViewIds.btn_goto_googlemap));
        assertEquals("google.streetview:cbll=25.01,121.46&cbp=0", click(d, page, ViewIds.btn_goto_streetview));
        assertEquals("https://guide.example/ntpc/3", click(d, page, ViewIds.btn_web_url));
        String said = spoken(page);
        // What is spoken ends with the record's address.
        assertTrue(said.startsWith("1.河濱自行車園 (單車)") && said.endsWith("新北市板橋區堤路3號"));
    }

    @Test
    public void regionDetailShowsTheRecordFiresItsIntentsAndOpensPhotos() throws Exception {
        at(24.15, 120.66);
        MainActivity_TW100_Attractions d = openDetail(openSecond(4), 0, MainActivity_TW100_Attractions.class);
        View page = page(d);
        // The region detail adds a period after the name before the district in parentheses.
        assertTrue(text(page).startsWith("1.草悟綠帶. (西區) \n\n市中心的長條綠地。"));
        assertEquals("geo:24.15,120.66?q=24.15,120.66", click(d, page, ViewIds.btn_goto_googlemap));
        assertEquals("google.streetview:cbll=24.15,120.66&cbp=0", click(d, page, ViewIds.btn_goto_streetview));
        // The region record has no Website value, so its web button is hidden, not left to fail.
        assertEquals(View.GONE, page.findViewById(ViewIds.btn_web_url).getVisibility());   // no Website
        assertTrue(spoken(page).startsWith("1.草悟綠帶. (西區)"));

        // http becomes https, the blocked server's picture is never asked for; a tap opens the viewer
        View photo = page.findViewById(ViewIds.iv0);
        // Picasso loads on its own threads, so this polls up to 100 times 20 ms, about 2 s, for
        // the photo to show.
        for (int i = 0; i < 100 && photo.getVisibility() != View.VISIBLE; i++) idle(20);
        assertTrue(photoRequests.contains("https://photos.example/tw/3a.jpg"));
        assertTrue(photoRequests.stream().noneMatch(u -> u.contains("blocked")));
        // The photo can only be tapped after it has loaded, so this runs after the wait above.
        photo.performClick();
        assertEquals(ImageViewActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailReportWhileTheRecordsStillLoadSendsTheScreenTitle() {
        List<Runnable> loads = new ArrayList<>();
        // Work sent to the executor is only collected and never run, so each screen stays in its
        // loading state.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);   // the loads stay pending
        for (Class<? extends FragmentActivity> screen : Arrays.asList(
                Taipei100_MainActivity.class, Taipeinew100_MainActivity.class, MainActivity_TW100_Attractions.class)) {
            // Chooses for each screen a category it can show: 1 for Taipei 100, 2 for New Taipei
            // and 4 for the region screen.
            FragmentActivity d = launchDetail(screen, screen == Taipei100_MainActivity.class ? 1 : screen == Taipeinew100_MainActivity.class ? 2 : 4);
            shadowOf(d).clickMenuItem(ViewIds.menu_report);   // before the load's message lays out the pager
            Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // With no record loaded yet, the report text holds only the screen title between the
            // fixed prefix and " - \n".
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Error report: \n" + d.getActionBar().getTitle() + " - \n"));
            // Each screen is destroyed before the next one is launched, because launchDetail keeps
            // only one controller in detail.
            detail.pause().stop().destroy();
            detail = null;
            // Drains messages the destroyed screen left on the main looper before the next screen
            // starts.
            idle(0);
        }
    }

    @Test
    public void blankOrTextCoordinatesHideTheMapButtonsOfEachDetail() {
        // no location fix, so the lists keep such records
        TravelGuide_ListActivity_Second s = openSecond(1);
        // The edit goes through a new manager built with null arguments; the test relies on it
        // reaching the records the list just loaded, because the detail then reads the blank
        // latitude.
        new TravelLocationManager(null, null, 0).getCachedLocations().get(0).put("latitude", "");
        // A blank latitude is enough to hide both the map and the street view buttons.
        assertMapButtonsHidden(openDetail(s, 0, Taipei100_MainActivity.class));
        detail.pause().stop().destroy();
        s.closeActivity();

        s = openSecond(2);
        ((NewTaipeiCityAttractions) new AttractionsManager(null, null, 0).getCachedList().get(0)).setPx(" ");
        assertMapButtonsHidden(openDetail(s, 0, Taipeinew100_MainActivity.class));
        detail.pause().stop().destroy();
        s.closeActivity();

        s = openSecond(4);
        // A coordinate that is text and not a number, here "n/a", must also hide the buttons.
        new PlaySearch(null, null, 0, null).getResults().get(0).put("Py", "n/a");
        assertMapButtonsHidden(openDetail(s, 0, MainActivity_TW100_Attractions.class));
    }

    @Test
    public void detailShowsTheProgressDialogWhileItsRecordsLoad() {
        // Only categories 1 and 2 are checked, the Taipei 100 and New Taipei screens.
        for (int pos1 = 1; pos1 <= 2; pos1++) {
            List<Runnable> loads = new ArrayList<>();
            ShadowPausedAsyncTask.overrideExecutor(loads::add);
            launchDetail(pos1 == 1 ? Taipei100_MainActivity.class : Taipeinew100_MainActivity.class, pos1);
            Dialog shown = ShadowDialog.getLatestDialog();
            // The progress dialog must already be showing when setup() returns, while the load is
            // still pending.
            assertTrue(shown instanceof ProgressDialog && shown.isShowing());

            // Runs the held loads by hand; their results are posted as a message and only arrive
            // on the idle below.
            loads.forEach(Runnable::run);
            idle(0);   // the load's message recreates the screen with its pages
            assertTrue(!shown.isShowing());
            // The title gains the record count only after the load's message is handled.
            assertTrue(((Activity) detail.get()).getActionBar().getTitle().toString().endsWith(" sights(3)"));
            detail.pause().stop().destroy();
            detail = null;
        }
    }

    @Test
    public void detailStartedAgainAfterBackLoadsItsOwnRecords() {
        // Back from a detail, Back from the list (drops the records), then the detail starts again
        openDetail(openSecond(1), 0, Taipei100_MainActivity.class).getOnBackPressedDispatcher().onBackPressed();
        detail.pause().stop().destroy();
        second.closeActivity();
        // Launched without a list, so the detail has to load category 1 itself.
        launchDetail(Taipei100_MainActivity.class, 1);
        idle(0);   // the load's message recreates the screen with its pages
        assertEquals("Taipei 100 sights(3)", ((Activity) detail.get()).getActionBar().getTitle().toString());
        detail.pause().stop().destroy();

        // and with another region than the one opened before
        openDetail(openSecond(4), 0, MainActivity_TW100_Attractions.class).getOnBackPressedDispatcher().onBackPressed();
        detail.pause().stop().destroy();
        second.closeActivity();
        second = null;
        // Started with pos1 0 after the region list for pos1 4 was closed, so the detail must load
        // Keelung and not reuse the previous region.
        launchDetail(MainActivity_TW100_Attractions.class, 0);
        idle(0);
        // The title count shows that the Keelung load returned one record.
        assertEquals("Keelung sights(1)", ((Activity) detail.get()).getActionBar().getTitle().toString());
    }

    @Test
    public void websiteNoAppCanOpenShowsAnErrorInEachDetail() {
        at(24.99, 121.58);
        TravelGuide_ListActivity_Second s = openSecond(1);
        // A URL with no scheme, put into the first record so the web button uses it.
        new TravelLocationManager(null, null, 0).getCachedLocations().get(0).put("xurl", "guide.example/taipei/1");
        assertWebsiteErrorShown(openDetail(s, 0, Taipei100_MainActivity.class));
        detail.pause().stop().destroy();
        s.closeActivity();

        s = openSecond(2);
        // The New Taipei record is used as loaded, with no edit.
        assertWebsiteErrorShown(openDetail(s, 0, Taipeinew100_MainActivity.class));
        detail.pause().stop().destroy();
        s.closeActivity();

        s = openSecond(4);
        new PlaySearch(null, null, 0, null).getResults().get(0).put("Website", "guide.example/tw/1");
        assertWebsiteErrorShown(openDetail(s, 0, MainActivity_TW100_Attractions.class));
    }

    private static void assertWebsiteErrorShown(FragmentActivity d) {
        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, as on a device with no browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no browser here
        page(d).findViewById(ViewIds.btn_web_url).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // The screen must catch that failure and show a dialog, and no intent is left as started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(d).getNextStartedActivity());
        // Dismisses it so the next screen's check reads its own dialog.
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static void assertMapButtonsHidden(FragmentActivity d) {
        View page = page(d);
        assertEquals(View.GONE, page.findViewById(ViewIds.btn_goto_googlemap).getVisibility());
        assertEquals(View.GONE, page.findViewById(ViewIds.btn_goto_streetview).getVisibility());
    }

    @Test
    public void regionDatabaseHelperClosesItsLastHandleAndAnswersNullWhenTheCopyFails() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The boolean argument is passed as in the region list's use of this helper.
        AssetDatabaseHelper helper = new AssetDatabaseHelper(a, "scenic_spot_C_f3.db", true);
        SQLiteDatabase first = helper.getReadableDatabase();
        SQLiteDatabase again = helper.getReadableDatabase();
        assertTrue(again.isOpen());
        // The second getReadableDatabase call closes the handle returned by the first, so only one
        // stays open.
        assertTrue(!first.isOpen());
        helper.close();

        // When the asset cannot be copied, the helper returns null and throws nothing.
        assertNull(new AssetDatabaseHelper(a, "no_such_asset.db", true).getReadableDatabase());
    }

    @Test
    public void linkHelpersOfferExitEncodeNamesAndReleaseTheUrlCheck() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With these flags the link first shows a warning dialog with an Exit choice, not a
        // browser.
        AppUtils.openLink(a, "https://guide.example/taipei/2", true, false);
        idle(0);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes,Open in browser", warning.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", warning.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        // Exit finishes the calling activity.
        assertTrue(a.isFinishing());

        // a place name with link characters is searched whole
        Activity b = Robolectric.buildActivity(Activity.class).setup().get();
        Button mapButton = new Button(b);
        // Only the name is given, so the map button must search for the name with geo:0,0.
        MapUtils.bindNavButtonsWithName(b, mapButton, null, "Lin & Co #1 100%", null, null);
        mapButton.performClick();
        idle(0);
        // Pressing the positive button of the confirmation dialog starts the map intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Each reserved character is percent-encoded: a space becomes %20, & becomes %26, #
        // becomes %23 and % becomes %25, so the whole name stays a single q value.
        assertEquals("geo:0,0?q=Lin%20%26%20Co%20%231%20100%25", shadowOf(b).getNextStartedActivity().getDataString());

        // the reachability check lets go of its connection once it has the code
        try (ServerSocket site = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            boolean[] ran = {false};
            AppUtils.checkUrlThenRun(b, "http://127.0.0.1:" + site.getLocalPort() + "/", () -> ran[0] = true);
            // Blocks until the check connects; the 5 s read timeout keeps a stalled client from
            // hanging the test.
            try (Socket s = site.accept()) {
                s.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                while (!in.readLine().isEmpty()) ;
                // A complete response with a 5-byte body; the status code is what the check needs.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello".getBytes(StandardCharsets.ISO_8859_1));
                // read() returns -1 only once the client has closed its side, which shows the
                // check let go of the connection after reading the code.
                assertEquals(-1, in.read());
            }
            // The callback runs off this thread, so this polls up to 100 times 20 ms for it.
            for (int i = 0; i < 100 && !ran[0]; i++) Thread.sleep(20);
            assertTrue(ran[0]);
        }
    }

    @Test
    public void markersWithoutAFullCoordinateLeaveTheCameraAlone() {
        GoogleMap map = new GoogleMap();
        ArrayList<Marker> markers = new ArrayList<>(Arrays.asList(
                map.addMarker(new MarkerOptions().position(new LatLng(0, 121.5))),
                map.addMarker(new MarkerOptions().position(new LatLng(25.04, 0)))));
        // Each marker has one coordinate of 0, so neither counts and the camera is never moved.
        MapUtils.fitMarkersInView(map, markers, false);
        idle(0);
        assertNull(map.getCameraBounds());

        markers.add(map.addMarker(new MarkerOptions().position(new LatLng(25.04, 121.5))));
        markers.add(map.addMarker(new MarkerOptions().position(new LatLng(25.06, 121.53))));
        MapUtils.fitMarkersInView(map, markers, false);
        idle(0);
        // The two full markers give the bounds, from (25.04, 121.5) to (25.06, 121.53); the two
        // zero-coordinate markers from before are still in the list but are left out.
        assertEquals(new LatLngBounds(new LatLng(25.04, 121.5), new LatLng(25.06, 121.53)).toString(),
                String.valueOf(map.getCameraBounds()));
    }

    // --- as the app starts them ---

    /** Starts a detail screen with the extras the second list sends, before any list has loaded its records. */
    private FragmentActivity launchDetail(Class<? extends FragmentActivity> screen, int pos1) {
        // Clears all three record caches so the screen starts as if no list had loaded yet.
        new TravelLocationManager(null, null, 0).clearCache();
        AttractionsManager.clearCache();
        new PlaySearch(null, null, 0, null).clearResults();
        Resources r = RuntimeEnvironment.getApplication().getResources();
        // The extras match what the second list sends; pos2 0 selects the first record.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("title", r.getStringArray(ResourceIds.listitem)[pos1])
                .putExtra("db_keyword", r.getStringArray(ResourceIds.db_keyword)[pos1])
                .putExtra("pos1", pos1)
                .putExtra("pos2", 0);
        detail = Robolectric.buildActivity(screen, it).setup();
        return (FragmentActivity) detail.get();
    }

    private TravelGuide_ListActivity_Second openSecond(int pos1) {
        Resources r = RuntimeEnvironment.getApplication().getResources();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), TravelGuide_ListActivity_Second.class)
                .putExtra("db_keyword", r.getStringArray(ResourceIds.db_keyword)[pos1])
                .putExtra("pos1", pos1)
                .putExtra("title", r.getStringArray(ResourceIds.listitem)[pos1]);
        ActivityController<TravelGuide_ListActivity_Second> c =
                Robolectric.buildActivity(TravelGuide_ListActivity_Second.class, it).setup();
        // Drains the loader's message so the rows are listed before the adapter is read.
        idle(0);   // the loader's message recreates the screen, which then lists the rows
        // Keeps the list in second so tearDown closes it.
        return second = c.get();
    }

    private <T extends FragmentActivity> T openDetail(TravelGuide_ListActivity_Second s, int row, Class<T> screen) {
        ((ListView) s.findViewById(ViewIds.list)).performItemClick(null, row, row);
        Intent it = shadowOf(s).getNextStartedActivity();
        assertEquals(screen.getName(), it.getComponent().getClassName());
        assertEquals(row, it.getIntExtra("pos2", -1));
        // Builds the detail from the exact intent the list started, so every extra the list sets
        // reaches the screen.
        ActivityController<T> c = Robolectric.buildActivity(screen, it).setup();
        detail = c;
        T d = c.get();
        idle(0);   // lays out the pager
        shadowOf(d).clearNextStartedActivities();   // TtsSpeaker's voice-data check
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow does not call onInit by itself, so success is reported by hand to make speech
        // ready before the audio buttons are pressed.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return d;
    }

    private static void at(double lat, double lng) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Sets the helper's static fix directly, which the lists read when they sort by distance.
        LocationMapHelper.lastLocation = l;
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within the given time; the real sleep then lets background
        // threads, such as Picasso's, make progress as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        if (ms > 0) try { Thread.sleep(ms); } catch (InterruptedException ignored) { }
    }

    private static ListAdapter adapter(Activity a) {
        return ((ListView) a.findViewById(ViewIds.list)).getAdapter();
    }

    private static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        // Gives an empty list when the screen set no adapter, as on the no-data path.
        for (int i = 0; adapter(a) != null && i < adapter(a).getCount(); i++) {
            out.add((String) ((Map<?, ?>) adapter(a).getItem(i)).get("Title"));
        }
        return out;
    }

    private static View page(FragmentActivity a) {
        int current = ((ViewPager) a.findViewById(ViewIds.pager)).getCurrentItem();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
        // shown page's view is found by that tag.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + ViewIds.pager + ":" + current).getView();
    }

    private static String text(View page) {
        return ((android.widget.TextView) page.findViewById(ViewIds.section_label)).getText().toString();
    }

    private static String click(Activity a, View page, int button) {
        page.findViewById(button).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        // Every button checked through this helper must start an ACTION_VIEW intent; its data URI
        // is returned for the caller to compare.
        return it.getDataString();
    }

    /** Presses the page's audio button and returns what TextToSpeech was given to say. */
    private static String spoken(View page) {
        page.findViewById(ViewIds.btn_audio).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Speaking may happen off the click's own call, so this polls up to 100 times 20 ms before
        // reading the last text.
        for (int i = 0; i < 100 && shadowOf(tts).getLastSpokenText() == null; i++) idle(20);
        return shadowOf(tts).getLastSpokenText();
    }
}

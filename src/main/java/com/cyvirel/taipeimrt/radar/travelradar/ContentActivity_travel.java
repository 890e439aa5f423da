/*
 * Shows the detail page for one travel spot: onCreate checks the intent extras and picks a data
 * source by keywordPos. Values 0–5 read an item from the TravelStore list, 6 reads a serialized
 * HashMap and 7 reads a serialized NewTaipeiCityAttractions. From it onCreate fills the title,
 * content, speech text, website, up to three picture URLs and the coordinate strings. It then
 * binds the views, loads the photos with Picasso and puts the distance from the last known
 * location in front of the content. It shows a map fragment last; its async callback, onMapReady,
 * places a marker and moves the camera. The menu reads the text aloud through a handler that posts
 * to a static TtsSpeaker, shares the content or goes back. onStop stops the speech, and onDestroy
 * or finishWithResult shut the speaker down.
 */
package com.cyvirel.taipeimrt.radar.travelradar;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.cyvirel.taipeimrt.func.viewer.ImageViewActivity;
import com.cyvirel.taipeimrt.radar.travelradar.define.TW_Travel_Info_item;
import com.cyvirel.taipeimrt.travel_guide_list.taipeinew100.define.NewTaipeiCityAttractions;
import com.squareup.picasso.Picasso;

import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.Menu2;
import app.resources.StringResources;
import app.resources.AppUtils;
import app.resources.MapUtils;
import app.resources.ViewIds;

import app.ads.TtsSpeaker;

import java.util.HashMap;

import travelmap.TravelStore;

import app.search.AppConstants;

/*
 * Show location on the google map.
 *
 * && show photo-view
 */
public class ContentActivity_travel extends AppCompatActivity
        implements OnMapReadyCallback {
    /**
     * Chooses the data source in onCreate: 0–5 use the TravelStore list, 6 a HashMap extra and 7 a
     * NewTaipeiCityAttractions extra; any other value, including a missing extra (-1), finishes
     * the activity.
     */
    private int keywordPos = 0; //取得選擇的分類
    /**
     * Zero-based position used only for the "(n)" prefix, shown as listPos + 1; when the "lv_pos"
     * extra is missing it falls back to realPos.
     */
    private int listPos = -1;
    /**
     * Index into the TravelStore list for sources 0–5; every source needs it to be at least 0 or
     * the activity finishes.
     */
    private int realPos = -1;
    private TtsHandler ttsHandler = new TtsHandler();
    /**
     * Static, so all instances of this activity share one speaker; onCreate creates it only when
     * it is null, and onDestroy sets it back to null.
     */
    private static TtsSpeaker ttsWorker;
    /**
     * Filled from the display metrics in onCreate; the map height is set to this width, and the
     * photos use the smaller of the two screen sizes.
     */
    private int screenWidth = 0; //取得螢幕寬度
    private int screenHeight = 0; //取得螢幕高度
    /**
     * Coordinates are kept as text; when either one is null or empty, no marker is placed and the
     * map and street-view buttons are hidden.
     */
    String latitude = "";
    String longitude = "";
    String title = null; //內容標題
    String content = null; //內容資料
    String website = null;
    /**
     * Unlike content, this never gets the "(n)" prefix or the distance line.
     */
    String speechText = ""; //TTS要讀出來的內容
    String picture1Url = ""; //景點圖片uri
    String picture2Url = "";
    String picture3Url = "";
    private ImageView photoView1;
    private ImageView photoView2;
    private ImageView photoView3;
    private TextView contentView = null;
    private TextView webLinkView = null;
    /**
     * Stays null until onMapReady receives the map from getMapAsync.
     */
    private GoogleMap googleMap = null;
    private MapFragment mapFragment;


    /**
     * Feeds the ShareActionProvider in onPrepareOptionsMenu; returns null when content is null or
     * blank, and the provider is given that null.
     */
    private Intent buildShareIntent() {
        try {
            if (content != null && !content.trim().isEmpty()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, content);
                intent.setType("text/plain");
                return intent;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * adjustMapHeight reads mapFragment.getView(), so the lookup must come first; loadMapFragment
     * looks the fragment up again and requests the map asynchronously before the show transaction
     * is committed.
     */
    private void showMapFragment() {
        mapFragment = (MapFragment) getFragmentManager().
                findFragmentById(ViewIds.fragment_map);
        FragmentTransaction fragmentTransaction =
                getFragmentManager().beginTransaction();
        if (fragmentTransaction != null) {
            adjustMapHeight();
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in,
                    android.R.animator.fade_out);
            fragmentTransaction.show(mapFragment);
            loadMapFragment();
            fragmentTransaction.commit();
        }
    }

    /**
     * Created as a field initializer with no Looper argument, so it is bound to the thread that
     * builds the activity, the main thread.
     */
    private class TtsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Drops a message that arrives after the activity began finishing, so speech does not
            // start on a closing screen.
            if (isFinishing()) {
                Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
                return;
            }
            // Only the message code sent by the read-aloud menu item is handled; other codes are
            // ignored.
            switch (msg.what) {
                // 朗讀內容
                case 3145987:
                    speak(speechText);
                    break;
            }
        }
    }

    /**
     * Trims the text and ignores null or blank input, then gives it to the shared speaker and
     * posts the speaker as a Runnable on ttsHandler, so speaking runs on the handler's thread.
     */
    private synchronized void speak(String text) {
        if (text == null) {
            return;
        }
        text = text.trim();
        if (text.isEmpty()) {
            return;
        }
        if (ttsWorker != null) {
            ttsWorker.setText(text);
            ttsHandler.post(ttsWorker);
        }
    }

    /**
     * Runs from onMapReady once googleMap is set; it returns early before that, so no marker is
     * placed on a map that does not exist yet.
     */
    private void setupMap() {
        if (googleMap == null) {
            return;
        }
        LocationMapHelper.setupMap(this, googleMap, true, true, false, false);
        moveMapToLocation(); //移動至內容經緯度位置
    }

    /**
     * Latitude comes from getPy and longitude from getPx for sources 0–5 and 7; for example
     * "25.0478" and "121.5170" give a marker at that point and a camera at zoom 17.
     */
    private void moveMapToLocation() {
        if (googleMap != null && latitude != null && !latitude.isEmpty() &&
                longitude != null && !longitude.isEmpty()) {
            Double lat = Double.parseDouble(latitude);
            Double lon = Double.parseDouble(longitude);
            // 在地圖中加入一個 titles 的Mark
            MapUtils.addDefaultMarker(googleMap, lat, lon, "", "", false, 0.0F);
            // 移動地圖至指定位置
            MapUtils.moveCameraTo(googleMap, lat, lon, 17, false);
        }
    }

    /**
     * Makes the map square relative to the screen width: on a 1080×2340 screen its height becomes
     * 1080 px.
     */
    private void adjustMapHeight() {
        ViewGroup.LayoutParams layoutParams =
                mapFragment.getView().getLayoutParams();
        layoutParams.height = screenWidth;
        mapFragment.getView().setLayoutParams(layoutParams);
    }

    /**
     * Uses the smaller screen side so the photos fit in either orientation: 1080×2340 and
     * 2340×1080 both give widths of 1080 px.
     */
    private void adjustPhotoWidths() {
        int max = Math.min(screenWidth, screenHeight);
        photoView1.getLayoutParams().width = max;
        photoView2.getLayoutParams().width = max;
        photoView3.getLayoutParams().width = max;
        photoView1.requestLayout();
        photoView2.requestLayout();
        photoView3.requestLayout();
    }

    /**
     * When the fragment is found, getMapAsync delivers the map to onMapReady; when it is missing,
     * a toast and a log entry are shown and the map stays unset.
     */
    private void loadMapFragment() {
        mapFragment = (MapFragment) getFragmentManager().
                findFragmentById(ViewIds.fragment_map);
        if (mapFragment == null) {
            AppUtils.showToast(this, "error, map fragment is miss.");
            Log.e("TaiwanPlayMap", "error, map fragment is miss.");
            return;
        }
        mapFragment.getMapAsync(this);
    }

    /**
     * Used by the back-press callback and by the home and back menu items; it shuts the speaker
     * down before it sets RESULT_OK, while onDestroy is what clears the static field.
     */
    public void finishWithResult() {
        if (ttsWorker != null) {
            ttsWorker.shutdown();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_content_rader);
        // Routes every back press through finishWithResult, so the caller always gets RESULT_OK
        // and speech stops.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithResult();
            }
        });
        Bundle ex_bundle = getIntent().getExtras();
        // A missing "i_new_real_pos_in_jobj" extra yields -1 and the activity closes before
        // anything is shown.
        realPos = ex_bundle.getInt("i_new_real_pos_in_jobj", -1);
        if (realPos < 0) {
            finish();
            return;
        }
        keywordPos = ex_bundle.getInt("i_keyword_pos", -1);
        // Accepts only 0 through 7, the range the source branches below handle.
        if (keywordPos < 0 || keywordPos > 7) {
            finish();
            return;
        }
        //取得手機螢幕的高度與寬度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        //解析內容景點名稱,描述,並且順便取到網址
        listPos = ex_bundle.getInt("lv_pos", -1);
        // Without "lv_pos" the numbering follows realPos: realPos 4 gives a title of "(5)Name".
        if (listPos <= -1) {
            listPos = realPos;
        }
        // Sources 0–5 share the TravelStore list, so realPos must be within its size and the entry
        // must be non-null, or the activity finishes.
        if (keywordPos <= 5) {
            if (TravelStore.getTravelList() == null ||
                    realPos >= TravelStore.getTravelList().size()) {
                finish();
                return;
            }
            TW_Travel_Info_item item =
                    (TW_Travel_Info_item) TravelStore.getTravelList().get(realPos);
            if (item == null) {
                finish();
                return;
            }
            title = "(" + (listPos + 1) + ")" + item.getName();
            content = "(" + (listPos + 1) + ")" +
                    item.getFullDesctiption(this);
            // The speech text is the name followed by the full description, with no number prefix.
            speechText = item.getName() + " " + item.getFullDesctiption(this);
            website = item.getWebsite();
            picture1Url = AppUtils.toHttps(item.getPicture1());
            picture2Url = AppUtils.toHttps(item.getPicture2());
            picture3Url = AppUtils.toHttps(item.getPicture3());
            latitude = item.getPy(); //緯度
            longitude = item.getPx(); //經度
        } else if (keywordPos == 6) {
            Object object =
                    getIntent().getSerializableExtra("Object");
            if (object == null) {
                finish();
                return;
            }
            // Builds the content from stitle, CAT2 and xbody; the address, MEMO_TIME and MEMO_TEL
            // blocks are added only when their keys map to non-null values, and each block ends
            // with a blank line.
            HashMap<String, String> item = (HashMap<String, String>) object;
            title = "(" + (listPos + 1) + ")" + item.get("stitle");
            content = "(" + (listPos + 1) + ")" + item.get("stitle");
            content += "(" + item.get("CAT2") + ")" + "\n\n";
            content += item.get("xbody") + "\n\n";
            if (item.get("address") != null) {
                content += getString(StringResources.str_tp_100_address) + ": ";
                content += item.get("address") + "\n\n";
            }
            if (item.get("MEMO_TIME") != null) {
                content += item.get("MEMO_TIME") + "\n\n";
            }
            if (item.get("MEMO_TEL") != null) {
                content += getString(StringResources.str_tp_100_tel) + ": ";
                content += item.get("MEMO_TEL") + "\n\n";
            }
            speechText = item.get("stitle") + " ";
            speechText += "(" + item.get("CAT2") + ")" + "\n\n";
            speechText += item.get("xbody") + "\n\n";
            website = item.get("xurl");
            picture1Url = item.get("file_image_url"); // "url1 ,url2 ," (TravelXmlParserTask): the first
            // Keeps only the first entry of a " ,"-separated list, so "a.jpg ,b.jpg ," becomes
            // "a.jpg"; pictures 2 and 3 stay empty, so photo views 2 and 3 are hidden.
            if (picture1Url != null) picture1Url = picture1Url.split(" ,")[0];
            latitude = item.get("latitude"); //緯度
            longitude = item.get("longitude"); //經度
        } else if (keywordPos == 7) {
            Object object =
                    getIntent().getSerializableExtra("Object");
            if (object == null) {
                finish();
                return;
            }
            // Built like source 6 but without a category. A picture whose lowercased URL contains
            // AppConstants.defaultPlace is skipped, which leaves its URL empty and hides that
            // view.
            NewTaipeiCityAttractions item = (NewTaipeiCityAttractions) object;
            title = "(" + (listPos + 1) + ")" + item.getName();
            content = "(" + (listPos + 1) + ")" + item.getDescription();
            content += "\n\n";
            if (item.getAdd() != null) {
                content += getString(StringResources.str_tp_100_address) + ": ";
                content += item.getAdd() + "\n\n";
            }
            if (item.getOpentime() != null) {
                content += item.getOpentime() + "\n\n";
            }
            if (item.getTel() != null) {
                content += getString(StringResources.str_tp_100_tel) + ": ";
                content += item.getTel() + "\n\n";
            }
            speechText = item.getName() + " ";
            speechText += item.getDescription() + "\n\n";
            website = item.getWebsite();
            if (item.getPicture1() != null &&
                    !item.getPicture1().toLowerCase().contains(AppConstants.defaultPlace)) {
                picture1Url = AppUtils.toHttps(item.getPicture1());
            }
            if (item.getPicture2() != null &&
                    !item.getPicture2().toLowerCase().contains(AppConstants.defaultPlace)) {
                picture2Url = AppUtils.toHttps(item.getPicture2());
            }
            if (item.getPicture3() != null &&
                    !item.getPicture3().toLowerCase().contains(AppConstants.defaultPlace)) {
                picture3Url = AppUtils.toHttps(item.getPicture3());
            }
            latitude = item.getPy(); //緯度
            longitude = item.getPx(); //經度
        } else {
            finish();
            return;
        }

        //語音朗讀內容
        if (ttsWorker == null) {
            // Only created when no instance left one behind, because the field is static and is
            // cleared only in onDestroy.
            ttsWorker = new TtsSpeaker(this, 1);
        }

        //取得weblink之TextView
        webLinkView = findViewById(ViewIds.tv_weblink);
        // Puts a localized label in front of a non-blank website, for example label + ":" + URL; a
        // blank or null website hides the link view.
        if (website != null && !website.trim().isEmpty()) {
            website = getString(StringResources.website) + ":" + website;
            webLinkView.setText(website);
        } else {
            webLinkView.setVisibility(View.GONE);
        }
        //取得景點圖片
        photoView1 = findViewById(ViewIds.iv1);
        // All three views must be found before adjustPhotoWidths, which sets their layout widths.
        photoView2 = findViewById(ViewIds.iv2);
        photoView3 = findViewById(ViewIds.iv3);
        //調整圖片寬度
        adjustPhotoWidths();
        //載入景點圖片
        if (picture1Url != null && !picture1Url.trim().isEmpty()) {
            // onSuccess hands its bitmap to the image viewer, which expects a BitmapDrawable.
            // onError hides the view, so a failed download leaves no empty frame.
            Picasso.get().load(picture1Url).into(
                    photoView1,
                    new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            photoView1.setVisibility(View.VISIBLE);
                            photoView1.requestLayout();
                            photoView1.invalidate();
                            ImageViewActivity.setupViewer(ContentActivity_travel.this,
                                    photoView1,
                                    ((BitmapDrawable) photoView1.getDrawable()).getBitmap());
                        }

                        @Override
                        public void onError(Exception e) {
                            photoView1.setVisibility(View.GONE);
                        }
                    });

        } else {
            photoView1.setVisibility(View.GONE);
        }
        // Same pattern as the first photo: a successful load shows the view and attaches the image
        // viewer, and a failure or an empty URL hides it.
        if (picture2Url != null && !picture2Url.trim().isEmpty()) {
            Picasso.get().load(picture2Url).into(
                    photoView2,
                    new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            photoView2.setVisibility(View.VISIBLE);
                            photoView2.requestLayout();
                            photoView2.invalidate();
                            ImageViewActivity.setupViewer(ContentActivity_travel.this,
                                    photoView2,
                                    ((BitmapDrawable) photoView2.getDrawable()).getBitmap());
                        }

                        @Override
                        public void onError(Exception e) {
                            photoView2.setVisibility(View.GONE);
                        }
                    });

        } else {
            photoView2.setVisibility(View.GONE);
        }
        if (picture3Url != null && !picture3Url.trim().isEmpty()) {
            Picasso.get().load(picture3Url).into(
                    photoView3,
                    new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            photoView3.setVisibility(View.VISIBLE);
                            photoView3.requestLayout();
                            photoView3.invalidate();
                            ImageViewActivity.setupViewer(ContentActivity_travel.this,
                                    photoView3,
                                    ((BitmapDrawable) photoView3.getDrawable()).getBitmap());
                        }

                        @Override
                        public void onError(Exception e) {
                            photoView3.setVisibility(View.GONE);
                        }
                    });

        } else {
            photoView3.setVisibility(View.GONE);
        }
        //設定Google地圖與街景按鈕
        Button btn_gotoMap = findViewById(ViewIds.btn_goto_googlemap);
        Button btn_gotoStreetView = findViewById(ViewIds.btn_goto_streetview);
        // Both coordinate strings are needed both to bind the navigation buttons and to compute
        // the distance line.
        if (latitude != null && longitude != null && !latitude.isEmpty() && !longitude.isEmpty()) {
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);
            MapUtils.bindNavButtons(this, btn_gotoMap, btn_gotoStreetView, lat, lon);
            if (LocationMapHelper.lastLocation != null) {
                // The result is treated as meters: 2350 is formatted as distance / 1000 with
                // decimalFormat plus the km label, and 640 as "~640" plus the m label; a negative
                // result adds no line.
                double distance = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation, lat, lon);
                if (distance >= 0) {
                    String distanceString;
                    if (distance >= 1000) {
                        distanceString = "~" + LocationMapHelper.decimalFormat.format(distance / 1000) + getString(StringResources.str_km);
                    } else {
                        distanceString = "~" + LocationMapHelper.integerFormat.format(distance) + getString(StringResources.str_m);
                    }
                    // Puts the distance before the "(n)" text; since this happens before the
                    // content is shown or shared, both include it.
                    content = getString(StringResources.str_dist_to_you) + ": " + distanceString + "\n\n" + content;
                }
            }
        } else {
            btn_gotoMap.setVisibility(View.GONE);
            btn_gotoStreetView.setVisibility(View.GONE);
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true); //設定actionbar可返回上一頁的功能
        // The action bar title carries the same "(n)" prefix as the content, and the up arrow is
        // routed through android.R.id.home in onOptionsItemSelected.
        actionBar.setTitle(title); //設定actionbar標題為位置名稱
        contentView = findViewById(ViewIds.tv_content);
        contentView.setText(content);
        //show map
        showMapFragment();
    }

    //載入menu_content_radar的選項清單
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only inflates the menu; the share item's provider gets its intent later in
        // onPrepareOptionsMenu.
        getMenuInflater().inflate(Menu2.menu_content_radar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts the shared speaker down and clears the static field, so the next instance builds a
        // new one in onCreate.
        if (ttsWorker != null) {
            ttsWorker.shutdown();
        }
        ttsWorker = null;
        System.gc();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // On a null map, googleMap stays null, so setupMap and the marker never run.
        if (map == null) {
            Log.e("TaiwanPlayMap", "error! map==null.");
            AppUtils.showToast(this, "error! map==null.");
            return;
        }
        googleMap = map;
        setupMap();
    }

    //處理選單項目：朗讀、分享、返回
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Read-aloud goes through ttsHandler rather than calling speak directly; the handler
        // checks isFinishing before speaking.
        if (id == ViewIds.action_tts) {
            if (ttsHandler != null) {
                Message msg = new Message();
                msg.what = 3145987;
                ttsHandler.sendMessage(msg);
            }
        } else if (id == ViewIds.menu_share) {
            // Sharing does nothing when content is blank; otherwise the title becomes the subject
            // and the content, including any distance line, the text.
            if (content == null || content.trim().isEmpty()) {
                return true;
            }
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        } else if (id == ViewIds.action_back ||
                id == android.R.id.home) {
            finishWithResult();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(ViewIds.menu_share);
        if (item != null) {
            // Obtain the ShareActionProvider
            ShareActionProvider shareAP =
                    (ShareActionProvider) MenuItemCompat.getActionProvider(item);
            if (shareAP != null) {
                // Update the share intent
                shareAP.setShareIntent(buildShareIntent());
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // When this request's first permission is granted, recreate runs onCreate again so the
            // screen reloads; a denial or an empty result changes nothing.
            case 2457: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //need to reload
                        recreate();
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only stops the current speech and keeps the speaker, so reading aloud still works after
        // the user returns to the activity.
        if (ttsWorker != null) {
            ttsWorker.stopSpeaking();
        }
    }
}

/*
 * Shows the detail screen for one radar entry, taken from a shared item store by the index passed
 * in the intent: a title, description text, a website line, up to three photos, navigation buttons
 * and a map with a marker. onCreate checks the extras and the store entry and finishes early on
 * any failure. It then builds the title, share text and speech text, and finally shows the map
 * fragment, whose getMapAsync leads to onMapReady, setupMap and placeMarkerAndMoveCamera. The
 * speak menu item posts a message to ContentHandler, which passes the speech text to the shared
 * speaker. Back, the home arrow and the back item all end in finishWithResult.
 */
package com.cyvirel.taipeimrt.radar.activityradar;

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
import com.cyvirel.taipeimrt.radar.activityradar.define.TW_Activity_Info_item;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;
import app.resources.Menu2;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.ads.TtsSpeaker;
import app.radar.map.RadarItemStore;

public class ContentActivity_activity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Static, so instances of this activity share one speaker; onCreate creates it only when it is
     * null, and onDestroy shuts it down and clears it.
     */
    private static TtsSpeaker speaker;

    /**
     * Read from the extras with a default of -1; any negative value makes onCreate finish.
     */
    private int keywordPosition = 0;

    /**
     * The position shown to the user, which falls back to realPosition; the title and share text
     * number the entry as 1 + listPosition, so 0 shows as "(1)".
     */
    private int listPosition = -1;

    /**
     * Index into RadarItemStore.getItems(); it must be non-negative and below the list size, or
     * onCreate finishes.
     */
    private int realPosition = -1;

    /**
     * Created with the activity, so the handler delivers messages on the thread that constructs
     * the activity.
     */
    private ContentHandler messageHandler = new ContentHandler();

    private MapFragment mapFragment;

    /**
     * Filled in onCreate from the display metrics; screenWidth sets the map height, and the
     * smaller of the two dimensions sets the photo widths.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private ImageView photoView1;
    private ImageView photoView2;
    private ImageView photoView3;

    /**
     * Coordinate strings are parsed with Double.parseDouble; when either one is null or empty, the
     * navigation buttons are hidden and no marker is placed.
     */
    String latitude = "";
    String longitude = "";
    String title = null;
    /**
     * Serves as both the displayed content and the share payload, and may gain a distance prefix
     * in onCreate.
     */
    String shareText = null;
    String websiteUrl = null;
    String speechText = "";
    String extraText1 = "";
    String extraText2 = "";
    String extraText3 = "";

    private TextView contentView = null;
    private TextView webLinkView = null;

    private GoogleMap googleMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(LayoutRes.activity_content_rader);

        // Back
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithResult();
            }
        });


        Bundle bundle = getIntent().getExtras();

        // realPosition stays -1 unless the bundle supplies it, so a missing bundle ends here with
        // finish.
        if (bundle != null)
            realPosition = bundle.getInt("i_new_real_pos_in_jobj", -1);

        if (realPosition < 0) {
            finish();
            return;
        }

        if (bundle != null)
            keywordPosition = bundle.getInt("i_keyword_pos", -1);

        if (keywordPosition < 0) {
            finish();
            return;
        }


        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // The bundle is known to be non-null here, because realPosition could only become
        // non-negative by being read from it.
        listPosition = bundle.getInt("lv_pos", -1);
        // Example: "lv_pos" absent gives -1, so listPosition takes realPosition.
        if (listPosition <= -1) {
            listPosition = realPosition;
        }


        if (RadarItemStore.getItems() == null || realPosition >= RadarItemStore.getItems().size()) {
            finish();
            return;
        }

        // The store entry is cast to TW_Activity_Info_item, and a null entry finishes the screen.
        TW_Activity_Info_item selectedData = (TW_Activity_Info_item) RadarItemStore.getItems().get(realPosition);

        if (selectedData == null) {
            finish();
            return;

        }

        if (speaker == null) {

            speaker = new TtsSpeaker(this, 1);

        }


        // Example: listPosition 4 with name "Expo" gives the title "(5)Expo".
        title = "(" + (1 + listPosition) + ")" + selectedData.getName();
        shareText = "(" + (1 + listPosition) + ")" + selectedData.getFullDescription(this);
        speechText = selectedData.getName() + " " + selectedData.getDescription();
        latitude = selectedData.getPy();
        longitude = selectedData.getPx();


        websiteUrl = selectedData.getWebsite();
        webLinkView = findViewById(ViewIds.tv_weblink);
        // A blank website hides the link; otherwise the link shows the localized website label, a
        // colon and the address.
        if (websiteUrl == null || websiteUrl.trim().isEmpty()) {

            webLinkView.setVisibility(View.GONE);

        } else {
            websiteUrl = getString(StringResources.website) + ":" + websiteUrl;
            webLinkView.setText(websiteUrl);
        }

        photoView1 = findViewById(ViewIds.iv1);
        photoView2 = findViewById(ViewIds.iv2);
        photoView3 = findViewById(ViewIds.iv3);
        // Widths are set before any photo loads, so the loaded images take the final size.
        adjustImageWidths();

        String url1 = AppUtils.toHttps(selectedData.getPicture1());
        String url2 = AppUtils.toHttps(selectedData.getPicture2());
        String url3 = AppUtils.toHttps(selectedData.getPicture3());


        // Each photo follows the same steps: a blank URL hides the view; otherwise Picasso loads
        // it asynchronously, success shows the view and attaches the viewer, and failure hides it.
        if (url1 == null || url1.trim().isEmpty()) {
            photoView1.setVisibility(View.GONE);
        } else {


            Picasso.get().load(url1).into(photoView1, new Callback() {
                @Override
                public void onSuccess() {
                    photoView1.setVisibility(View.VISIBLE);
                    photoView1.requestLayout();
                    photoView1.invalidate();
                    // The bitmap is taken from the drawable Picasso just set and handed to the
                    // viewer setup for this view.
                    ImageViewActivity.setupViewer(ContentActivity_activity.this, photoView1, ((BitmapDrawable) photoView1.getDrawable()).getBitmap());
                }

                @Override
                public void onError(Exception e) {
                    photoView1.setVisibility(View.GONE);
                }

            });

        }

        if (url2 == null || url2.trim().isEmpty()) {
            photoView2.setVisibility(View.GONE);
        } else {
            Picasso.get().load(url2).into(photoView2, new Callback() {
                @Override
                public void onSuccess() {
                    photoView2.setVisibility(View.VISIBLE);
                    photoView2.requestLayout();
                    photoView2.invalidate();
                    ImageViewActivity.setupViewer(ContentActivity_activity.this, photoView2, ((BitmapDrawable) photoView2.getDrawable()).getBitmap());
                }

                @Override
                public void onError(Exception e) {
                    photoView2.setVisibility(View.GONE);
                }

            });
        }

        if (url3 == null || url3.trim().isEmpty()) {
            photoView3.setVisibility(View.GONE);
        } else {
            Picasso.get().load(url3).into(photoView3, new Callback() {
                @Override
                public void onSuccess() {
                    photoView3.setVisibility(View.VISIBLE);
                    photoView3.requestLayout();
                    photoView3.invalidate();
                    ImageViewActivity.setupViewer(ContentActivity_activity.this, photoView3, ((BitmapDrawable) photoView3.getDrawable()).getBitmap());
                }

                @Override
                public void onError(Exception e) {
                    photoView3.setVisibility(View.GONE);
                }

            });
        }

        //gps
        final Button gmapsButton = findViewById(ViewIds.btn_goto_googlemap);
        final Button streetViewButton = findViewById(ViewIds.btn_goto_streetview);

        // Both coordinates are required before they are parsed; otherwise both map buttons are
        // hidden.
        if (latitude != null && longitude != null && !latitude.isEmpty() && !longitude.isEmpty()) {

            double destinationLatitude = Double.parseDouble(latitude);
            double destinationLongitude = Double.parseDouble(longitude);

            MapUtils.bindNavButtons(this, gmapsButton, streetViewButton, destinationLatitude, destinationLongitude);

            if (LocationMapHelper.lastLocation != null) {
                double distance = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation, destinationLatitude, destinationLongitude);
                if (distance >= 0) {
                    // Under 1000 m the distance is shown in metres; from 1000 m up it is divided
                    // by 1000 and shown in kilometres, so 850 becomes "~850" with the metre label
                    // and 2500 becomes 2.5 formatted with the kilometre label.
                    String distStr = distance < 1000 ? "~" + LocationMapHelper.integerFormat.format(distance) + getString(StringResources.str_m)
                            : "~" + LocationMapHelper.decimalFormat.format((distance / 1000)) + getString(StringResources.str_km);
                    // The distance line is prepended to shareText, so both the content view and
                    // the share intent show it first.
                    shareText = getString(StringResources.str_dist_to_you) + ": " + distStr + "\n\n" + shareText;
                }
            }


        } else {
            gmapsButton.setVisibility(View.GONE);
            streetViewButton.setVisibility(View.GONE);
        }

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(title);


        contentView = findViewById(ViewIds.tv_content);
        contentView.setText(shareText);


        // Called last, after latitude and longitude are set, because placing the marker reads them
        // once the map is ready.
        showMapFragment();

    }


    /**
     * The result is RESULT_OK. Back, the home arrow and the back menu item all end here.
     */
    public void finishWithResult() {

        // Speech is stopped before the result is set and the activity finishes.
        if (speaker != null) {
            speaker.shutdown();
        }


        setResult(RESULT_OK);
        finish();

    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(Menu2.menu_content_radar, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (speaker != null)
            speaker.shutdown();
        // Clearing the static field lets the next onCreate build a fresh speaker, even if
        // finishWithResult has already shut this one down.
        speaker = null;

        System.gc();
    }

    @Override
    public void onMapReady(GoogleMap googlemap) {

        // Without a map, setup is skipped and an error is logged and shown.
        if (googlemap == null) {
            Log.e("TaiwanPlayMap", "error! map==null.");
            AppUtils.showToast(this, "error! map==null.");
            return;
        }

        googleMap = googlemap;

        setupMap();


    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection

        final int id = item.getItemId();

        // The speak request goes through the handler, so ContentHandler can drop it if the
        // activity is finishing.
        if (id == ViewIds.action_tts) {

            if (messageHandler != null) {
                Message msg = new Message();
                msg.what = 3145987; // speak request
                messageHandler.sendMessage(msg);
            }
        } else if (id == ViewIds.menu_share) {

            // A blank share text consumes the click without sharing anything.
            final String content = shareText;
            if (content == null || content.trim().isEmpty()) {
                return true;
            } else {

                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);

                startActivity(Intent.createChooser(shareIntent, "Share via"));

            }

        } else if (id == ViewIds.action_back || id == android.R.id.home) {


            finishWithResult();

        }

        // Every branch still reaches the superclass handler, including after finishWithResult.
        return super.onOptionsItemSelected(item);
    }

    //Prepare Menu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        // When buildShareIntent returns null because shareText is blank, the provider is given
        // null.
        final MenuItem item = menu.findItem(ViewIds.menu_share);
        if (item != null) {
            final ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
            if (shareActionProvider != null) {
                shareActionProvider.setShareIntent(buildShareIntent());


            }

        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns a plain-text ACTION_SEND intent carrying shareText, or null when the text is blank;
     * unlike the share menu branch, it sets no subject.
     */
    private Intent buildShareIntent() {

        try {

            String content = shareText;

            if (content != null && !content.trim().isEmpty()) {

                Intent shareIntent = new Intent();

                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.setType("text/plain");

                return shareIntent;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // location permission request
        if (requestCode == 2457) {

            // A grant recreates the activity so onCreate runs again; a denial or an empty result
            // shows a toast and closes the screen.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                recreate();
            } else {
                // permission denied, close this screen
                AppUtils.showToastOfLength(this, true, "Permission denied.\n" + "please allow app to access gps.");
                ContentActivity_activity.this.finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only speaking stops here; the speaker is kept for when the screen becomes visible again.
        if (speaker != null) {
            // Stop TTS when the Activity is no longer visible.
            speaker.stopSpeaking();

        }
    }

    /**
     * Makes the map square relative to the screen by setting its height to the screen width;
     * mapFragment and its view must already exist.
     */
    private void adjustMapHeight() {

        ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
        params.height = screenWidth;
        mapFragment.getView().setLayoutParams(params);
    }

    private void adjustImageWidths() {

        // Example: a 1080x2340 display gives 1080, so the photos fit the width in either
        // orientation.
        int iWidth = (screenWidth < screenHeight) ? screenWidth : screenHeight;

        photoView1.getLayoutParams().width = iWidth;
        photoView2.getLayoutParams().width = iWidth;
        photoView3.getLayoutParams().width = iWidth;

        photoView1.requestLayout();
        photoView2.requestLayout();
        photoView3.requestLayout();
    }


    /**
     * Looks up the map fragment, sizes it, fades it in and starts the async map load before
     * committing the transaction.
     */
    private void showMapFragment() {
        mapFragment = (MapFragment) getFragmentManager().
                findFragmentById(ViewIds.fragment_map);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (null != ft) {

            adjustMapHeight();

            ft.setCustomAnimations(android.R.animator.fade_in,
                    android.R.animator.fade_out);

            ft.show(mapFragment);
            loadMapFragment();
            ft.commit();
        }
    }

    private void loadMapFragment() {

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(ViewIds.fragment_map);

        if (mapFragment == null) {
            AppUtils.showToast(this, "error, map fragment is miss.");
            Log.e("TaiwanPlayMap", "error, map fragment is miss.");
            return;
        }


        // The map is delivered later to this activity's onMapReady.
        mapFragment.getMapAsync(this);

    }


    /**
     * Blank or null text is ignored; otherwise the trimmed text is given to the speaker, which is
     * then posted as a Runnable on messageHandler.
     */
    synchronized private void speakText(String text) {

        if (text == null)
            return;

        final String trim = text.trim();

        if (trim.isEmpty())
            return;


        if (speaker != null) {


            speaker.setText(trim);
            messageHandler.post(speaker);

        }
    }

    private class ContentHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the activity begins finishing are dropped.
            if (ContentActivity_activity.this.isFinishing()) {
                Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
                return;
            }

            switch (msg.what) {

                // Only the speak request is handled; any other value does nothing.
                case 3145987: // speak request
                    speakText(speechText);
                    break;
            }

        }
    }


    private void setupMap() {


        if (googleMap == null) {
            return;
        }



        LocationMapHelper.setupMap(this, googleMap, true, true, false, false);


        // Placing the marker follows the general map setup, so it is applied to the configured
        // map.
        placeMarkerAndMoveCamera();
    }

    private void placeMarkerAndMoveCamera() {

        // Returns before parsing when the map or either coordinate is missing, the same condition
        // that hid the buttons in onCreate.
        if (googleMap == null || latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()) {
            return;
        }


        Double destLat = Double.parseDouble(latitude);
        Double destLng = Double.parseDouble(longitude);

        MapUtils.addDefaultMarker(googleMap, destLat, destLng, "", "", false, 0f);
        // Centers the camera on the marker at zoom level 17.
        MapUtils.moveCameraTo(googleMap, destLat, destLng, 17, false);
    }
}

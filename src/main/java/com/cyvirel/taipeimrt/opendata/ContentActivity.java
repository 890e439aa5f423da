/*
 * Shows the detail screen for one open-data record held in the shared ItemDataHolder cache.
 * onCreate reads a list position and a type code from the intent extras, casts the cached record
 * to the matching class, and fills the title, share text, speech text, web-link text and
 * coordinates. When coordinates exist, it adds a distance line, wires the navigation buttons and
 * shows a square map fragment. Once getMapAsync reports the map, it drops a marker there; without
 * coordinates, the map and buttons are hidden. Menu actions share the text or queue it for speech
 * through MessageHandler, which feeds one static TtsSpeaker that onStop silences and onDestroy
 * shuts down and clears.
 */
package com.cyvirel.taipeimrt.opendata;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_10_tw_plice;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_11_tw_towed_field;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_1_Form_hotel;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_2_Form_attractions;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_3_Form_Food;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_5_Aboriginal_SPA;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_6_Hakka_Travel;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_7_Hakka_Tung_Blossom;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_8_culture_landscape;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_Forest;

import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;
import app.resources.Menu2;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.map.MapMarkers;
import app.ads.TtsSpeaker;

public class ContentActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Resized to squares in onCreate and then hidden; nothing in this class makes them visible
     * again.
     */
    private ImageView imageView1,imageView2, imageView3;
    private TextView contentView =null, webLinkView = null;
    /**
     * realPosition indexes ItemDataHolder and itemType picks the record class; both come from
     * intent extras and stay -1 when the extra is absent.
     */
    private int realPosition = -1, itemType;
    /**
     * The cached record for realPosition, cast in onCreate according to itemType.
     */
    private Object selectedItem;

    /**
     * screenWidth comes from the display metrics and sets both the image square limit and the map
     * height; maxHeight caps the image square side.
     */
    private int maxHeight=0, screenWidth=0;
    private MapFragment mapFragment;
    /**
     * Coordinates are kept as strings; an empty value means no location, which hides the map and
     * both navigation buttons.
     */
    String latitude = "", longitude="", title ="", shareText="", ttsText="";
    /**
     * Only used for the "(n)" number in the title and share text, so the list position wins over
     * the cache index when both are given.
     */
    private int position = -1;

    /**
     * Static, so it outlives a single instance; a non-null value at onCreate makes the new
     * instance finish at once.
     */
    private static TtsSpeaker speechPlayer;
    /**
     * Stays null until onMapReady, so moving the camera earlier does nothing.
     */
    private GoogleMap googleMap = null;

    /**
     * Created by the field initializer, so it runs its messages and posted runnables on the looper
     * of the thread that builds the activity.
     */
    private MessageHandler messageHandler = new MessageHandler();

    /**
     * Ignores null or blank text; the trimmed text is set on the speaker, which is then posted as
     * a Runnable so speaking starts on the handler's thread after the current message.
     */
    private void speak(String text) {
        if(text != null){
            text = text.trim();
            if(!text.isEmpty()) {
                if (speechPlayer != null) {
                    speechPlayer.setText(text);
                    messageHandler.post(speechPlayer);
                }
            }
        }
    }
    /**
     * Shuts the speaker and reports RESULT_OK before finishing; the back callback and the exit and
     * up menu items all end here.
     */
    public void closeActivity() {
        if (speechPlayer != null) {
            speechPlayer.shutdown();
        }
        this.setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_content_opendata);
        // Handle the back button
        OnBackPressedDispatcher backPress =
                getOnBackPressedDispatcher();
        // Enabled from the start, so every back press goes through closeActivity instead of the
        // default finish.
        OnBackPressedCallback onBackPressedCallback
                = new OnBackPressedCallback(
                true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        };
        backPress.addCallback(
                this, onBackPressedCallback);

        // Stays -1 when there are no extras, so a missing intent falls into the error branch
        // below.
        int lv_pos = -1;
        if(getIntent() != null && getIntent().getExtras() != null){

            Bundle extras = getIntent().getExtras();

            lv_pos = extras.getInt("lv_pos",-1);
            realPosition = extras.getInt("i_real_jpos",-1);
            itemType = extras.getInt("i_type",-1);
        }
        // Needs at least one of the two positions; when both are present, lv_pos decides the
        // displayed number.
        if(lv_pos <0 && realPosition <0){
            Log.e("TaiwanPlayMap", "error! lv_pos < 0 && i_real_jpos <0");
            finish();
            return;
        }
        else if(lv_pos >= 0)
        {
            // For example, lv_pos 4 makes the title start with "(5)".
            position = lv_pos;
        }
        else
        {
            //lv_pos < 0
            position = realPosition;
        }

        contentView = findViewById(ViewIds.tv_content);
        //screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        // only continue when no speaker is left from another instance
        if(speechPlayer != null) {
            finish();
            return;
        }
        // Created before the cache checks, so even an early finish below leaves it for onDestroy
        // to shut down.
        speechPlayer = new TtsSpeaker(this, 1);
        imageView1 = findViewById(ViewIds.iv1);
        imageView2 = findViewById(ViewIds.iv2);
        imageView3 = findViewById(ViewIds.iv3);

        // Nothing to show when the cache is empty or its results are gone.
        if(ItemDataHolder.getCount() == 0 || ItemDataHolder.getCachedResults() == null){
            finish();
            return;
        }
        // An index outside the range ends setup here without finishing the activity.
        if(realPosition < 0 || realPosition > ItemDataHolder.getCount())
            return;

        selectedItem = ItemDataHolder.getItem(realPosition);
        if (selectedItem == null)
        {
            finish();
            return;
        }

        String txt="";

        // Each case casts the record, prefixes title and share text with "(position+1)", and sets
        // coordinates, speech text and the web-link text in txt. An unknown type code logs and
        // finishes.
        switch (itemType)
        {
            case 8389376:   //hotel
                TW_1_Form_hotel obj_hotel = (TW_1_Form_hotel)selectedItem;
                title ="("+ (position+1)+")"+obj_hotel.getName();
                shareText = "("+ (position+1)+")"+obj_hotel.getDesctiptin(this);
                // Only a two-element result is taken as latitude and longitude; anything else
                // leaves both empty.
                String[] coor = MapMarkers.geocodeCoordinateOrAddress(this,obj_hotel.getCoordinate(), obj_hotel.getAddress());
                if(coor != null && coor.length == 2){
                    latitude = coor[0];
                    longitude= coor[1];
                }
                ttsText = obj_hotel.getName()+". "+obj_hotel.getHostWords()+". "+obj_hotel.getStayFeature();

                break;
            case 8389377:   //attractions
                TW_2_Form_attractions obj_att = (TW_2_Form_attractions)selectedItem;
                title ="("+ (position+1)+")"+obj_att.getName();
                shareText = "("+ (position+1)+")"+obj_att.getDesctiptin(this);
                String[] coor2 = MapMarkers.geocodeCoordinateOrAddress(this,obj_att.getCoordinate(), obj_att.getAddress());
                if(coor2 != null && coor2.length == 2){
                    latitude = coor2[0];
                    longitude= coor2[1];
                }
                ttsText = obj_att.getName()+". "+obj_att.getIntroduction();


                break;
            case 8389378:   //food
                TW_3_Form_Food obj_food = (TW_3_Form_Food)selectedItem;
                title ="("+ (position+1)+")"+obj_food.getName();
                shareText = "("+ (position+1)+")"+obj_food.getDesctiptin(this);
                String[] coor3 = MapMarkers.geocodeCoordinateOrAddress(this,obj_food.getCoordinate(), obj_food.getAddress());
                if(coor3 != null && coor3.length == 2){
                    latitude = coor3[0];
                    longitude= coor3[1];
                }
                ttsText = obj_food.getName()+". "+obj_food.getHostWords()+". "+obj_food.getFoodFeature();
                txt="";
                // A URL, email or blog value is skipped when it is null, blank or contains "null";
                // each kept entry is followed by a blank line.
                if(!(obj_food.getUrl() == null || obj_food.getUrl().trim().isEmpty() || obj_food.getUrl().contains("null"))) {
                    txt += obj_food.getUrl() + "\n   \n";
                }
                if(!(obj_food.getEmail() == null || obj_food.getEmail().trim().isEmpty()  || obj_food.getEmail().contains("null"))) {
                    txt += "email: "+obj_food.getEmail()+ "\n   \n";
                }
                if(!(obj_food.getBlogUrl() == null || obj_food.getBlogUrl().trim().isEmpty() || obj_food.getBlogUrl().contains("null"))) {
                    txt += "blog: "+obj_food.getBlogUrl() + "\n   \n";
                }

                break;
            case 8389380:   //TW_5_Aboriginal_SPA
                TW_5_Aboriginal_SPA obj_spa= (TW_5_Aboriginal_SPA)selectedItem;
                title ="("+ (position+1)+")"+obj_spa.getName();
                shareText = "("+ (position+1)+")"+obj_spa.getDesctiptin(this);


                // Uses the XY coordinates, with the region text passed as the fallback.
                String[] coor5 = MapMarkers.locateByXyOrAddress(this, obj_spa.getXYCoordinates(), obj_spa.getRegion());
                if(coor5 != null && coor5.length == 2){
                    latitude = coor5[0];
                    longitude= coor5[1];
                }
                ttsText = obj_spa.getName()+". "+obj_spa.getSummary();
                txt = "";
                break;
            case 8389381:  //Hakka travel
                TW_6_Hakka_Travel obj_TW_6_Hakka_Travel= (TW_6_Hakka_Travel)selectedItem;
                title ="("+ (position+1)+")"+obj_TW_6_Hakka_Travel.getTitle();
                shareText = "("+ (position+1)+")"+obj_TW_6_Hakka_Travel.getDesctiptin(this);
                // These record types supply latitude and longitude strings directly, with no
                // geocoding fallback.
                latitude = obj_TW_6_Hakka_Travel.getLatitude();
                longitude= obj_TW_6_Hakka_Travel.getLongitude();
                ttsText = obj_TW_6_Hakka_Travel.getTitle()+". "+obj_TW_6_Hakka_Travel.getExplanation();
                txt = "";

                if(!(obj_TW_6_Hakka_Travel.getUrl() == null || obj_TW_6_Hakka_Travel.getUrl().trim().isEmpty() || obj_TW_6_Hakka_Travel.getUrl().contains("null")))
                    txt += obj_TW_6_Hakka_Travel.getUrl()+"\n\n";
                break;

            case 8389382:  //Hakka tung blossom
                TW_7_Hakka_Tung_Blossom obj_TW_7_Hakka_Tung_Blossom= (TW_7_Hakka_Tung_Blossom)selectedItem;
                title ="("+ (position+1)+")"+obj_TW_7_Hakka_Tung_Blossom.getViewpoint();
                shareText = "("+ (position+1)+")"+obj_TW_7_Hakka_Tung_Blossom.getDesctiptin(this);
                latitude = obj_TW_7_Hakka_Tung_Blossom.getLatitude();
                longitude= obj_TW_7_Hakka_Tung_Blossom.getLongitude();
                ttsText = obj_TW_7_Hakka_Tung_Blossom.getViewpoint()+". "+obj_TW_7_Hakka_Tung_Blossom.getAddress();
                txt = "";
                break;
            case 8389383:  //culture landscape
                TW_8_culture_landscape obj_TW_8_culture_landscape= (TW_8_culture_landscape)selectedItem;
                title ="("+ (position+1)+")"+obj_TW_8_culture_landscape.getName();
                shareText = "("+ (position+1)+")"+obj_TW_8_culture_landscape.getDesctiptin(this);
                latitude = obj_TW_8_culture_landscape.getLatitude();
                longitude= obj_TW_8_culture_landscape.getLongitude();
                ttsText = obj_TW_8_culture_landscape.getName()+". "+obj_TW_8_culture_landscape.getAddress();
                if(!(obj_TW_8_culture_landscape.getSrcWebsite() == null
                        || obj_TW_8_culture_landscape.getSrcWebsite().contains("null"))
                        && !obj_TW_8_culture_landscape.getSrcWebsite().trim().isEmpty())
                    txt = obj_TW_8_culture_landscape.getSrcWebsite()+"\n\n";
                else
                    txt = "";
                break;
            case 8389392:  //towed field
                TW_11_tw_towed_field obj_TW_11_tw_towed_field= (TW_11_tw_towed_field)selectedItem;
                title ="("+ (position+1)+")"+obj_TW_11_tw_towed_field.getTowingFieldName();
                shareText = "("+ (position+1)+")"+obj_TW_11_tw_towed_field.getDesctiptin(this);
                String[] coor11 = null;
                // A null or zero latitude or longitude counts as missing and leaves the strings
                // empty.
                if(obj_TW_11_tw_towed_field.getLatitude() != null &&obj_TW_11_tw_towed_field.getLongitude() != null
                        && obj_TW_11_tw_towed_field.getLatitude() != 0 && obj_TW_11_tw_towed_field.getLongitude() != 0){
                    latitude = ""+obj_TW_11_tw_towed_field.getLatitude();
                    longitude= ""+obj_TW_11_tw_towed_field.getLongitude();
                }
                // Empty coordinates trigger a lookup by address alone; if that fails, the map
                // stays hidden and the address is logged.
                if(latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()){
                    coor11 = MapMarkers.geocodeCoordinateOrAddress(this,null,obj_TW_11_tw_towed_field.getAddress());
                    if(coor11 != null && coor11.length == 2){
                        latitude = coor11[0];
                        longitude= coor11[1];
                    }
                    else {
                        Log.e("TaiwanPlayMap", "can't find:"+obj_TW_11_tw_towed_field.getAddress());
                    }
                }
                ttsText = obj_TW_11_tw_towed_field.getTowingFieldName()+". "+obj_TW_11_tw_towed_field.getDesctiptin(this);
                txt = "";
                break;
            case 8389385:   //police
                TW_10_tw_plice obj_tw_plice= (TW_10_tw_plice)selectedItem;
                title ="("+ (position+1)+")"+obj_tw_plice.getName();
                shareText = "("+ (position+1)+")"+obj_tw_plice.getDesctiptin(this);
                // A null or zero value leaves the coordinates empty, so the map and buttons are
                // hidden for this type.
                if(obj_tw_plice.getLat() != null && obj_tw_plice.getLongi() != null
                        && obj_tw_plice.getLat() != 0 && obj_tw_plice.getLongi() != 0){
                    latitude = ""+obj_tw_plice.getLat();
                    longitude= ""+obj_tw_plice.getLongi();
                }
                ttsText = obj_tw_plice.getDesctiptin(this);
                break;
            case 8389120:   //forest
                TW_Forest obj_tw_forest= (TW_Forest)selectedItem;
                title ="("+ (position+1)+")"+obj_tw_forest.getName();
                shareText = "("+ (position+1)+")"+obj_tw_forest.getDesctiptin(this);
                latitude = obj_tw_forest.getLatitude();
                longitude= obj_tw_forest.getLongitude();
                ttsText = obj_tw_forest.getName()+". "+obj_tw_forest.getDescription();
                txt = "";
                break;
            default:
                Log.e("TaiwanPlayMap", "error i_type.");
                finish();
                return;
        }

            // Runs before the views are hidden, so the square size is already in place.
            resizeImageViews();

        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);

        Button btnGotoGmap, btnGotoStreetView;
        btnGotoGmap = findViewById(ViewIds.btn_goto_googlemap);
        btnGotoStreetView = findViewById(ViewIds.btn_goto_streetview);

        // A coordinate string that fails to parse throws here; the catch then hides both buttons
        // and skips the distance line.
        try {
            if(latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()) {
                btnGotoGmap.setVisibility(View.GONE);
                btnGotoStreetView.setVisibility(View.GONE);
            }
            else {
                double dLat=Double.parseDouble(latitude),dLon=Double.parseDouble(longitude);
                MapUtils.bindNavButtons(this, btnGotoGmap, btnGotoStreetView, dLat, dLon);
                // The distance is treated as metres. For example, 2500 becomes 2.5 and is
                // formatted with the km suffix; 800 is formatted as is with the m suffix.
                double d = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation, dLat, dLon);
                String str = getString(StringResources.str_dist_to_you)+" ";
                if (d >= 1000) {
                    d = (d / 1000.0);
                    str += LocationMapHelper.decimalFormat.format(d) + getString(StringResources.str_km);
                } else {
                    str += LocationMapHelper.decimalFormat.format(d) + getString(StringResources.str_m);
                }
                str = str + "\n";
                // The distance line is placed before the record text, so it shows in the content
                // view and in shared text.
                shareText = str + "\n" + shareText;
                ttsText += str;
            }
        } catch (Exception e) {
            btnGotoGmap.setVisibility(View.GONE);
            btnGotoStreetView.setVisibility(View.GONE);
        }
        // Speech uses exactly the text shown on screen, including any distance line.
        ttsText = shareText;
        webLinkView = findViewById(ViewIds.tv_weblink);
        if(webLinkView !=null) {
            // With no link text, the link view is hidden; otherwise the text is prefixed with the
            // localized website label.
            if (!txt.trim().isEmpty()) {
               txt = getString(StringResources.website)+":" + txt;
                webLinkView.setText(txt);
            }
            else
                webLinkView.setVisibility(View.GONE);
        }

        contentView = findViewById(ViewIds.tv_content);
        // The body of the screen is the share text.
        contentView.setText(shareText);

        //title
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            // The up arrow arrives as android.R.id.home, which onOptionsItemSelected routes to
            // closeActivity.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }

        updateMapVisibility();
    }
    /**
     * Does nothing if the layout has no map fragment. Without coordinates, the fragment is hidden
     * with a fade; otherwise it is sized, shown, and asked for its map.
     */
    private void updateMapVisibility() {
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(ViewIds.fragment_map);

        if (mapFragment == null)
            return;

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if(ft == null)
            return;
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

        if (latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()) {
            //hide
            ft.hide(mapFragment);
            ft.commit();
            return;
        }

        resizeMapFragment();
        //show
        ft.show(mapFragment);
        ft.commit();
        //reload
        loadMapFragment();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu that holds the speech, share and exit actions handled below.
        getMenuInflater().inflate(Menu2.menu_opendata_content, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static speaker lets a later instance pass the check in onCreate.
        super.onDestroy();
        if(speechPlayer != null){
            speechPlayer.shutdown();
            speechPlayer = null;
        }
        System.gc();
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        if (gMap == null) {
            Log.e("TaiwanPlayMap", "error! map==null.");
            AppUtils.showToast(ContentActivity.this,"error! map==null.");
            return;
        }
        googleMap = gMap; //keep for move camera.
        LocationMapHelper.setupMap(this, gMap, true, true, false, false);
        moveMapIfReady();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Blank speech text is ignored. Otherwise the text goes through MessageHandler as message
        // 3145987, which ends in speak.
        if (itemId == ViewIds.action_tts) {
            if(ttsText == null || ttsText.isEmpty())
                return true;
            if (messageHandler != null) {
                // speak through the handler
                Message msg = new Message();
                msg.what = 3145987;
                msg.obj = ttsText;
                messageHandler.sendMessage(msg);
            }
        } else if (itemId == ViewIds.menu_share) {
            if (shareText == null || shareText.trim().isEmpty())
                return true;


            // Sends the title as the subject and the share text as the body through the system
            // chooser.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBody = shareText;
            String shareSub = title;
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share via"));


        } else if (itemId == ViewIds.menu_exit
                || itemId == ViewIds.action_exit
                || itemId == ViewIds.action_back
                || itemId == android.R.id.home) {
            // user clicked exit or back: close this screen only
            closeActivity();
        }
        // Every item, including handled ones, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Only acts when the share item carries a ShareActionProvider; that provider then gets the
        // intent from createShareIntent, which may be null.
        MenuItem item=menu.findItem(ViewIds.menu_share);
        if(item != null)
        {
            ShareActionProvider sap = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
            if(sap != null)
                sap.setShareIntent(createShareIntent());
        }

        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Returns null when the cache is empty or there is no share text; unlike the menu share path,
     * it sets no subject.
     */
    private Intent createShareIntent()
    {
        if(ItemDataHolder.getCount() == 0 || ItemDataHolder.getCachedResults() == null)
            return null;

        try{
            if(shareText== null || shareText.trim().isEmpty())
                return null;

            Intent i=new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT,shareText);
            i.setType("text/plain");

            return(i);
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }


        return null;
    }

    /**
     * Called from onMapReady; the null check keeps it harmless if it is called before the map
     * exists.
     */
    private void moveMapIfReady() {
        if (googleMap == null) return;
        moveMapToLocation();
    }

    /**
     * Does nothing without coordinates or a map. Parse errors are logged and leave the camera
     * where it was.
     */
    private void moveMapToLocation() {
        if (latitude == null || latitude.isEmpty() ||
                longitude == null || longitude.isEmpty() ||
                googleMap == null) return;
        try {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            MapUtils.markAndFocus(googleMap, lat, lng, false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TaiwanPlayMap", "error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Sets the map view's height to the screen width in pixels.
     */
    private void resizeMapFragment() {
        if (mapFragment == null) return;
        ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
        params.height = screenWidth;
        mapFragment.getView().setLayoutParams(params);
    }

    /**
     * Uses the smaller of screenWidth and maxHeight as the side of a square for all three images;
     * for example, 1080 and 600 give 600×600.
     */
    private void resizeImageViews() {
        int width = screenWidth;
        int height = maxHeight;
        width = width < height ? width : height;
        height = width;

        imageView1.getLayoutParams().width=width;
        imageView2.getLayoutParams().width=width;
        imageView3.getLayoutParams().width=width;

        imageView1.getLayoutParams().height=height;
        imageView2.getLayoutParams().height=height;
        imageView3.getLayoutParams().height=height;
        imageView1.requestLayout();
        imageView2.requestLayout();
        imageView3.requestLayout();

        imageView1.invalidate();
        imageView2.invalidate();
        imageView3.invalidate();


            }

    /**
     * Looks the fragment up again and asks for the map asynchronously; onMapReady receives it
     * later.
     */
    private void loadMapFragment() {
        mapFragment = (MapFragment)getFragmentManager().findFragmentById(ViewIds.fragment_map);
        if(mapFragment==null) {
            AppUtils.showToast(ContentActivity.this,"error, map fragment is miss.");
            Log.e("TaiwanPlayMap", "error, map fragment is miss.");
            return;
        }
        mapFragment.getMapAsync(this);
    }


    /**
     * Drops messages once the activity is finishing, so speech is not started for a closing
     * screen.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
                return;
            }
            switch (msg.what) {
                case 3145987:   // speak text
                    if(msg.obj!= null) {
                        String str = (String) msg.obj;
                        speak(str);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        // For request code 2457, a grant recreates the activity so onCreate runs again, including
        // the distance from the last location; a denial only shows a toast.
        if(requestCode== 2457)
        {
            if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                //location permission granted, re-create the activity.
                recreate();
            }
            else
            {
                // permission denied! show error
                AppUtils.showToastOfLength(this,true,"Permission denied.\nplease allow app to access gps.");
            }
        }


        super.onRequestPermissionsResult(requestCode, perms, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (speechPlayer != null)
            speechPlayer.stopSpeaking();
    }
}

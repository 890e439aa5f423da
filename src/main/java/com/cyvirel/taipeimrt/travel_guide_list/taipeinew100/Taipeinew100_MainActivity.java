/*
 * Shows a list of attractions one per page in a ViewPager whose pages mirror action bar tabs, each
 * page a fragment that renders the text, pictures and map, web and speech buttons for one list
 * entry. The list lives in a static AttractionsManager: onCreate either builds the pager from its
 * cached list or shows a progress dialog and starts loading. The static MessageHandler recreates
 * the activity once a load-completed message finds the list cached. Fragments reach the list and
 * the handler only through static getters, so both outlive any single activity instance. Speech
 * runs through the same handler, and menu items switch language or exit by clearing the static
 * cache and then recreating or finishing.
 */
package com.cyvirel.taipeimrt.travel_guide_list.taipeinew100;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvirel.taipeimrt.func.viewer.ImageViewActivity;
import com.cyvirel.taipeimrt.travel_guide_list.taipeinew100.define.NewTaipeiCityAttractions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.ads.TtsSpeaker;
import app.attractions.AttractionsManager;
import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.Menu2;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.search.AppConstants;

public class Taipeinew100_MainActivity extends FragmentActivity implements ActionBar.TabListener {
    /**
     * Preference key for the saved page, built in onCreate from db_keyword; these fields are
     * static, so they survive recreate() and are shared by every instance.
     */
    private static String prefKey = "";
    private static String dbKeyword = "";
    private static int startupPosition =0;
    private static int startupPage = 0;
    /**
     * Screen title from the intent; updateActionBar appends the entry count to it, and onCreate
     * resets it from the intent before each pager setup.
     */
    private static String title ="";
    /**
     * Index of the shown page, kept in step by the tab and page listeners and saved to preferences
     * in onPause.
     */
    public static int  currentPage = 0;
    /**
     * Language index from AppUtils; the menu handlers set 0 for menu_en, 1 for menu_big5 and 2 for
     * menu_gb, and it is passed to both the loader and the speaker.
     */
    private static int language =0;
    /**
     * Static so the static fragment class can post speech messages to it; onCreate replaces it
     * with a handler bound to the new instance.
     */
    private static Taipeinew100_MainActivity.MessageHandler messageHandler;
    /**
     * Static loading dialog, shown while the list loads and dismissed when a later onCreate finds
     * the list cached or when the activity is destroyed.
     */
    private static ProgressDialog pDialog;
    /**
     * Created only once the list is available; null while loading and after closeActivity or
     * onDestroy, which is why every use checks it.
     */
    private TtsSpeaker speaker;
    /**
     * Holds the loaded list across instances; dropped together with AttractionsManager.clearCache
     * when the language changes or the user exits from the menu.
     */
    private static AttractionsManager attractionsLoader = null;

    /**
     * What-codes handled by MessageHandler; each must stay distinct from the others.
     */
    static final private int MESSAGE_RECREATE=2455;
    static final private int MESSAGE_STOP_TTS = 3145985;
    static final private int MESSAGE_STOP_TTS_ALL = 3145986;
    static final private int MESSAGE_START_TTS = 3145987;
    static final private int MESSAGE_ANDROID_POI_LOAD_COMPLETED = 3146754;

    private ViewPager viewPager;
    private AttractionsPagerAdapter pagerAdapter;


    /**
     * Switches the action bar to tab navigation and sets the title with the entry count, e.g.
     * title "Spots" with 100 cached entries gives "Spots(100)". Because it appends to the static
     * title, it must run once per onCreate; setupPager is its only caller.
     */
    private void updateActionBar(){
        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayHomeAsUpEnabled(true);
        if(attractionsLoader!= null && attractionsLoader.getCachedList()!=null) {
            title+="("+attractionsLoader.getCachedList().size()+")";
        }
        actionBar.setTitle(title.trim());
        actionBar.setDisplayShowTitleEnabled(true);
    }


    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive after finish(), such as a queued recreate or speech
            // request; acting on them then would restart or speak for a closing screen.
            if(Taipeinew100_MainActivity.this.isFinishing()){
                Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
                return;
            }
            switch (msg.what) {
                // Sent by a page's audio button right after a stop message, carrying the text to
                // read in obj.
                case MESSAGE_START_TTS:
                    if (msg.obj != null) {
                        String text = (String) msg.obj;
                        speak(text);
                    }
                    break;
                // Stop and stop-all are handled alike: both halt current speech if a speaker
                // exists.
                case MESSAGE_STOP_TTS:

                    if(getSpeaker(Taipeinew100_MainActivity.this)!=null) {
                        getSpeaker(Taipeinew100_MainActivity.this).stopSpeaking();
                    }
                    break;
                case MESSAGE_STOP_TTS_ALL:
                    if(getSpeaker(Taipeinew100_MainActivity.this)!=null) {
                        getSpeaker(Taipeinew100_MainActivity.this).stopSpeaking();
                    }
                    break;
                // The list is checked again so the activity is recreated only when the list is
                // really cached; the new instance's onCreate then takes the setupPager branch.
                case MESSAGE_ANDROID_POI_LOAD_COMPLETED:
                    if(getAttractionsLoader()!=null && getAttractionsLoader().getCachedList()!=null) {
                        recreate();
                    }
                    break;

                case MESSAGE_RECREATE:
                        recreate();
                        System.gc();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Binds the adapter, labels the action bar and adds one tab per cached entry, all in the same
     * order, so tab index and page index are interchangeable. With no entries it only shows an
     * error toast. The start page from the intent is used unless it is past the end, e.g. pos2 of
     * 150 with 100 pages opens page 0.
     */
    private void setupPager(){
        pagerAdapter = new AttractionsPagerAdapter();
        viewPager = findViewById(ViewIds.pager);
        viewPager.setAdapter(pagerAdapter);
        updateActionBar();
        ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping selects the matching tab; that tab's onTabSelected then sets the pager
                // to the page it already shows, so the two listeners do not loop.
                getActionBar().setSelectedNavigationItem(position);
                // currentPage is only updated while it is non-negative.
                if(currentPage>=0) currentPage = position;

            }
        };
        viewPager.setOnPageChangeListener(pageChangeListener);
        int size = pagerAdapter.getCount();

        if(size>0) {
            for (int i = 0; i < size; i++) {
                ActionBar.Tab newTab = getActionBar().newTab();
                newTab.setText(pagerAdapter.getPageTitle(i));
                newTab.setTabListener(this);
                getActionBar().addTab(newTab);
            }
        }else{
            AppUtils.showToast(this, "error!");
        }

        if(viewPager!=null){
            if(startupPage>=size) startupPage=0;
            viewPager.setCurrentItem(startupPage);
        }
    }
    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
    }

    /**
     * on tab selected
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        // show the given tab
        int position = tab.getPosition();
        // Tapping a tab moves the pager; viewPager is null only before setupPager runs.
        if(viewPager!=null) {
            viewPager.setCurrentItem(position);
        }
        currentPage = position;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
    }

    /**
     * Pages come straight from the static cached list at every call, so count and titles follow
     * whatever list the loader holds; onStart calls notifyDataSetChanged to make the pager re-read
     * the count.
     */
    public class AttractionsPagerAdapter extends FragmentPagerAdapter  {

        public AttractionsPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public void  destroyItem (ViewGroup container, int position, Object object){
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Zero pages while the list is loading or after the cache has been dropped.
            if (getAttractionsLoader() != null && getAttractionsLoader().getCachedList() != null) {
                return getAttractionsLoader().getCachedList().size();
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment gets only its index and looks up the entry itself, so the framework can
            // rebuild it from the arguments alone.
            Fragment fragment = new AttractionPageFragment();
            Bundle args = new Bundle();
            args.putInt(AttractionPageFragment.getPageNumKey(), position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles are the 1-based index and the entry name, e.g. position 0 named "Park" gives
            // "1.Park"; a missing list or null entry gives "error".
            if (getAttractionsLoader() != null && getAttractionsLoader().getCachedList() != null
                    && getAttractionsLoader().getCachedList().get(position) != null) {
                return ((position + 1)+"." + ((NewTaipeiCityAttractions) getAttractionsLoader().getCachedList().get(position)).getName()).trim();
            }else {
                return "error";
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }


    /**
     * A fragment showing the details of one attraction.
     */
    public static class AttractionPageFragment extends Fragment {
        /**
         * Argument key for the page index, set by getItem and read in onCreateView.
         */
        private static String PAGE_NUM_KEY = "TAB_SEXTION_NUM";
        /**
         * Stays -1 until onCreateView reads the argument.
         */
        private int pageNumber = -1;

        private View rootView = null;
        private TextView sectionLabel = null;
        private ImageView imageView0 = null;
        private ImageView imageView1 = null;
        private ImageView imageView2 = null;

        public static String getPageNumKey() {
            return PAGE_NUM_KEY;
        }
        /**
         * Maps index 0 to 2 onto the three picture views and ignores any other index. A blank URL
         * hides the view; otherwise Picasso loads asynchronously and the callback shows the view
         * and hooks up the full-screen viewer on success, or hides it on failure. The views must
         * already be found, which onCreateView does before calling buildDescription.
         */
        private void loadImage(int index, String url){
            ImageView iv = null;

            if(index == 0){
                iv = imageView0;
            }else if(index == 1){
                iv = imageView1;
            }else if(index == 2){
                iv = imageView2;
            }else{
                return;
            }
            // Null when findViewById found no matching view in the inflated layout.
            if(iv ==null){
                Log.e("TaiwanPlayMap", "iv == null at "+index+"(page_num="+pageNumber+")");
                return;
            }
            if(url == null || url.trim().isEmpty()){
                iv.setVisibility(View.GONE);
                return;
            }

            final ImageView imageView = iv;
            Callback imageLoadingCallback = new Callback(){
                @Override
                public void onSuccess() {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.requestLayout();
                    imageView.invalidate();

                    // The viewer gets the bitmap taken from the view's drawable, which the load
                    // has just set.
                    ImageViewActivity.setupViewer(getActivity(), imageView, ((BitmapDrawable) imageView.getDrawable()).getBitmap() );

                }

                @Override
                public void onError(Exception e) {
                    imageView.setVisibility(View.GONE);
                }
            };

            Picasso.get().load(url).into(iv, imageLoadingCallback);


        }

        /**
         * Returns the page text for the entry at position and, along the way, wires and shows or
         * hides the map, street view, website and audio buttons and the pictures in rootView. Any
         * missing input (no list, no or finishing activity, no view, negative position) or a null
         * entry returns an empty string and leaves the buttons untouched.
         */
        private String buildDescription(final Activity activity, View rootView ,int position){
            String ret = "";
            if(getAttractionsLoader()==null || getAttractionsLoader().getCachedList() ==null || activity == null
                    || activity.isFinishing() || rootView ==null || position<0
                    ){
                return ret;
            }



            if (getAttractionsLoader().getCachedList().get(position) == null) {
                Log.d("TaiwanPlayMap", "no this index at " + position);
                return ret;
            }


            final NewTaipeiCityAttractions p = (NewTaipeiCityAttractions) getAttractionsLoader().getCachedList().get(position);
            if (p != null) {
                // Header line, e.g. position 4 named "Park" with keyword "Zoo" gives "5.Park (Zoo)
                // " followed by a blank line.
                ret += (position + 1) + "." + p.getName() + " ";

                if (p.getKeyword() != null && !p.getKeyword().trim().isEmpty()) {
                    ret += "(" + p.getKeyword() + ") ";
                }
                ret += "\n\n";

                if (p.getDescription() != null) {
                    ret += p.getDescription() + "\n\n";
                }

                // Phone and address lines use localized labels; the zip code, when present, goes
                // before the address.
                if (p.getTel() != null) {
                    ret += activity.getString(StringResources.str_tp_100_tel) + ": ";
                    ret += p.getTel() + "\n\n";

                }

                if (p.getAdd() != null) {
                    ret += activity.getString(StringResources.str_tp_100_address) + ": ";
                    if (p.getZipcode() != null) ret += p.getZipcode() + " ";
                    ret += p.getAdd() + "\n\n";
                }


                final Button btn_goto_googlemap = rootView.findViewById(ViewIds.btn_goto_googlemap);
                Button btn_goto_streetview = rootView.findViewById(ViewIds.btn_goto_streetview);

                // Coordinates must be plain decimals such as "25.03" or "-121"; forms like "1e5"
                // or "25." fail the pattern. Surrounding spaces pass because both the match and
                // Double.parseDouble ignore them.
                if (p.getPx() != null && p.getPy() != null
                        && p.getPx().trim().matches("-?\\d+(\\.\\d+)?") && p.getPy().trim().matches("-?\\d+(\\.\\d+)?")) {
                    // Py is read as latitude and Px as longitude; a blank or non-numeric one hides
                    // the map buttons as a missing one does.
                    double latitude = Double.parseDouble(p.getPy());
                    double longitude = Double.parseDouble(p.getPx());

                    // Both numbers are printed with Double.toString, e.g. Py "25.03" and Px "121"
                    // give "geo:25.03,121.0?q=25.03,121.0"; the q part repeats the point as a
                    // search query.
                    final String geoUri =
                            "geo:"+latitude+"," + longitude + "?q=" + latitude + ","
                                    + longitude;

                    // Street view URI for the same point, e.g.
                    // "google.streetview:cbll=25.03,121.0&cbp=0".
                    final String streetViewUri = "google.streetview:cbll="+latitude+","+longitude+"&cbp=0";

                    btn_goto_googlemap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no app to handle the URI, startActivity throws; the error text
                            // is then shown in a dialog instead of crashing.
                            try {
                                Uri gmmIntentUri = Uri.parse(geoUri);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                mapIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                activity.startActivity(mapIntent);
                            }catch(Exception ex){
                                ex.printStackTrace();

                                AppUtils.showOkDialog(activity,activity.getString(StringResources.str_error)+": "+ex.getMessage());
                            }
                        }
                    });
                    btn_goto_googlemap.setVisibility(View.VISIBLE);

                    btn_goto_streetview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Uri uri = Uri.parse(streetViewUri);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            }catch(Exception ex){
                                ex.printStackTrace();
                                AppUtils.showOkDialog(activity,activity.getString(StringResources.str_error)+": "+ex.getMessage());
                            }
                        }
                    });
                    btn_goto_googlemap.setVisibility(View.VISIBLE);
                }else{
                    btn_goto_googlemap.setVisibility(View.GONE);
                    btn_goto_streetview.setVisibility(View.GONE);
                }


                Button btn_goto_URL = rootView.findViewById(ViewIds.btn_web_url);

                // The website button is shown only for a non-blank address; its click opens the
                // URL with ACTION_VIEW.
                if (p.getWebsite() != null) {

                    final String website = p.getWebsite();
                    if (website != null && !website.trim().isEmpty()) {
                        btn_goto_URL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(website));
                                    activity.startActivity(i);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                    AppUtils.showOkDialog(activity,activity.getString(StringResources.str_error)+": "+ex.getMessage());
                                }
                            }
                        });
                        btn_goto_URL.setVisibility(View.VISIBLE);
                    }else{
                        btn_goto_URL.setVisibility(View.GONE);
                    }
                }else{
                    btn_goto_URL.setVisibility(View.GONE);

                }

                Button btnAudio = rootView.findViewById(ViewIds.btn_audio);
                Button btn_audio_stop = rootView.findViewById(ViewIds.btn_audio_stop);
                // The spoken text is a snapshot taken here, so it covers the header, description,
                // phone and address but not the travel, opening-hours or update lines appended
                // below.
                final String audioText = ret;
                btnAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stop is queued before start so any current speech ends first; both go
                        // through the static handler, so they reach whichever instance currently
                        // owns it.
                        if (getMessageHandler() != null) {
                            Message msg = new Message();
                            msg.what = MESSAGE_STOP_TTS;
                            getMessageHandler().sendMessage(msg);
                        }
                        if (getMessageHandler() != null) {
                            Message msg = new Message();
                            msg.what = MESSAGE_START_TTS;
                            msg.obj = audioText;
                            getMessageHandler().sendMessage(msg);
                        }
                    }
                });

                btn_audio_stop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getMessageHandler() != null) {
                            Message msg = new Message();
                            msg.what = MESSAGE_STOP_TTS;
                            getMessageHandler().sendMessage(msg);
                        }
                    }
                });


                // These lines are shown on the page but left out of the spoken text.
                if(p.getTravellinginfo()!=null && !p.getTravellinginfo().trim().isEmpty()){
                    ret += activity.getString(StringResources.str_tp_100_bus_info) + ": ";
                    ret += p.getTravellinginfo() + "\n\n";
                }

                if(p.getOpentime() !=null && !p.getOpentime().trim().isEmpty()) {
                    ret += activity.getString(StringResources.open_hours) + ": " + p.getOpentime() + "\n\n";
                }

                if(p.getChangetime() != null && !p.getChangetime().trim().isEmpty()) {
                    ret += activity.getString(StringResources.str_tp_100_data_update_time) + ": ";
                    ret += p.getChangetime() + "\n\n";
                }



                // With no picture URLs at all, every picture view is hidden.
                if(p.getPicture1()==null && p.getPicture2()==null && p.getPicture3()==null){
                    imageView0.setVisibility(View.GONE);
                    imageView1.setVisibility(View.GONE);
                    imageView2.setVisibility(View.GONE);
                }else {

                    String[] pictureUrls = {p.getPicture1(), p.getPicture2(), p.getPicture3()};

                    // Matching entries are nulled and never loaded, which leaves their view with
                    // the visibility the layout gave it.
                    if (pictureUrls[0] != null && pictureUrls[0].trim().contains(AppConstants.defaultPlace.trim())) {//blocked picture url
                        Log.e("TaiwanPlayMap", "find block url  at 0:" + pictureUrls[0]);
                        pictureUrls[0] = null;
                    }
                    if (pictureUrls[1] != null && pictureUrls[1].trim().contains(AppConstants.defaultPlace.trim())) {//blocked picture url
                        Log.e("TaiwanPlayMap", "find block url  at 1:" + pictureUrls[1]);
                        pictureUrls[1] = null;
                    }
                    if (pictureUrls[2] != null && pictureUrls[2].trim().contains(AppConstants.defaultPlace.trim())) {//blocked picture url
                        Log.e("TaiwanPlayMap", "find block url  at 0:" + pictureUrls[2]);
                        pictureUrls[2] = null;
                    }

                    if (pictureUrls[0] != null) loadImage(0, pictureUrls[0]);
                    if (pictureUrls[1] != null) loadImage(1, pictureUrls[1]);
                    if (pictureUrls[2] != null) loadImage(2, pictureUrls[2]);

                }
            }
            return ret;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {

            // getItem always sets the arguments; getInt falls back to 0 if the key is absent.
            final Bundle args = getArguments();
            pageNumber = args.getInt(AttractionPageFragment.getPageNumKey());

            rootView = inflater.inflate(LayoutRes.fragment_main_dummy_tw100, container, false);
            sectionLabel = rootView.findViewById(ViewIds.section_label);

            // The picture views are found before buildDescription because loadImage reads these
            // fields.
            imageView0 = rootView.findViewById(ViewIds.iv0);
            imageView1 = rootView.findViewById(ViewIds.iv1);
            imageView2 = rootView.findViewById(ViewIds.iv2);

            String description = "";
            // Without the label view or a loaded list the page text stays empty and its buttons
            // keep their layout defaults.
            if(sectionLabel!=null) {


                if(getAttractionsLoader() != null && getAttractionsLoader().getCachedList() != null ) {
                    description = buildDescription(getActivity(), rootView, pageNumber);
                }

                sectionLabel.setText(description);

            }

            return rootView;
        }

        /**
         * Public no-argument constructor lets the framework re-create the fragment; its page comes
         * from the arguments.
         */
        public AttractionPageFragment() {
        }

        /**
         * This and the following lifecycle overrides only call the base class; all page content is
         * set up in onCreateView.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }


        @Override
        public void onDestroy() {
            super.onDestroy();

        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

        }

        @Override
        public void onDetach() {
            super.onDetach();

        }


        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();


        }

        @Override
        public void onStart(){
            super.onStart();

        }

        @Override
        public void onStop(){
            super.onStop();


        }
    }

    /**
     * Shuts down the speaker before finishing so speech stops with the screen; back presses and
     * the exit menu items both end here. A system back press does not drop the static list, so the
     * next launch reuses it.
     */
    public void closeActivity(){
        if(speaker!=null){
            speaker.shutdown();
            speaker = null;
        }

        finish();
    }

    ///SPEAKER---
    static TtsSpeaker getSpeaker(Taipeinew100_MainActivity aThis) {
        return aThis.speaker;
    }

    /**
     * Blank text is ignored, and nothing happens before the speaker exists. The text is set, every
     * pending message and runnable on the handler is removed, and the speaker runnable is posted
     * for 100 ms later, so rapid taps leave only the latest request.
     */
    private void speak(String text) {
        if(text ==null || text.trim().isEmpty()) return;
        if (speaker != null) {
            speaker.stopSpeaking();
            speaker.setText(text);

            messageHandler.removeCallbacksAndMessages(null);
            messageHandler.postDelayed(speaker, 100);

        }
    }

    /**
     * Called only for configuration changes the activity handles itself instead of being
     * recreated; the options menu is rebuilt to match.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        invalidateOptionsMenu();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main_taipei100);
        // Back goes through closeActivity so the speaker is shut down.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() { closeActivity(); }});

        // The launching intent must carry extras; a null getExtras() would throw here.
        title = getIntent().getExtras().getString("title", "").trim();
        dbKeyword = getIntent().getExtras().getString("db_keyword", "").trim();
        startupPosition = getIntent().getExtras().getInt("pos1", 0);
        startupPage = getIntent().getExtras().getInt("pos2", 0);
        // Example: db_keyword "abc" gives the key "TaiwanPlayMaptw100_abc".
        prefKey = "TaiwanPlayMaptw100_" + dbKeyword;

        // A handler left from an earlier instance is emptied and replaced, so queued messages for
        // the old screen are dropped and new ones reach this instance.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        messageHandler = new Taipeinew100_MainActivity.MessageHandler();
        language = AppUtils.getLanguageIndex(this);
        // The loader is created on first launch; whether its list is cached decides which branch
        // follows.
        if (attractionsLoader == null) {
            attractionsLoader = new AttractionsManager(this, messageHandler, language);
        }

        // No cached list: one progress dialog is shown (kept if already showing), then loading
        // starts with a fresh loader given this instance's handler.
        if (attractionsLoader.getCachedList() == null) {
            if (pDialog == null) {
                pDialog = new ProgressDialog(this);
                pDialog.setCancelable(false);
                pDialog.show();
            }
            attractionsLoader = new AttractionsManager(this, messageHandler, language);
            attractionsLoader.loadAttractions();
        }else{
            // List available: this path runs on the recreate after loading, and it is the only
            // place the speaker is created.
            setupPager();
            if (pDialog != null) pDialog.dismiss();
            speaker = new TtsSpeaker(this, language);
        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(Menu2.menu_tw_tp_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the speaker and the static dialog; the attraction list stays cached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (speaker != null) {
            speaker.shutdown();
        }
        speaker = null;
        // The loading dialog belongs to this screen's window, so the next loading pass makes its own.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.gc();
        // Handle item selection
        int id= item.getItemId();
        if(id == ViewIds.menu_report) {
            String title0 = getActionBar().getTitle().toString();

            // The report names both the screen title and the title of the page currently shown
            // (none while the list is still loading).
            String shareString = getString(StringResources.str_report_error_page)+": \n"+title0+" - " + (pagerAdapter != null ? pagerAdapter.getPageTitle(viewPager.getCurrentItem()) : "")+"\n";
            new AppUtils().sendErrorReport(this, title0, shareString);
            return true;
        }else if (id ==  ViewIds.menu_big5) {
            // Choosing a different language resets the saved page to 0, stores the new index,
            // drops the cached list and recreates, so onCreate loads the list again in that
            // language; choosing the current one does nothing.
            if(language != 1) {
                language = 1;
                AppUtils.setPrefInt(this, prefKey, 0);
                AppUtils.setLanguageIndex(this, language);
                AppUtils.showToast(this, getString(StringResources.please_wait));

                if (attractionsLoader != null) {
                    AttractionsManager.clearCache();
                    attractionsLoader = null;
                }
                recreate();
            }
            return true;
        } else if (id == ViewIds.menu_gb) {
            // Same steps as the Big5 item, with index 2.
            if(language != 2) {
                language = 2;
                AppUtils.setPrefInt(this, prefKey, 0);
                AppUtils.setLanguageIndex(this, language);
                AppUtils.showToast(this, getString(StringResources.please_wait));
                if (attractionsLoader != null) {
                    AttractionsManager.clearCache();
                    attractionsLoader = null;
                }
                recreate();
            }
            return true;
        } else if (id == ViewIds.menu_en) {
            // Same steps again, with index 0.
            if(language != 0) {
                language = 0;
                AppUtils.setPrefInt(this, prefKey, 0);
                AppUtils.setLanguageIndex(this, language);
                AppUtils.showToast(this, getString(StringResources.please_wait));
                if (attractionsLoader != null) {
                    AttractionsManager.clearCache();
                    attractionsLoader = null;
                }
                recreate();
            }
            return true;
        }else if(id == ViewIds.menu_exit||id == ViewIds.menu_back ||id ==android.R.id.home){
            if (attractionsLoader != null) {
                AttractionsManager.clearCache();
                attractionsLoader = null;
            }
            setResult(RESULT_CANCELED);
            closeActivity();
            return true;
        } else if(id ==ViewIds.menu_about){
            new AppUtils().showAboutDialog(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
            AppUtils.setPrefInt(this, prefKey, currentPage);
        }
        if(messageHandler !=null){
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static access for the fragments; null before the first onCreate.
     */
    static MessageHandler getMessageHandler() {
        return messageHandler;
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
        language = AppUtils.getLanguageIndex(this);
        if(pagerAdapter!=null) pagerAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onStop(){
        super.onStop();
        System.gc();
    }

    /**
     * Shared access to the loaded list for the adapter, the fragments and the handler; null after
     * a language change or menu exit until onCreate builds a new loader.
     */
    static AttractionsManager getAttractionsLoader() {
        return attractionsLoader;
    }
}

/*
 * Shows a list of attraction records as swipeable pages, with one action-bar tab per record from a
 * PlaySearch result list. onCreate reads the title, keyword and start page from the intent extras.
 * It then either starts a search, whose handler message recreates the screen once results exist,
 * or, when the static attractionData already holds results, builds the pager and the
 * text-to-speech speaker. Each PageFragment reads its record by index from that shared static
 * data, builds the page text, wires the map, street-view, website and audio buttons, and loads up
 * to three pictures with Picasso. Fragment clicks reach the activity's speaker only through
 * messages sent to the static uiHandler.
 */
package com.cyvirel.taipeimrt.travel_guide_list.tw100_attractions;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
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
import com.squareup.picasso.Picasso;

import app.ads.TtsSpeaker;
import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.Menu2;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.search.AppConstants;
import app.search.PlaySearch;

import java.util.HashMap;

/**
 * Also acts as the action bar's tab listener, so tab clicks and page swipes drive each other.
 */
public class MainActivity_TW100_Attractions extends FragmentActivity implements ActionBar.TabListener {
    /**
     * Re-read from the intent on every onCreate, then extended by setupActionBar with the result
     * count, e.g. "Parks" with 12 results is shown as "Parks(12)".
     */
    private static String title = "";
    private static String dbKeyword = "";
    /**
     * Set to 1 or 2 by the language menu items; a stored index of 0 is replaced by 1 in onCreate
     * before it is passed to PlaySearch and TtsSpeaker.
     */
    private static int languageMode;
    private TabPagerAdapter pagerAdapter = null;
    private ViewPager viewPager = null;
    /**
     * Kept in step with tab selection and page swipes, and written to preferences under prefKey in
     * onPause.
     */
    public static int currentTab = 0;
    private TtsSpeaker speaker = null;
    /**
     * Built in onCreate from the keyword, e.g. keyword "park" gives "TaiwanPlayMaptw100_park";
     * onPause saves the current page under it and a language switch resets it to 0.
     */
    private static String prefKey = "";
    private static ProgressDialog progressDialog;
    /**
     * Static so that the static PageFragment can post speech messages; each onCreate clears the
     * previous handler's queue and replaces it, so messages reach only the newest activity
     * instance.
     */
    private static ActivityHandler uiHandler;
    private static int firstPosition = 0;
    /**
     * Start page taken from the "pos2" extra; setupPager resets it to 0 when it is past the last
     * page.
     */
    private static int secondPosition = 0;
    /**
     * Static so the loaded results survive recreate(); onCreate builds a new PlaySearch, with this
     * screen's handler and keyword, when this is null or holds no results. The language switch and
     * Exit clear it so that the next creation searches again.
     */
    private static PlaySearch attractionData = null;

    /**
     * Used by the adapter and the fragments; returns null before a search exists and after a
     * language switch or Exit has cleared the data.
     */
    static PlaySearch getAttractionData() {
        return attractionData;
    }

    /**
     * Called from onCreate only when results are already loaded. It creates the adapter, puts the
     * action bar into tab mode, links swipes to tabs, adds one tab per record, and finally opens
     * the start page.
     */
    private void setupPager()
    {
        pagerAdapter = new TabPagerAdapter();

        viewPager = findViewById(ViewIds.pager);
        viewPager.setAdapter(pagerAdapter);


        setupActionBar();
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When swiping between pages, select the
                // corresponding tab.
                getActionBar().setSelectedNavigationItem(position);

                // Records the swiped-to page so the report menu and onPause see the same position
                // as the pager.
                if (currentTab >= 0)
                    currentTab = position;
            }
        });

        // One page per result record, so this is the result list size, or 0 when no data is held.
        int newCount = pagerAdapter.getCount();

        // With an empty result list only the toast is shown and no tabs are added.
        if (newCount <= 0)
        {
            AppUtils.showToast(this, "error!");
        }
        else {
            // For each of the sections in the app, add a tab to the action bar.
            for (int i = 0; i < newCount; i++)
            {
                // Each tab uses the adapter's page title and this activity as listener, so
                // clicking tab i calls onTabSelected with position i.
                ActionBar actionBar = getActionBar();

                ActionBar.Tab tab = actionBar.newTab();

                actionBar.addTab(
                        tab.setText(pagerAdapter.getPageTitle(i))
                                .setTabListener(MainActivity_TW100_Attractions.this));
            }
        }

        if (viewPager != null) {
            // An out-of-range start page falls back to the first page, e.g. pos2 of 15 with 10
            // records opens page 0.
            if (secondPosition >= newCount)
                secondPosition = 0;

            viewPager.setCurrentItem(secondPosition);
        }
    }

    /**
     * Lets the static PageFragment reach the handler of the activity instance created last.
     */
    private static ActivityHandler getUiHandler() {
        return uiHandler;
    }

    /**
     * Created with the no-argument Handler constructor in onCreate, so messages are handled on the
     * thread that ran onCreate; it carries speech requests from the fragments and reload requests.
     */
    private class ActivityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the activity started finishing are logged and dropped.
            if (MainActivity_TW100_Attractions.this == null || MainActivity_TW100_Attractions.this.isFinishing()) {
                Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
                return;
            }


            switch (msg.what)
            {

                // speak the given text
                case 3145987:
                {
                    // The payload is the text built by PageFragment.buildRecordText; a null
                    // payload is ignored.
                    Object obj = msg.obj;

                    if (obj != null)
                    {
                        String toTalk = (String) obj;
                        speak(toTalk);
                    }
                }
                break;

                // stop speaking
                case 3145985:
                {
                    // Speech is stopped only when the speaker was created, which happens only on
                    // the branch of onCreate that had results.
                    if (getSpeaker() != null)
                        getSpeaker().stopSpeaking();
                }
                break;

                case 3145986:
                {
                    if (getSpeaker() != null)
                        getSpeaker().stopSpeaking();
                }
                break;

                // reload the screen
                case 2455:
                {
                    // recreate runs onCreate again, which reuses the static attractionData instead
                    // of searching again when it holds results.
                    recreate();
                    System.gc();
                }
                break;

                // reload once the data is available
                case 3146755:
                      {
                          // Recreating only when results are present makes the next onCreate take
                          // the branch that builds the pager and the speaker instead of starting
                          // another search.
                          if (getAttractionData() != null)
                                  if (getAttractionData().getResults() != null)
                              recreate();
                      }
                break;

                default:
                    // Any other message goes to the default Handler handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private TtsSpeaker getSpeaker() {
        return speaker;
    }

    /**
     * Ignores null or blank text. Otherwise it stops current speech, loads the new text and posts
     * the speaker as a Runnable to run after 100 ms. Clearing every pending callback and message
     * first means only the latest request runs when clicks come quickly.
     */
    private void speak(String text) {
        if (text == null)
            return;

        if (text.trim().isEmpty())
            return;

        if (speaker != null) {

            speaker.stopSpeaking();
            speaker.setText(text);
            // start a new one after

            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(speaker, 100);
        }
    }

    /**
     * Shuts the speaker down before finishing; the back gesture and the Back, Home and Exit menu
     * items all end here.
     */
    public void closeScreen() {
        if (speaker != null) {
            speaker.shutdown();
            speaker = null;
        }

        finish();
    }

    /**
     * Runs after the adapter exists but before tabs are added, so the title count reflects the
     * loaded results.
     */
    private void setupActionBar() {
        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The count is added only when results exist; while data is loading the title stays as
        // passed in the intent.
        if (attractionData != null)
            if (attractionData.getResults() != null)
                title += "(" + attractionData.getResults().size() + ")";

        actionBar.setTitle(title.trim());

        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {

    }

    /**
     * Moves the pager to the clicked tab; the pager's page listener then selects the same tab,
     * which keeps both in step in either direction.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {

        int pos = tab.getPosition();
        if (viewPager != null)
            viewPager.setCurrentItem(pos);

        currentTab = pos;
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {

    }

    /**
     * Rebuilds the options menu so the action bar items are laid out again after the configuration
     * change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        invalidateOptionsMenu();

    }

    /**
     * Either starts loading the data and waits for the handler's reload message, or builds the
     * pages directly when the static data already holds results.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Set the main contentView-layout for this Activity
        setContentView(LayoutRes.activity_main_tw100);

        // Back presses go through closeScreen so the speaker is shut down before the activity
        // finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeScreen();
            }
        });

        // Expects the starting intent to carry extras; absent keys fall back to an empty string or
        // 0.
        title = getIntent().getExtras().getString("title", "").trim();

        dbKeyword = getIntent().getExtras().getString("db_keyword", "").trim();

        firstPosition = getIntent().getExtras().getInt("pos1", 0);
        secondPosition = getIntent().getExtras().getInt("pos2", 0);

        prefKey = "TaiwanPlayMaptw100_" + dbKeyword;

        // Pending messages of the previous instance's handler are removed so a late reload or
        // speech request does not act on a dead screen.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        uiHandler = new ActivityHandler();

        languageMode = AppUtils.getLanguageIndex(this);

        // A stored language index of 0 is turned into 1 and a toast with the no_result_find string
        // is shown.
        if (languageMode == 0) {
            languageMode = 1;
            AppUtils.showToast(this, getString(StringResources.no_result_find));
        }

        // A held PlaySearch whose results are still null is replaced by a new one bound to this
        // instance's handler and current language.
        if (attractionData == null || attractionData.getResults() == null)
            attractionData = new PlaySearch(this, uiHandler, languageMode, dbKeyword);

        // Without results the pager is not built now; the screen stays empty until the handler's
        // reload message recreates it. If the search cannot start, only an error is logged.
        if (attractionData.getResults() == null) {
            // no data yet, start loading it
            boolean isLaunchTask = attractionData.startSearch();

            if (!isLaunchTask) {
                Log.e("TaiwanPlayMap", "error, data fail.");
                return;
            }
        }
        else {

            // Data already present: build tabs and pages, then create the speaker for the current
            // language.
            setupPager();

            // to init the speaker
            speaker = new TtsSpeaker(this,  languageMode);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(Menu2.menu_tw_tp_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the speaker; the static attractionData is kept so that a recreated instance can
     * reuse it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (speaker != null)
            speaker.shutdown();

        speaker = null;

        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        System.gc();

        int id = item.getItemId();
        // The report sends the bar title plus the page title; viewPager is set whenever
        // pagerAdapter is, because both are assigned together in setupPager.
        if (id == ViewIds.menu_report) {

            // add current page info to the report
            String barTitle = getActionBar().getTitle().toString();
            // The report carries the action bar title and the title of the page currently shown
            // (none while the data is still loading).
            String msgToSend = getString(StringResources.str_report_error_page) + ": \n" + barTitle + " - " + (pagerAdapter != null ? pagerAdapter.getPageTitle(viewPager.getCurrentItem()) : "") + "\n";

            // AppUtils.sendErrorReport receives the bar title and the composed message.
            AppUtils utils = new AppUtils();
            utils.sendErrorReport(this, barTitle, msgToSend);

        } else if (id == ViewIds.menu_big5) {
            // switch traditional /simplified chinese

            if (languageMode != 1) {

                // Switching language stores the new index, resets the saved page to 0 and drops
                // the loaded data. recreate then makes onCreate run a fresh search in the new
                // language. Picking the language already in use does nothing.
                languageMode = 1;
                AppUtils.setPrefInt(this, prefKey, 0);
                AppUtils.setLanguageIndex(this, languageMode);

                AppUtils.showToast(this, getString(StringResources.please_wait));

                if (attractionData != null) {
                    attractionData.clearResults();
                    attractionData = null;
                }

                recreate();

            }
        } else if (id == ViewIds.menu_gb) {
            // switch traditional /simplified chinese

            if (languageMode != 2) {

                // Same steps as the other language item, with index 2.
                languageMode = 2;

                AppUtils.setPrefInt(this, prefKey, 0);
                AppUtils.setLanguageIndex(this, languageMode);
                AppUtils.showToast(this, getString(StringResources.please_wait));

                if (attractionData != null) {
                    attractionData.clearResults();
                    attractionData = null;
                }

                recreate();

            }
        } else if (id == ViewIds.menu_exit) {
            // release the loaded data first
            if (attractionData != null) {
                // Exit drops the static data as well, so the next opening of this screen searches
                // again, unlike Back and Home, which keep it.
                attractionData.clearResults();
                attractionData = null;
            }

            // close this activity
            setResult(RESULT_CANCELED);
            closeScreen();
        } else if (id == ViewIds.menu_back) {
            closeScreen();
        } else if (id == android.R.id.home) {
            closeScreen();
        } else if (id == ViewIds.menu_about) {
            AppUtils utils = new AppUtils();
            // AppUtils.showAboutDialog shows the about dialog for this activity.
            utils.showAboutDialog(this);
        } else
            return super.onOptionsItemSelected(item);

        return true;
    }

    /**
     * Saves the visible page under prefKey and clears the handler queue. This also cancels a
     * speech request posted less than 100 ms earlier.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (viewPager != null) {
            currentTab = viewPager.getCurrentItem();
            AppUtils.setPrefInt(this, prefKey, currentTab);
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Re-reads the language index, dismisses a progress dialog if one is set, and refreshes the
     * adapter so the page count follows the current results.
     */
    @Override
    protected void onStart() {
        super.onStart();

        languageMode = AppUtils.getLanguageIndex(this);
        if (progressDialog != null)
            progressDialog.dismiss();

        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Supplies one page per result record through the support fragment manager; getCount and
     * getPageTitle read the static data each time they are called.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Returns 0 while data is missing, so an empty pager is shown instead of throwing.
         */
        @Override
        public int getCount() {
            // get item count - equal to number of tabs
            if (getAttractionData() != null)
                if (getAttractionData().getResults() != null)
                    return  getAttractionData().getResults().size();

            return 0;
        }

        /**
         * Passes only the record index; the fragment looks the record up in the static data when
         * it builds its view.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putInt(PageFragment.ARG_SECTION_NUMBER, position);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Numbers the title from 1 and trims the name, e.g. position 0 with Name " Lake " gives
         * "1.Lake"; "error" is returned when no data is held.
         */
        @Override
        public CharSequence getPageTitle(int position)
        {
            String ret = "error";

            if (getAttractionData() != null)
                if (getAttractionData().getResults() != null)
                    if (getAttractionData().getResults().get(position) != null)
                ret = (position + 1) + "." + getAttractionData().getResults().get(position).get("Name").trim();

            return ret;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Static nested fragment with no reference to the activity instance; it reaches the data and
     * the handler through the activity's static accessors.
     */
    public static class PageFragment extends Fragment {

        /**
         * Argument key under which the adapter stores the record index.
         */
        public static String ARG_SECTION_NUMBER = "TAB_SEXTION_NUM";
        private int pageNum = -1;
        private View rootView = null;
        private TextView sectionLabel = null;
        private ImageView pictureOne = null;
        private ImageView pictureTwo = null;
        private ImageView pictureThree = null;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * Inflates the page layout and fills the label with the text from bindRecord, which also
         * wires the buttons and starts picture loading. Without data the label stays empty and the
         * buttons keep their layout state.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            pageNum = getArguments().getInt(ARG_SECTION_NUMBER);
            rootView = inflater.inflate(LayoutRes.fragment_main_dummy_tw100, container, false);

            sectionLabel = rootView.findViewById(ViewIds.section_label);
            pictureOne = rootView.findViewById(ViewIds.iv0);
            pictureTwo = rootView.findViewById(ViewIds.iv1);
            pictureThree = rootView.findViewById(ViewIds.iv2);

            if (sectionLabel != null) {
                String str = "";

                if (getAttractionData() != null)
                    if (getAttractionData().getResults()!= null)
                    str = bindRecord(getActivity(), rootView, pageNum);

                sectionLabel.setText(str);
            }

            return rootView;
        }

        /**
         * Builds the spoken text: number and name, zone or region, description, phone and address.
         * It leaves out travel info and opening time, which only bindRecord adds. An empty string
         * is returned when data is missing or the index is negative.
         */
        private String buildRecordText(int position)
        {
            String msgToSend = "";

            if (getAttractionData() != null)
                if (getAttractionData().getResults() != null) {

                    if (position < 0)
                        return msgToSend;

                    if (getAttractionData().getResults().get(position) == null) {
                        Log.d("TaiwanPlayMap", "no this record at " + position);
                        return msgToSend;
                    }

                    HashMap hm = getAttractionData().getResults().get(position);

                    if (hm == null)
                        return msgToSend;

                    // E.g. position 2 with Name "Lake" and Zone "North" starts the text with
                    // "3.Lake. (North) " and a line break, and a blank line follows.
                    msgToSend = (position + 1) + "." + (String) hm.get("Name") + ". ";

                    // Zone wins over Region, and an empty value counts as missing; with neither,
                    // only a line break is added.
                    if (hm.get("Zone") != null && !((String) hm.get("Zone")).isEmpty())
                        msgToSend += "(" + (String) hm.get("Zone") + ")" + " " + "\n";
                    else if (hm.get("Region") != null && !((String) hm.get("Region")).isEmpty())
                        msgToSend += "(" + (String) hm.get("Region") + ")" + " " + "\n";
                    else
                        msgToSend += "\n";

                    msgToSend += "\n";

                    msgToSend += (String) hm.get("Toldescribe") + "\n\n";

                    // Phone and address lines use localized labels and are added only when the
                    // keys are present.
                    if (hm.get("Tel") != null)
                        msgToSend += getString(StringResources.str_tp_100_tel) + ": "
                                + (String) hm.get("Tel") + "\n\n";

                    if (hm.get("Add") != null)
                        msgToSend += getString(StringResources.str_tp_100_address) + ": " + (String) hm.get("Add") + "\n\n";
                }

            return msgToSend;
        }

        /**
         * Builds the displayed text and binds the page's buttons and pictures for one record. The
         * passed activity supplies strings and starts the intents from the click handlers.
         */
        private String bindRecord(final Activity activity, View rootView, final int position)
        {
            String msgToSend = "";

            if (getAttractionData() != null)
                if (getAttractionData().getResults() != null) {

                    // Without an activity, root view or valid index there is nothing to bind, so
                    // an empty label is returned.
                    if (activity == null)
                        return msgToSend;

                    if (rootView == null)
                        return msgToSend;

                    if (position < 0)
                        return msgToSend;

                    if (getAttractionData().getResults().get(position) == null) {
                        Log.d("TaiwanPlayMap", "no this record at " + position);
                        return msgToSend;
                    }

                    HashMap hm = getAttractionData().getResults().get(position);

                    if (hm == null)
                        return msgToSend;

                    // The first part of the text is composed exactly as in buildRecordText, so the
                    // screen and the speech start alike.
                    msgToSend = (position + 1) + "." + (String) hm.get("Name") + ". ";

                    if (hm.get("Zone") != null && !((String) hm.get("Zone")).isEmpty())
                        msgToSend += "(" + (String) hm.get("Zone") + ")" + " " + "\n";
                    else if (hm.get("Region") != null && !((String) hm.get("Region")).isEmpty())
                        msgToSend += "(" + (String) hm.get("Region") + ")" + " " + "\n";
                    else
                        msgToSend += "\n";

                    msgToSend += "\n";

                    msgToSend += (String) hm.get("Toldescribe") + "\n\n";

                    if (hm.get("Tel") != null)
                        msgToSend += activity.getString(StringResources.str_tp_100_tel) + ": "
                                + (String) hm.get("Tel") + "\n\n";

                    if (hm.get("Add") != null)
                        msgToSend += activity.getString(StringResources.str_tp_100_address) + ": " + (String) hm.get("Add") + "\n\n";

                    // Both map buttons are shown or hidden together, depending on the coordinates
                    // below.
                    Button btnGoogleMap = rootView.findViewById(ViewIds.btn_goto_googlemap);
                    Button btnStreetView = rootView.findViewById(ViewIds.btn_goto_streetview);

                    // google.streetview:cbll=latitude,longitude&cbp=0
                    if (hm.get("Px") != null && hm.get("Py") != null
                            && ((String) hm.get("Px")).trim().matches("-?\\d+(\\.\\d+)?") && ((String) hm.get("Py")).trim().matches("-?\\d+(\\.\\d+)?"))
                    {
                        // Py becomes the first coordinate and Px the second, e.g. Px "121.5" and
                        // Py "25.0" give "geo:25.0,121.5?q=25.0,121.5". A blank or non-numeric
                        // one hides the map buttons as a missing one does.
                        double latitude = Double.parseDouble((String) hm.get("Py"));
                        double longitude = Double.parseDouble((String) hm.get("Px"));
                        final String geoUri = "geo:" + latitude  + "," + longitude  + "?q=" + latitude  + "," + longitude;
                        // Opens the geo URI with ACTION_VIEW; a failure such as no app handling it
                        // is shown in an OK dialog with the exception message.
                        btnGoogleMap.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    Uri gmmIntentUri = Uri.parse(geoUri);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(intent);
                                }
                                catch(Exception ex)
                                {
                                    ex.printStackTrace();
                                    AppUtils.showOkDialog(activity, activity.getString(StringResources.str_error) + ": " + ex.getMessage());
                                }

                            }
                        } );

                        btnGoogleMap.setVisibility(View.VISIBLE);

                        // E.g. latitude 25.0 and longitude 121.5 give
                        // "google.streetview:cbll=25.0,121.5&cbp=0".
                        final String streetViewUri = "google.streetview:cbll=" + latitude + "," + longitude + "&cbp=0";

                        // Failures to start street view are reported in an OK dialog.
                        btnStreetView.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    Uri streetViewIntentUri = Uri.parse(streetViewUri);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, streetViewIntentUri);
                                    activity.startActivity(intent);
                                }
                                catch(Exception ex)
                                {
                                    ex.printStackTrace();
                                    AppUtils.showOkDialog(activity, activity.getString(StringResources.str_error) + ": " + ex.getMessage());
                                }
                            }
                        } );

                        btnGoogleMap.setVisibility(View.VISIBLE);
                    }
                    else {
                        btnGoogleMap.setVisibility(View.GONE);
                        btnStreetView.setVisibility(View.GONE);
                    }

                    Button btnWebSite = rootView.findViewById(ViewIds.btn_web_url);
                    // The website button is hidden when the Website value is missing or blank;
                    // otherwise it opens the URL with ACTION_VIEW.
                    final String url = (String) hm.get("Website");

                    if (url == null || url.trim().isEmpty())
                        btnWebSite.setVisibility(View.GONE);
                    else {
                       btnWebSite.setOnClickListener( new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               try
                               {
                                   Intent intent = new Intent(Intent.ACTION_VIEW);
                                   intent.setData(Uri.parse(url));
                                   activity.startActivity(intent);
                               }
                               catch(Exception ex)
                               {
                                   ex.printStackTrace();
                                   AppUtils.showOkDialog(activity, activity.getString(StringResources.str_error) + ": " + ex.getMessage());
                               }
                           }
                       } );
                        btnWebSite.setVisibility(View.VISIBLE);
                    }

                    // The audio button drives text-to-speech through the handler, and the stop
                    // button only sends the stop message.
                    Button btnAudio = rootView.findViewById(ViewIds.btn_audio);
                    Button btnStopAudio = rootView.findViewById(ViewIds.btn_audio_stop);

                    // When file_audio_count is "1" this method attaches no click listener to the
                    // audio button; every other value gets the text-to-speech listener below.
                    if (hm.get("file_audio_count") != null && ((String) hm.get("file_audio_count")).equals("1"))
                    {
                        int audioCount = Integer.parseInt(((String) hm.get("file_audio_count"))) ;
                        String audioUrl = (String) hm.get("file_audio_url");
                    }
                    else
                    {
                        // Sends stop and then speak; the handler processes them in that order, and
                        // speak stops again before queuing the new text.
                        btnAudio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // stop speaking first
                                if (getUiHandler() != null) {
                                    Message msgStop = new Message();
                                    msgStop.what = 3145985;
                                    getUiHandler().sendMessage(msgStop);
                                }

                                // then speak this record
                                String toTalk = buildRecordText(position);
                                if (toTalk != null && !toTalk.trim().isEmpty())
                                    if (getUiHandler() != null) {
                                        Message msgTalk = new Message();
                                        msgTalk.what = 3145987;
                                        msgTalk.obj = toTalk;
                                        getUiHandler().sendMessage(msgTalk);
                                    }
                            }
                        } );
                    }

                    // Only sends the stop message; speak is not called, so nothing new is queued.
                    btnStopAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getUiHandler() != null) {
                                Message msgStop = new Message();
                                msgStop.what = 3145985;
                                getUiHandler().sendMessage(msgStop);
                            }
                        }
                    } );

                    // Travel info and opening time are added to the displayed text only.
                    if (hm.get("Travellinginfo") != null)
                        msgToSend += activity.getString(StringResources.str_tp_100_bus_info) + ": "
                                + (String) hm.get("Travellinginfo") + "\n\n";

                    if (hm.get("Opentime") != null)
                        msgToSend += activity.getString(StringResources.tp_parking_lot_SERVICETIME) + " "
                                + (String) hm.get("Opentime") + "\n\n";

                    // Up to three picture URLs; a missing key leaves that slot null and no load is
                    // started for it.
                    String[] picsUrl = {
                            (String) hm.get("Picture1"),
                            (String) hm.get("Picture2"),
                            (String) hm.get("Picture3"),
                    };

                    // drop pictures whose url matches a blocked entry; stop at the first empty entry
                    for (int index = 0; index < AppConstants.serverUrls.length; index++) {
                        if (AppConstants.serverUrls == null || AppConstants.serverUrls[index] == null)
                            break;

                        // scan all pic
                        if (picsUrl[0] != null)
                            if (picsUrl[0].trim().indexOf(AppConstants.serverUrls[index].trim()) != -1) {
                                Log.e("TaiwanPlayMap", "find block url  at 0:" + picsUrl[0]);
                                picsUrl[0] = null;
                            }

                        if (picsUrl[1] != null)
                            if (picsUrl[1].trim().indexOf(AppConstants.serverUrls[index].trim()) != -1) {
                                Log.e("TaiwanPlayMap", "find block url  at 1:" + picsUrl[1]);
                                picsUrl[1] = null;
                            }

                        if (picsUrl[2] != null)
                            if (picsUrl[2].trim().indexOf(AppConstants.serverUrls[index].trim()) != -1) {
                                Log.e("TaiwanPlayMap", "find block url at 2:" + picsUrl[2]);
                                picsUrl[2] = null;
                            }
                    }

                    // Each remaining URL is passed through AppUtils.toHttps before loading; a
                    // dropped slot starts no load and its view keeps its layout visibility.
                    if (picsUrl[0] != null)
                    {
                        String https_url = AppUtils.toHttps(picsUrl[0]);
                        loadImage(0, https_url);
                    }

                    if (picsUrl[1] != null)
                    {
                        String https_url = AppUtils.toHttps(picsUrl[1]);
                        loadImage(1, https_url);
                    }

                    if (picsUrl[2] != null) {
                        String https_url = AppUtils.toHttps(picsUrl[2]);
                        loadImage(2, https_url);
                    }
                }

            return msgToSend;
        }

        /**
         * Maps slot 0–2 to its ImageView and ignores any other slot. A null or blank URL hides the
         * view; otherwise Picasso loads the image, showing the view on success and hiding it on
         * error.
         */
        private void loadImage(final int position, final String url)
        {
            ImageView iv = null;

            if (position == 0)
                iv = pictureOne;
            else if (position == 1)
                iv = pictureTwo;
            else if (position == 2)
                iv = pictureThree;
            else
                return;

            if (iv == null)
            {
                // The views are found in onCreateView before bindRecord runs, so a null view means
                // the layout lacks that id.
                Log.e("TaiwanPlayMap", "iv == null at "  +  position + "(page_num=" + pageNum + ")");
                return;
            }

            if (url == null)
            {
                iv.setVisibility(View.GONE);
                return;
            }
            else if (url.trim().isEmpty())
            {
                iv.setVisibility(View.GONE);
                return;
            }

            // start load url
            final ImageView imageView = iv;
            Picasso picasso = Picasso.get();
            // Picasso loads asynchronously and calls back on the main thread, so the view is
            // updated from the callbacks.
            picasso.load(url).into(iv, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.requestLayout();
                    imageView.invalidate();
                    // Hands the loaded bitmap to ImageViewActivity.setupViewer together with the
                    // view; the cast relies on Picasso having set a BitmapDrawable.
                    ImageViewActivity.setupViewer(getActivity(), imageView, ((BitmapDrawable)imageView.getDrawable()).getBitmap());
                }

                @Override
                public void onError(Exception ex) {

                    // A failed load hides the view instead of leaving an empty slot.
                    imageView.setVisibility(View.GONE);
                }
            });
        }

        /**
         * This override and the lifecycle overrides below only call the superclass.
         */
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
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }
    }
}

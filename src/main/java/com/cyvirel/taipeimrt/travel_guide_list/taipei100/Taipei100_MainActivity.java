/*
 * Shows one swipeable page per travel location cached by a static TravelLocationManager, with an
 * action-bar tab for each page kept in step with the ViewPager. When no locations are cached,
 * onCreate shows a progress dialog, asks the loader to load, and returns; the handler's 3146753
 * case recreates the activity once the cache is filled, and that next onCreate builds the pager,
 * tabs and TtsSpeaker. Each PageFragment builds its text from its location's string map and wires
 * buttons for the map, street view, web page, streamed audio and spoken text. Fragments request
 * speech and stopping by sending messages to the static MainHandler. The language menu items drop
 * the cache and recreate, so the data reloads in the chosen language.
 */
package com.cyvirel.taipeimrt.travel_guide_list.taipei100;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import app.data.TravelLocationManager;
import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.Menu2;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.util.HashMap;

/**
 * Implements TabListener so a tapped tab moves the ViewPager, while the pager's page listener
 * moves the selected tab back the other way.
 */
public class Taipei100_MainActivity extends FragmentActivity implements ActionBar.TabListener {
	/**
	 * Set only by setupViewPager, which runs only on a pass that finds cached locations; it stays
	 * null on a loading pass, which is why onStart and the report menu check it.
	 */
	private TabPagerAdapter pagerAdapter;
    // 0 = English, 1 = Big5 (zh-TW), 2 = GB (zh-CN)
    private static int language = 0;
    /**
     * Also null on a loading pass, so onPause saves a tab only when pages were built.
     */
    private ViewPager viewPager;
    /**
     * These are static but are reassigned from the intent in every onCreate, before setupActionBar
     * appends the count to title, so the count appears only once.
     */
    private static String title = "", dbKeyword = "", prefKey = "";
    /**
     * Written by page swipes, tab selection and onPause; being public and static, it outlives
     * recreate().
     */
    public static int currentTab = 0;
    /**
     * pos2 is the page shown first after the tabs are built; setupViewPager resets it to 0 when it
     * is past the last page.
     */
    private static int pos1 = 0, pos2 = 0;
    /**
     * Static so the dialog shown on the loading pass can be dismissed by the recreated instance
     * that builds the pages.
     */
    private static ProgressDialog progressDialog = null;
    /**
     * Shared by every page's audio button and by the activity's stop and exit paths; an audio
     * click stops and releases the previous player before creating the next.
     */
    static MediaPlayer player = null;
    /**
     * Replaced in each onCreate; fragments reach it through getHandler(), so their messages go to
     * the current instance.
     */
    private static MainHandler handler = null;
    private static TravelLocationManager dataLoader = null;
    /**
     * Per-instance and null until a pass with cached locations builds it; exitActivity and
     * onDestroy set it back to null.
     */
    private TtsSpeaker speaker;
    /**
     * Inner (non-static) class, so recreate(), isFinishing() and the speaker refer to the instance
     * that created the handler in onCreate. It is built there with the no-argument constructor,
     * which binds it to the looper of the thread running onCreate.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A finishing activity drops every message, so no recreate or speech starts on a
            // closing screen.
            if (Taipei100_MainActivity.this == null || isFinishing()) {
                Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
                return;
            }
            String s;
            switch (msg.what) {
                // Code 2455 recreates without checking the cache; 3146753 below recreates only
                // when locations are cached.
                case 2455:
                    // re-create activity
                    recreate();
                    System.gc();
                    break;
                case 3146753:
                    // to re-create if data load success.
                    if(dataLoader!=null && dataLoader.getCachedLocations()!=null) {
                        // The recreated instance's onCreate finds the cache filled and builds the
                        // pages instead of loading again.
                        recreate();
                    }
                    break;
                // Stops any playing audio and then any speech. Both the stop button and the speech
                // button send this code, the latter before asking for new speech.
                case 3145985:
	                // stop audio if native tts on
	                if(player!=null) {
	                    synchronized (this) {
		                    if (player.isPlaying()) {
			                    player.stop();
		                    }
	                    }
                    }
                    if(getSpeaker(Taipei100_MainActivity.this)!=null) {
                        // stop text to speech
                        getSpeaker(Taipei100_MainActivity.this).stopSpeaking();
                    }
	                break;
                // Stops speech only and leaves the player alone; setupAudio sends it before
                // starting a stream.
                case 3145986:
                    if(getSpeaker(Taipei100_MainActivity.this)!=null) {
                        // stop text to speech
                        getSpeaker(Taipei100_MainActivity.this).stopSpeaking();
                    }
                    break;
	            case 3145987:
                    // speak the given text
                    if(msg.obj!=null) {
                        s = (String) msg.obj;
                        // speakFrom goes through speak(), which discards earlier queued speech, so
                        // only this text is spoken.
                        speakFrom(Taipei100_MainActivity.this, s);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }//end of Handler
	/**
	 * Static accessors let the static nested PageFragment reach activity state. getSpeaker can
	 * return null while the activity is still loading or after exit.
	 */
	static TtsSpeaker getSpeaker(Taipei100_MainActivity activity) {
	    return activity.speaker;
	}
	static TravelLocationManager getDataLoader() {
	    return dataLoader;
    }
    static MainHandler getHandler() {
	    return handler;
    }
    static void speakFrom(Taipei100_MainActivity activity, String s) {
	    activity.speak(s);
    }
    /**
     * One page per cached location. Each page is a new PageFragment that carries only its index in
     * its arguments.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Uses the activity's support fragment manager, so it can be built only once the activity
		 * exists, as in setupViewPager.
		 */
		public TabPagerAdapter() {
			super(getSupportFragmentManager());
		}
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
        @Override
        public int getCount() {
		    // Returns 0 while loading; setupViewPager then shows an error toast and adds no tabs.
		    if(dataLoader !=null && dataLoader.getCachedLocations() !=null) {
                return dataLoader.getCachedLocations().size();
            }else{
		        return 0;
            }
		}
        @Override
        public Fragment getItem(int position) {
	        // The index goes into the argument bundle instead of a constructor parameter, and
	        // onCreateView reads it back from getArguments().
	        Fragment fragment = new PageFragment();
	        Bundle args = new Bundle();
	        args.putInt(PageFragment.SECTION_NUM_KEY, position);
	        fragment.setArguments(args);
	        return fragment;
        }
		@Override
		public CharSequence getPageTitle(int position) {
            // Tab titles are 1-based with a trimmed stitle: position 2 whose stitle is " Zoo "
            // gives "3.Zoo". A null record or an empty cache gives "error".
            if(dataLoader !=null && dataLoader.getCachedLocations() !=null) {
                if(dataLoader.getCachedLocations().get(position)==null){
                    return "error";
                }
                return (position+1) + "." + dataLoader.getCachedLocations().get(position).get("stitle").trim();
            }else {
                return "error";
            }
		}
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
	}//end of TabPagerAdapter
    /**
     * Switches the native action bar to tab mode before setupViewPager adds the tabs. With title
     * "Parks" and 12 cached locations, the bar reads "Parks(12)".
     */
    private void setupActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);
        if(dataLoader!=null && dataLoader.getCachedLocations()!=null) {
            title += "(" + dataLoader.getCachedLocations().size() + ")";
        }
		actionBar.setTitle(title.trim());
		actionBar.setDisplayShowTitleEnabled(true);
	}
    /**
     * Order matters: the adapter must be set before getCount() and getPageTitle() are used for the
     * tabs, and tab navigation mode must be on before addTab is called.
     */
    private void setupViewPager() {
		pagerAdapter = new TabPagerAdapter();
        viewPager = findViewById(ViewIds.pager);
		viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so up to five fragments and their
        // loaded images stay in memory.
        viewPager.setOffscreenPageLimit(2);
		setupActionBar();
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting the tab calls onTabSelected, which sets the pager to the page it is
				// already on, so the two listeners do not keep calling each other.
				getActionBar().setSelectedNavigationItem(position);
                if(currentTab >=0) {
                    currentTab = position;
                }
			}
        });
		// One tab per page, titled the same way as the pager.
		int size = pagerAdapter.getCount();
        if(size <=0) {
	        AppUtils.showToast(this, "error!");
        }else{
            for (int i = 0; i < size; i++) {
	            ActionBar.Tab tab = getActionBar().newTab();
                tab.setText(pagerAdapter.getPageTitle(i)).setTabListener(this);
	            getActionBar().addTab(tab);
            }
        }
        if(viewPager !=null) {
            // For example, pos2 15 with 12 pages falls back to page 0.
            if(pos2>= size) {
                pos2 = 0;
            }
            viewPager.setCurrentItem(pos2);
        }
	}
    /**
     * Static nested class, so it reaches the activity's loader, handler and player through static
     * fields and accessors, not through an outer instance.
     */
    public static class PageFragment extends Fragment {
        // The fragment argument representing the section number for a fragment.
        public static String SECTION_NUM_KEY = "TAB_SEXTION_NUM";
        /**
         * -1 until onCreateView reads the argument; buildPageText returns "" for a negative page.
         */
        private int pageNum = -1;
        private View rootView = null;
        private TextView sectionLabel = null;
        private ImageView ivFirst,ivSecond,ivThird;
        /**
         * Holds up to three image URLs, one per ImageView.
         */
        private String [] imageUrls;
        /**
         * Builds the text that gets spoken. It matches the first part of bindPageDetails'
         * on-screen text but has no MRT, bus, service or agency lines. RowNumber, stitle, CAT2 and
         * xbody are joined with no null check, so a missing one shows up as the word null. For
         * RowNumber "5", stitle "Zoo" and CAT2 "Park", the text starts "5.Zoo (Park)\n\n".
         */
        private String buildPageText(int pageNum) {
            String s = "";
            if(dataLoader !=null && dataLoader.getCachedLocations() !=null) {
                if (pageNum < 0) {
                    return s;
                } else {
                    // check if exist this record
                    if (dataLoader.getCachedLocations().get(pageNum) == null) {
                        Log.d("TaiwanPlayMap", "no this record at " + pageNum);
                        return s;
                    } else {
                        // get this current record
                        HashMap<String, String> loc = dataLoader.getCachedLocations().get(pageNum);
                        if (loc != null) {
                            s = loc.get("RowNumber") + "." + loc.get("stitle") + " ";
                            s += "(" + loc.get("CAT2") + ")\n\n";                                      // 景點分類(CAT2)
                            s += loc.get("xbody") + "\n\n";										    // 景點描述(內容)
                            // Optional fields are added only when present, each followed by a
                            // blank line; the address and phone get localized labels, the opening
                            // time gets none.
                            if (loc.get("address") != null) {                                        // 地址(address)
                                s += getString(StringResources.str_tp_100_address) + ": ";
                                s += loc.get("address") + "\n\n";
                            }
                            if (loc.get("MEMO_TIME") != null) {                                     // 開放時間(MEMO_TIME)
                                s += loc.get("MEMO_TIME") + "\n\n";
                            }
                            if (loc.get("MEMO_TEL") != null) {                                     // 聯絡方式(MEMO_TEL)
                                s += getString(StringResources.str_tp_100_tel) + ": ";
                                s += loc.get("MEMO_TEL") + "\n\n";
                            }
                        }else{
                            return s;
                        }
                    }
                }
            }
            return s;
        }
        /**
         * Returns the on-screen text and wires this page's buttons as it goes. It returns ""
         * without touching any button unless the loader and cache exist, the activity is live, the
         * view is given and the page index is non-negative. The text also gains MRT, bus, service
         * and agency lines after the buttons are wired.
         */
        private String bindPageDetails(Activity activity, View rootView, int pageNum) {
            String s = "";
            if (dataLoader !=null && dataLoader.getCachedLocations() !=null && (activity !=null && !activity.isFinishing()) && rootView !=null && pageNum>=0) {
                // check if exist this record
                if (dataLoader.getCachedLocations().get(pageNum) == null) {
                    Log.e("TaiwanPlayMap", "no this record at " + pageNum);
                    return s;
                } else {
                    // get this current record
                    HashMap<String, String> loc = dataLoader.getCachedLocations().get(pageNum);
                    if (loc != null) {
                        s = loc.get("RowNumber") + "." + loc.get("stitle") + " ";
                        s += "(" + loc.get("CAT2") + ")\n\n";                                      // 景點分類(CAT2)
                        s += loc.get("xbody") + "\n\n";											// 景點描述(內容)
                        if (loc.get("address") != null) {                                            // 地址(address)
                            s += getString(StringResources.str_tp_100_address) + ": ";
                            s += loc.get("address") + "\n\n";
                        }
                        if (loc.get("MEMO_TIME") != null) {                                         // 開放時間(MEMO_TIME)
                            s += loc.get("MEMO_TIME") + "\n\n";
                        }
                        if (loc.get("MEMO_TEL") != null) {                                         // 聯絡方式(MEMO_TEL)
                            s += getString(StringResources.str_tp_100_tel) + ": ";
                            s += loc.get("MEMO_TEL") + "\n\n";
                        }
                        // open google map
                        Button btnGoogleMap = rootView.findViewById(ViewIds.btn_goto_googlemap);
                        Button btnStreetView = rootView.findViewById(ViewIds.btn_goto_streetview);
                        // A blank or non-numeric coordinate hides the map buttons as a missing one does.
                        if ((loc.get("latitude") !=null) && (loc.get("longitude") !=null)
                                && loc.get("latitude").trim().matches("-?\\d+(\\.\\d+)?") && loc.get("longitude").trim().matches("-?\\d+(\\.\\d+)?")) {
                            final double latitude = Double.parseDouble(loc.get("latitude"));
                            final double longitude = Double.parseDouble(loc.get("longitude"));
                            // For example, latitude "25.0330" and longitude "121.5654" give
                            // "geo:25.033,121.5654?q=25.033,121.5654", since a double prints
                            // without trailing zeros.
                            final String url = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;
                            btnGoogleMap.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        //=== open specific position  with marker ===
                                        Uri uri = Uri.parse(url);
                                        //使用implicit intent，讓其他的程式來處理我們的目的
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);//離開googleMap後，按回上頁時直接回上頁，不會再回到googleMap
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // If no installed app handles the URI, startActivity
                                        // throws ActivityNotFoundException, and the message is
                                        // shown in a dialog here.
                                        AppUtils.showOkDialog(activity, activity.getString(StringResources.str_error)+": " + e.getMessage());
                                    }
                                }
                            });
                            btnGoogleMap.setVisibility(View.VISIBLE);
                            // For example, "google.streetview:cbll=25.033,121.5654&cbp=0".
                            final String streetViewUrl = "google.streetview:cbll="+
                                    latitude+","+
                                    longitude+
                                    "&cbp=0";
                            btnStreetView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Uri uri = Uri.parse(streetViewUrl);
                                        //使用implicit intent，讓其他的程式來處理我們的目的
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppUtils.showOkDialog(activity, activity.getString(StringResources.str_error) + ": " + e.getMessage());
                                    }
                                }
                            });
                            btnGoogleMap.setVisibility(View.VISIBLE);
                        }else{
                            btnGoogleMap.setVisibility(View.GONE);
                            btnStreetView.setVisibility(View.GONE);
                        }
                        // open web
                        Button btnWebUrl = rootView.findViewById(ViewIds.btn_web_url);
                        final String webUrl = loc.get("xurl");									// 相關網頁(xurl);
                        // A missing or blank xurl hides the button, so no click can parse an empty
                        // address.
                        if(webUrl==null || webUrl.trim().isEmpty()) {
                            btnWebUrl.setVisibility(View.GONE);
                        }else {
                            btnWebUrl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Uri.parse does not check the address; a URL that no app
                                        // can open fails only in startActivity and ends in the
                                        // dialog below.
                                        intent.setData(Uri.parse(webUrl));
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppUtils.showOkDialog(activity, activity.getString(StringResources.str_error) + ": " + e.getMessage());
                                    }
                                }
                            });
                            btnWebUrl.setVisibility(View.VISIBLE);
                        }
                        // play audio
                        Button btnAudio = rootView.findViewById(ViewIds.btn_audio);
                        final Button btnAudioStop = rootView.findViewById(ViewIds.btn_audio_stop);
                        // Streamed audio is used only when the count is exactly "1"; any other
                        // count, such as "2", makes the button speak the page text instead. With
                        // count 1 but a blank URL, setupAudio returns early and no click listener
                        // is set on the button.
                        if (loc.get("file_audio_count") !=null && loc.get("file_audio_count").equals("1")) {
                            int audioCount = Integer.parseInt( loc.get("file_audio_count") );
                            String audioUrl = loc.get("file_audio_url");
                            setupAudio(rootView, audioCount, audioUrl);
                        }else{
                            btnAudio.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The handler runs messages in the order they were sent, so
                                    // the stop (3145985) is handled before the speak request
                                    // (3145987).
                                    if(getHandler() !=null) {
                                        // stop audio
                                        Message msg = new Message();
                                        msg.what = 3145985;
                                        getHandler().sendMessage(msg);
                                    }
                                    // Speaks the buildPageText version, so the MRT, bus and agency
                                    // lines added below are shown on screen but not read aloud.
                                    String s = getPageText(PageFragment.this, pageNum);
                                    if(s !=null && !s.trim().isEmpty() && getHandler() !=null) {
                                        Message message2 = new Message();
                                        message2.what = 3145987;
                                        message2.obj = s;
                                        getHandler().sendMessage(message2);
                                    }
                                }
                            });
                        }
                        // Sends the same stop code as the speech button, silencing both the stream
                        // and the speech.
                        btnAudioStop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(getHandler() != null) {
                                    Message msg = new Message();
                                    msg.what = 3145985;
                                    getHandler().sendMessage(msg);
                                }
                            }
                        });
                        // These lines are added after the buttons are wired and appear only in the
                        // on-screen text.
                        if (loc.get("MRT") != null) {                                           // 捷運(MRT)
                            s += getString(StringResources.str_tp_100_mrt) + ": ";
                            s += loc.get("MRT") + "\n\n";
                        }
                        if (loc.get("info") != null) {                                          // 公車資訊(info)
                            s += getString(StringResources.str_tp_100_bus_info) + ": ";
                            s += loc.get("info") + "\n\n";
                        }
                        if (loc.get("serviceType") != null) {                                    // 無障礙公廁(serviceType)
                            s += loc.get("serviceType") + "\n\n";
                        }
                        if (loc.get("idpt") != null) {
                            s += getString(StringResources.str_tp_100_gov) + ": ";					    // 主管機關(idpt)
                            s += loc.get("idpt") + "\n\n";
                        }

                        // to make image
                        String strFileImageCount = loc.get("file_image_count");
                        if (strFileImageCount !=null && !strFileImageCount.equals("0")) {
                            String strFileImageUrls = loc.get("file_image_url");
                            // A fresh array on each bind, so any unused slot stays null and its
                            // ImageView is left untouched.
                            imageUrls = new String[3];
                            final String [] arr = strFileImageUrls.split(",");
                            if(arr!=null && arr.length>=1) {
                                for(int i=0; i<arr.length; i++) {
                                    if(i >=3) {
                                        Log.e("TaiwanPlayMap", "bypass! page=" + pageNum + ", image number is " + arr.length + " > 3");
                                        break;
                                    }else{
                                        imageUrls[i] = arr[i];
                                    }
                                }
                            }
                            if(imageUrls !=null) {
                                if(imageUrls[0] !=null) {
                                    loadImage(0, imageUrls[0]);
                                }
                                if(imageUrls[1] !=null) {
                                    loadImage(1, imageUrls[1]);
                                }
                                if(imageUrls[2] !=null) {
                                    loadImage(2, imageUrls[2]);
                                }
                            }
                        }
                    }
                }
            }
            return s;
        }//end of bindPageDetails
        /**
         * Only an audio count of 1 with a non-blank URL wires the button. On click it checks the
         * network, asks the handler to stop speech, releases any previous shared player, then
         * creates and starts a new one. When the stream cannot be opened, it speaks the page text
         * instead.
         */
        private void setupAudio(View view, int audioCount, final String audioUrl) {
            if(audioCount !=1 || audioUrl ==null || audioUrl.trim().isEmpty()) {
                // just return
                return;
            }
            Button btnAudio = view.findViewById(ViewIds.btn_audio);
            btnAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no connection the click ends at a dialog; nothing is played or spoken.
                    boolean ret = AppUtils.isNetworkConnected(getActivity());
                    if (!ret) {
                        // notify no internet connection
                        AppUtils.showOkDialog(getActivity(), getString(StringResources.no_internet_connection));
                        return;
                    }
                    // stop text to speech
                    if(getHandler() !=null) {
                        Message msg = new Message();
                        msg.what = 3145986;
                        getHandler().sendMessage(msg);
                    }
                    // stop if exist previous sound
                    if (player !=null) {
                        synchronized (this) {
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            player.release();
                            player = null;
                        }
                    }
                    player = new MediaPlayer();
                    Uri uri;
                    try {
                        uri = Uri.parse(audioUrl);
                        synchronized (this) {
                            // MediaPlayer.create returns null when the source cannot be prepared,
                            // which leads to the fallback branch below.
                            player = MediaPlayer.create(getActivity(), uri);
                            if (player != null) {
                                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                player.start();
                            } else {
                                // Shows the failing URI in a toast, then speaks this page's text
                                // in place of the audio.
                                AppUtils.showToastOfLength(getActivity(), false, getString(StringResources.unknown_error) + "\n" + uri);
                                // AUDIO cannot open
                                String s = getPageText(PageFragment.this, getPageNum(PageFragment.this));
                                if(s !=null && !s.trim().isEmpty() && getHandler() !=null) {
                                    Message message2 = new Message();
                                    message2.what = 3145987;
                                    message2.obj = s;
                                    getHandler().sendMessage(message2);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.showToastOfLength(getActivity(), false, e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
        static ImageView getIvSecond(PageFragment fragment) {
            return fragment.ivSecond;
        }
        /**
         * Static accessors used from the anonymous click listeners, which pass this fragment
         * explicitly.
         */
        static int getPageNum(PageFragment fragment) {
            return fragment.pageNum;
        }
        static String getPageText(PageFragment fragment, int pageNum) {
            return fragment.buildPageText(pageNum);
        }
        /**
         * Indexes 0, 1 and 2 map to the three image views; any other index is ignored. Picasso
         * loads the image asynchronously. On success the view is shown and handed to
         * ImageViewActivity's viewer with the loaded bitmap; on error the view is hidden.
         */
        private void loadImage(int index, String url) {
            final ImageView iv;
            if(index==0) {
                iv = ivFirst;
            }else if(index==1) {
                iv = ivSecond;
            }else if(index==2) {
                iv = ivThird;
            }else{
                return;
            }
            // A view missing from the layout is only logged, and the other images still load.
            if(iv ==null) {
                Log.e("TaiwanPlayMap", "iv == null at " + index + "(page_num=" + pageNum + ")");
                return;
            }
            if(url==null || url.trim().isEmpty()) {
                iv.setVisibility(View.GONE);
            }else {
                // load from url
                Picasso.get().load(url).into(iv, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        iv.setVisibility(View.VISIBLE);
                        iv.requestLayout();
                        iv.invalidate();
                        // to setup viewer
                        ImageViewActivity.setupViewer(getActivity(), iv, ((BitmapDrawable)iv.getDrawable()).getBitmap());
                    }
                    @Override
                    public void onError(Exception e1) {
                        iv.setVisibility(View.GONE);
                    }
                });
            }
        }
	    /**
	     * The image views must be found before bindPageDetails runs, because loadImage reads them
	     * while the text is being built.
	     */
	    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // get arguments
            pageNum = getArguments().getInt(SECTION_NUM_KEY);
            rootView = inflater.inflate(LayoutRes.fragment_main_dummy_taipei100, container, false);
            sectionLabel = rootView.findViewById(ViewIds.section_label);
            ivFirst = rootView.findViewById(ViewIds.iv0);
            ivSecond = rootView.findViewById(ViewIds.iv1);
            ivThird = rootView.findViewById(ViewIds.iv2);
            if(sectionLabel !=null) {
                String s = "";
                if(getDataLoader() !=null && getDataLoader().getCachedLocations() !=null) {
                    // Without cached locations the label is set to an empty string and no buttons
                    // are wired.
                    s = bindPageDetails(getActivity(), rootView, pageNum);
                }
                sectionLabel.setText(s);
            }
            return rootView;
        }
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
        public void onStart() {
            super.onStart();
        }
        @Override
        public void onStop() {
            super.onStop();
        }
    }//end of PageFragment
    /**
     * Does nothing for null or blank text, or when the speaker has not been built.
     */
    private void speak(String text) {
        if (text!=null && !text.trim().isEmpty() && speaker != null) {
            // text to speech
            speaker.stopSpeaking();
            speaker.setText(text);
            // All pending callbacks and messages are cleared, including earlier queued speech, so
            // only the newest text is spoken. The speaker runs as a Runnable 100 ms later, after
            // the stopSpeaking above.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(speaker, 100);
        }
    }
    /**
     * Reached from the back press callback and from the exit, back and home menu items. Speech and
     * audio are released before finish(), so onDestroy later finds the speaker already null.
     */
    public void exitActivity() {
        // stop text to speech
        if(speaker!=null) {
            speaker.shutdown();
            speaker = null;
        }
        if (player != null) {
            synchronized (this) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        }
        finish();
    }
    //---------------------------------------------
    // events
    //---------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the options menu for the new configuration.
        invalidateOptionsMenu();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_main_taipei100);
        // Registered with this activity as its lifecycle owner, so back presses go to exitActivity
        // only while this screen is active.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button press
                exitActivity();
            }
        });
        // The launching intent must carry extras; title, db_keyword, pos1 and pos2 fall back to ""
        // or 0. prefKey is the preference key under which onPause stores the current tab. For
        // example, keyword "park" gives "TaiwanPlayMaptw100_park".
        title = getIntent().getExtras().getString("title", "").trim();
        dbKeyword = getIntent().getExtras().getString("db_keyword", "").trim();
        pos1 = getIntent().getExtras().getInt("pos1", 0);
        pos2 = getIntent().getExtras().getInt("pos2", 0);
        prefKey = "TaiwanPlayMaptw100_" + dbKeyword;
        // handler
        if(handler!=null) {
            // The old handler belongs to the previous instance; clearing its queue keeps its
            // pending messages and speech from acting on a replaced screen.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        handler = new MainHandler();
        // Read from the stored preference, which the language menu items write before they
        // recreate.
        language = AppUtils.getLanguageIndex(this);
        // dataLoader and handler are static and outlive recreate(). The loader is built when null
        // or holding no locations, so a load always reports to this screen's handler in the current
        // language. Language switches and exit null it so the next onCreate builds a fresh one.
        if(dataLoader == null || dataLoader.getCachedLocations() == null) {
            dataLoader = new TravelLocationManager(this, handler, language);
        }
        // With no cached locations this pass only starts loading and returns early, so no pager,
        // tabs or TtsSpeaker are built. speaker stays null until a later onCreate finds the
        // cache filled, which is why the handler checks the speaker for null.
        if(dataLoader.getCachedLocations()==null) {
            // init layout
            if(progressDialog ==null) {
                // Cannot be cancelled, so it stays up until a pass with cached locations dismisses
                // it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            // ready to get location
            dataLoader.loadLocations();
            return;
        }else{
            setupViewPager();
            if(progressDialog !=null) {
                progressDialog.dismiss();
            }
        }
        // tts
        speaker = new TtsSpeaker(this, language);
    }//end of onCreate
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the report, language, exit and back items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(Menu2.menu_tw_tp_share, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onDestroy() {
        // The shared player and the static dialog would otherwise carry over to the next instance,
        // so they are cleared here along with this instance's speaker.
        super.onDestroy();
        if (player != null) {
            synchronized (this) {
                if (player.isPlaying()) {
                    player.stop();
                    player = null;
                }
            }
        }
        // stop text to speech
        if(speaker!=null) {
            speaker.shutdown();
        }
        speaker = null;
        // The loading dialog belongs to this screen's window, so the next loading pass makes its own.
        if(progressDialog !=null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.gc();
        int id = item.getItemId();
        if (id == ViewIds.menu_report) {
            String s = getActionBar().getTitle().toString();
            // The report body holds the report label, the action bar title and the current tab
            // title, e.g. "<label>: \nParks(12) - 3.Zoo\n"; no tab title while still loading.
            s = getString(StringResources.str_report_error_page) + ": \n" + s + " - " + (pagerAdapter != null ? pagerAdapter.getPageTitle(viewPager.getCurrentItem()) : "") + "\n";
            AppUtils appUtils = new AppUtils();
            appUtils.sendErrorReport(this, getActionBar().getTitle().toString(), s);
        }else
        if (id == ViewIds.menu_big5) {
            // Choosing the current language does nothing. Otherwise the saved page for this
            // keyword is reset to 0, the index is stored so onCreate's getLanguageIndex returns
            // it, and recreate() leads to a fresh load in the new language.
            if(language !=1) {
                language = 1;
                AppUtils.setPrefInt(this, prefKey, 0);
                AppUtils.setLanguageIndex(this, language);
                AppUtils.showToast(this, getString(StringResources.please_wait));
                if(dataLoader !=null) {
                    dataLoader.clearCache();
                    dataLoader = null;
                }
                // re-create
                recreate();
            }
        }else if (id == ViewIds.menu_gb) {
            // Same steps as the Big5 item, for index 2.
            if(language !=2) {
                language = 2;
                AppUtils.setPrefInt(this, prefKey, 0);
                AppUtils.setLanguageIndex(this, language);
                AppUtils.showToast(this, getString(StringResources.please_wait));
                if(dataLoader !=null) {
                    dataLoader.clearCache();
                    dataLoader = null;
                }
                // re-create
                recreate();
            }
        }else if (id == ViewIds.menu_en) {
            // Same steps as the Big5 item, for index 0.
            if(language !=0) {
                language = 0;
                AppUtils.setPrefInt(this, prefKey, 0);
                AppUtils.setLanguageIndex(this, language);
                AppUtils.showToast(this, getString(StringResources.please_wait));
                if(dataLoader !=null) {
                    dataLoader.clearCache();
                    dataLoader = null;
                }
                // re-create
                recreate();
            }
        }else if (id == ViewIds.menu_exit) {
            // Exit drops the cache, so the next visit loads again; the back and home items keep
            // it, so reopening shows the pages at once.
            if (dataLoader != null) {
                dataLoader.clearCache();
                dataLoader = null;
            }
            setResult(RESULT_CANCELED);
            exitActivity();
        }else if (id == ViewIds.menu_back || id == android.R.id.home) {
            exitActivity();
        }else {
            // Items not handled here go to the superclass; every handled item returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(viewPager !=null) {
            // Stores the visible page under prefKey.
            currentTab = viewPager.getCurrentItem();
            AppUtils.setPrefInt(this, prefKey, currentTab);
        }
        // stop handler
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The loading dialog stays up until the pages are built.
        if(progressDialog !=null && pagerAdapter !=null) {
            progressDialog.dismiss();
        }
        if(pagerAdapter !=null) {
            // Makes the pager check getCount() again against the current cache.
            pagerAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared player so a stream stops once the screen is no longer visible.
        if (player != null) {
            synchronized (this) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        }
        System.gc();
    }
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	@Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    	// Moves the pager to the tapped tab; the page listener then selects the same tab again,
    	// which changes nothing.
    	int position = tab.getPosition();
        if(viewPager !=null) {
            viewPager.setCurrentItem(position);
        }
        currentTab = position;
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
}

/*
 * Shows one restaurant from RestaurantRepository's list, chosen by index extras in the launching
 * intent. onCreate checks those extras and the list bounds first. It then fills the title, the
 * content text with an optional distance line, the website line and up to three Picasso-loaded
 * images, and binds the navigation buttons when coordinates exist. The map fragment's asynchronous
 * onMapReady callback sets up the map and places a marker and the camera at the same coordinates.
 * The menu reads the name and description aloud through a static TtsSpeaker, via a message to the
 * inner handler, or shares the content text; back and home both end in finishWithResult.
 */
package com.cyvirel.taipeimrt.radar.restaurantradar;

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
import com.cyvirel.taipeimrt.radar.restaurantradar.define.TW_Restaurant_Info_item;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.resources.AppUtils;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;
import app.R;

import app.ads.TtsSpeaker;

import app.restaurant.RestaurantRepository;

public class ContentActivity_restaurant extends AppCompatActivity implements OnMapReadyCallback {
	private MapFragment mapFragment;
	/**
	 * keywordPos must be non-negative or the screen closes, though nothing else in this class
	 * reads it after that check. listPos only numbers the title, and realPos indexes the
	 * repository list.
	 */
	private int keywordPos = 0;
	private int listPos = -1;
	private int realPos = -1;
	private MessageHandler handler=new MessageHandler();
	/**
	 * This field is static, so every instance of this activity shares one speaker. onCreate
	 * creates it only when it is null, and onDestroy sets it back to null.
	 */
	private static TtsSpeaker speechTask;
	private int screenWidth=0;
	private int screenHeight=0;

	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	String latitude="";
	String longitude="";
	String titleText=null;
	/**
	 * shareText starts as the numbered full description and may get a distance line in front of
	 * it. The content view shows it, and both share paths send it.
	 */
	String shareText= null;
	String weblinkText = null;
	String readText="";
	String socialText1="";
	String socialText2="";
	String socialText3="";
	private TextView contentTextView=null; //全文描述
	private TextView weblinkTextView=null; //網址
	
	private GoogleMap googleMap = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_rader);

		// register back-press via OnBackPressedDispatcher.
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				finishWithResult();
			}
		});
		
		final Bundle data = getIntent().getExtras();
		if(data!=null){
			realPos = data.getInt("i_new_real_pos_in_jobj",-1);
		}
		// If the intent has no extras, realPos stays -1 and the screen finishes here, so the later
		// data.getInt calls only run with non-null extras.
		if(realPos<0){
			// index is invalid
			finish();
			return;
		}
		
		keywordPos = data.getInt("i_keyword_pos", -1);
		if(keywordPos<0){
			// keywordPos is invalid
			finish();
			return;
		}
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		
		// When lv_pos is absent, the list number falls back to realPos. For example, lv_pos 4
		// gives the title "(5)Name".
		listPos = data.getInt("lv_pos", -1);
		if(listPos<=-1)
			listPos=realPos;
		
		// The index is checked against the repository list before get, so an empty or shorter list
		// closes the screen instead of throwing.
		if(RestaurantRepository.getRestaurants()==null || realPos>=RestaurantRepository.getRestaurants().size()){
			finish();
			return;
		}
		final TW_Restaurant_Info_item restaurant=(TW_Restaurant_Info_item) RestaurantRepository.getRestaurants().get(realPos);
		if(restaurant==null){
			// no restaurant at realPos
			finish();
			return;
		}
		
		// prepare text to speak
		if(speechTask==null)
			speechTask=new TtsSpeaker(this, 1);
		
		titleText="("+(listPos + 1)+")"+restaurant.getName();
		shareText="("+(listPos + 1)+")"+restaurant.getFullDescription(this);
		// readText is the text spoken when the TTS menu item is chosen.
		readText=restaurant.getName()+" "+restaurant.getDescription();

		// Py is read as latitude and Px as longitude, and both are kept as strings for
		// updateMapCamera to parse again later.
		latitude=restaurant.getPy();
		longitude=restaurant.getPx();

		weblinkText=restaurant.getWebsite();
		weblinkTextView = findViewById(R.id.tv_weblink);
		// A blank website hides its line; otherwise the line is the website label string, a colon,
		// then the address.
		if(weblinkText ==null || weblinkText.trim().isEmpty()) {
			weblinkTextView.setVisibility(View.GONE);
		}else{
			weblinkText=getString(R.string.website)+":"+ weblinkText;
			weblinkTextView.setText(weblinkText);
		}

		imageView1 =  findViewById(R.id.iv1);
		imageView2 =  findViewById(R.id.iv2);
		imageView3 =  findViewById(R.id.iv3);
		// Sets each image view's width from the screen size before any image request starts.
		resizeImageViews();
		String strImg1 = AppUtils.toHttps(restaurant.getPicture1());
		String strImg2 = AppUtils.toHttps(restaurant.getPicture2());
		String strImg3 = AppUtils.toHttps(restaurant.getPicture3());

		// A null or blank URL hides the view without making a request.
		if(strImg1 ==null || strImg1.trim().isEmpty()){
			imageView1.setVisibility(View.GONE);
		} else {
			// load image asynchronously
			Picasso.get().load(strImg1).into(imageView1, new Callback() {
				@Override
				public void onSuccess() {
					// On success the view is shown and laid out again, and its loaded bitmap is
					// handed to ImageViewActivity.setupViewer together with the view.
					imageView1.setVisibility(View.VISIBLE);
					imageView1.requestLayout();
					imageView1.invalidate();
					ImageViewActivity.setupViewer(
							ContentActivity_restaurant.this,
							imageView1,
							((BitmapDrawable) imageView1.getDrawable()).getBitmap());

				}

				@Override
				public void onError(Exception ex)
				{
					// A failed load hides the view, so no empty image slot remains.
					imageView1.setVisibility(View.GONE);
				}
			});

		}

		// The second and third images follow the same load-or-hide steps as the first.
		if(strImg2 ==null || strImg2.trim().isEmpty()){
			imageView2.setVisibility(View.GONE);
		} else {
			Picasso.get().load(strImg2).into(imageView2, new Callback() {
				@Override
				public void onSuccess() {
					imageView2.setVisibility(View.VISIBLE);
					imageView2.requestLayout();
					imageView2.invalidate();
					ImageViewActivity.setupViewer(
							ContentActivity_restaurant.this,
							imageView2,
							((BitmapDrawable) imageView2.getDrawable()).getBitmap());
				}

				@Override
				public void onError(Exception ex)
				{
					imageView2.setVisibility(View.GONE);
				}
			});
		}

		if(strImg3 ==null || strImg3.trim().isEmpty()){
			imageView3.setVisibility(View.GONE);
		} else {
			Picasso.get().load(strImg3).into(imageView3, new Callback() {
				@Override
				public void onSuccess() {
					imageView3.setVisibility(View.VISIBLE);
					imageView3.requestLayout();
					imageView3.invalidate();
					ImageViewActivity.setupViewer(
							ContentActivity_restaurant.this,
							imageView3,
							((BitmapDrawable) imageView3.getDrawable()).getBitmap());
				}

				@Override
				public void onError(Exception ex)
				{
					imageView3.setVisibility(View.GONE);
				}
			});
		}

		final Button btnRouteFrom= findViewById(R.id.btn_goto_googlemap);
		final Button btnRouteSV= findViewById(R.id.btn_goto_streetview);
		// Both coordinates must be non-empty; otherwise both navigation buttons are hidden. Text
		// that is not a number makes parseDouble throw NumberFormatException.
		if(latitude !=null && longitude !=null && !latitude.isEmpty() && !longitude.isEmpty()){
			final double to_lat=Double.parseDouble(latitude);
			final double to_lon=Double.parseDouble(longitude);
			MapUtils.bindNavButtons(this, btnRouteFrom, btnRouteSV, to_lat, to_lon);
			if(LocationMapHelper.lastLocation !=null){
				// A distance is added only when a last location is known and the result is not
				// negative.
				double distMeter = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation, to_lat, to_lon);
				if(distMeter >= 0) {
					String distStr;
					// For example, 1500 m becomes "~" + decimalFormat of 1.5 + the km string, and
					// 850 m becomes "~" + integerFormat of 850 + the m string.
					if (distMeter >= 1000)
						distStr = "~"+ LocationMapHelper.decimalFormat.format(distMeter/1000) +getString(R.string.str_km);
					else
						distStr = "~" + LocationMapHelper.integerFormat.format(distMeter) + getString(R.string.str_m);
					// The distance line is prepended, so it is the first line of both the content
					// view and the shared text.
					shareText=getString(R.string.str_dist_to_you)+": "+distStr+"\n\n"+shareText;
				}
			}
		}else{
			btnRouteFrom.setVisibility(View.GONE);
			btnRouteSV.setVisibility(View.GONE);
		}
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(titleText);
		//get content text view id
		contentTextView = findViewById(R.id.tv_content);
		contentTextView.setText(shareText);

		// The map load starts last, after all the text has been set.
		showMapFragment();
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// A null map only logs and shows a toast, which leaves googleMap null so initMap and
		// updateMapCamera do nothing.
		if(map==null) {
			Log.e("TaiwanPlayMap", "error! map==null.");
			AppUtils.showToast(this, "error! map==null.");
			return;
		}

		googleMap=map;
		initMap();
	}

	
	private void initMap(){
		if(googleMap==null)
			return;

		LocationMapHelper.setupMap(this, googleMap, true, true, false, false);

		updateMapCamera();
	}
	
	private void updateMapCamera(){
		// Adds a marker with an empty title and snippet, then moves the camera there at zoom 17.
		if (googleMap!=null && latitude !=null && !latitude.isEmpty()
				&& longitude !=null && !longitude.isEmpty()) {
			double dLat = Double.parseDouble(latitude);
			double dLng = Double.parseDouble(longitude);
			// Add a marker at the item location.
			MapUtils.addDefaultMarker(googleMap, dLat, dLng, "", "", false, 0f);
			// move camera
			MapUtils.moveCameraTo(googleMap, dLat, dLng, 17, false);
		}
	}
	
	private void resizeMapFragment() {
		ViewGroup.LayoutParams mapFragmentLP=mapFragment.getView().getLayoutParams();
		// The map height is set to the screen width in pixels; for example, a 1080-pixel-wide
		// screen gets a 1080-pixel-tall map.
		mapFragmentLP.height=screenWidth;
		mapFragment.getView().setLayoutParams(mapFragmentLP);
	}
	
	// width of each image view is the shorter side of the screen
	private void resizeImageViews() {
        // For example, 1920x1080 and 1080x1920 screens both give each image view a width of 1080.
        if(screenWidth >= screenHeight) {
            imageView1.getLayoutParams().width = screenHeight;
            imageView2.getLayoutParams().width = screenHeight;
            imageView3.getLayoutParams().width = screenHeight;
        }else {
            imageView1.getLayoutParams().width = screenWidth;
            imageView2.getLayoutParams().width = screenWidth;
            imageView3.getLayoutParams().width = screenWidth;
        }
		
		
		imageView1.requestLayout();
		imageView2.requestLayout();
		imageView3.requestLayout();
	}
	
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_content_radar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	protected void onStop() {
		// Leaving the screen stops any speech in progress but keeps the engine, which onDestroy
		// shuts down.
		super.onStop();
		// Stop the speech engine
		if (speechTask != null)
			speechTask.stopSpeaking();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop the speech engine
		if(speechTask!=null){
			speechTask.shutdown();
		}
		
		// Clearing the static field makes the next onCreate build a new speaker.
		speechTask=null;
		System.gc();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For request code 2457, a granted first result recreates the activity, which rebuilds it
		// from the same intent. Denied or empty results show a toast and close the screen.
		if (requestCode == 2457) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				recreate();
				return;
			}
			AppUtils.showToastOfLength(this, true, "Permission denied.\nplease allow app to access gps.");
			finish();
		}
	}

	private class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
		    
		    // Messages that arrive after the screen starts finishing are ignored.
		    if (ContentActivity_restaurant.this.isFinishing())
            {
		        Log.e("TaiwanPlayMap", "bypass because this activity was finished.");
                return;
            }
            
			// Only 3145987 is handled; onOptionsItemSelected sends it, and any other message is
			// dropped.
			switch(msg.what){
			case 3145987: // speak request
				speak(readText);
				break;
			}
		}
	}
	
	/**
	 * Null or blank text is ignored. Otherwise the trimmed text goes to the speaker, which is then
	 * posted to the handler as a Runnable.
	 */
	synchronized private void speak(String text) {
		if(text == null)
			return;
		
		text=text.trim();
		if(text.isEmpty())
			return;

		// Get the engine ready to talk
		if (null != speechTask) {
			speechTask.setText(text);
			handler.post(speechTask);
		}
	}
	
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // The TTS item sends a message instead of calling speak directly, so the handler's
       // finishing check applies.
       if (item.getItemId() == R.id.action_tts) {
        	if(handler!=null){
        		Message msg=new Message();
        		msg.what=3145987;
        		handler.sendMessage(msg);
        	}
       }else if (item.getItemId() == R.id.menu_share) { 
           // When the share text is blank, the item is consumed and returns true without opening a
           // chooser.
           if(shareText==null || shareText.trim().isEmpty()) {
               return true;
           }
           Intent intent = new Intent(Intent.ACTION_SEND);
           intent.setType("text/plain");
           intent.putExtra(Intent.EXTRA_SUBJECT, titleText);
           intent.putExtra(Intent.EXTRA_TEXT, shareText);
           startActivity(Intent.createChooser(intent, "Share via"));
       }else if( item.getItemId() == R.id.action_back || item.getItemId() == android.R.id.home) {
		   finishWithResult();
		}
       
        // Every other path, including a share that opened a chooser, falls through to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

	// share actionProvider 提供系統分享畫面
	private android.content.Intent buildShareIntent() {
		// Returns null when there is nothing to share or building the intent throws, so the share
		// provider may receive null.
		try {
			if (shareText == null || shareText.trim().isEmpty())
				return null;
			android.content.Intent shareIntent = new android.content.Intent();
			shareIntent.setAction(android.content.Intent.ACTION_SEND);
			shareIntent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					shareText
			);
			shareIntent.setType("text/plain");
			return shareIntent;
		}catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 找到选单中的分享项目
		android.view.MenuItem shareItem = menu.findItem(R.id.menu_share);
		if(shareItem!=null) {
			// 从分享项目中找到ActionProvider物件
			ShareActionProvider shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
			// 设定分享行为
			if(shareProvider!=null) {
				shareProvider.setShareIntent(buildShareIntent());
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public void finishWithResult(){
		// Both back and home come here, so the caller always gets RESULT_OK.
		if(speechTask!=null){
			speechTask.shutdown();
		}
		// pass result back to the calling activity
		setResult(RESULT_OK);
		finish();
	}

	private void showMapFragment() {
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.fragment_map);
		final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if(fragmentTransaction!=null){
        	// Steps run in this order: resize, set the animations, show, request the map
        	// asynchronously, then commit.
        	resizeMapFragment();
        	fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            fragmentTransaction.show(mapFragment);
            loadMapFragment();
            fragmentTransaction.commit();
        }
	}
	
	private void loadMapFragment() {
		// The fragment is looked up again; if it is missing, a toast and a log entry replace the
		// async request, so onMapReady is never called.
		mapFragment = (MapFragment) this.getFragmentManager().findFragmentById(R.id.fragment_map);
		if (mapFragment == null) {
			AppUtils.showToast(this, "error, map fragment is miss.");
			Log.e("TaiwanPlayMap", "error, map fragment is miss.");
			return;
		}

		// map is created asynchronously; see onMapReady
		mapFragment.getMapAsync(this);
	}
}

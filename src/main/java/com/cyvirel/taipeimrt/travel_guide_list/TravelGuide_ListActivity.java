/*
 * Shows a numbered list of travel guide categories and opens a second list screen for the tapped
 * one, while listening for location fixes. onStart builds each label from the names array, adding
 * a count from PlaceListStore when it is not blank or "0", and a tap hands that position's keyword
 * and name to TravelGuide_ListActivity_Second. Location updates are registered in onCreate and
 * onRestart and stopped in onStop, and each non-null fix is stored in the static
 * LocationMapHelper.lastLocation. The language menu items save an index through AppUtils and
 * recreate the activity so it reloads its text.
 */
package com.cyvirel.taipeimrt.travel_guide_list;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.resources.AppUtils;
import app.resources.LayoutRes;
import app.resources.LocationMapHelper;
import app.resources.Menu2;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.ads.PlaceListStore;

public class TravelGuide_ListActivity extends AppCompatActivity
implements LocationListener
{
	private ListView listView;
	/**
	 * 0 means English, 1 big5 and 2 gb, matching the three language menu items; onStart reloads it
	 * from the saved setting.
	 */
	private int langIndex=0;
	/**
	 * itemNames and itemKeywords are parallel resource arrays: the entries at one list position
	 * name a category and give the keyword passed on for it.
	 */
	private String[]	itemNames ;
	private String[]	itemKeywords;
	private String[]	itemLabels;
	
	/**
	 * Only position is bounds-checked against itemNames, so itemKeywords must have at least as
	 * many entries.
	 */
	private synchronized void openDetail(int position)
	{
		if (position >= itemNames.length)
			return ;
		Intent it =new Intent();
		it.setClass(this, TravelGuide_ListActivity_Second.class);
		it.putExtra("db_keyword", itemKeywords[position]);
		
		it.putExtra("pos1", position);
		it.putExtra("title", itemNames[position]);
		this.startActivity(it);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.listview_travelguide_mainlist);
		listView = findViewById(ViewIds.list);
		//add a back button to actionbar
		ActionBar sb =this.getSupportActionBar();
		sb.setDisplayHomeAsUpEnabled(true);
		sb.setDisplayShowTitleEnabled(true);
		sb.setDisplayUseLogoEnabled (true);
		sb.setTitle(this.getString(StringResources.item_travelguide));
		
		// Registers this activity as the listener; onStop unregisters it and resets the fix count,
		// and onRestart registers it again.
		LocationMapHelper.startLocation(TravelGuide_ListActivity.this, TravelGuide_ListActivity.this, null,-1);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(Menu2.menu_listview1, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		
		String message=	getString(StringResources.onLocationChanged);
		if (location!=null)
		{
			LocationMapHelper.lastLocation=location;
			
			// The counter is static, so it counts across screens; onStop resets it. Only the first
			// two fixes since the list was shown show a toast, and later ones update the location
			// silently.
			LocationMapHelper.locationRequestCount++;
			if (LocationMapHelper.locationRequestCount <= 2)
			AppUtils.showToastOfLength (this, false, message+"("+	LocationMapHelper.locationRequestCount+")");
			
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemID=item.getItemId();
		
		if (itemID == ViewIds.menu_big5) 
		{
			// Each language item acts only when it differs from the current index; recreate runs
			// onCreate and onStart again, so the titles and list labels reload in the new
			// language.
			if (langIndex!=1)
			{
				langIndex=1;
				AppUtils.setLanguageIndex(this,langIndex);
				recreate();
			}
			
		}
		else if (itemID == ViewIds.menu_gb) 
		{
			if (langIndex!=2)
			{
				langIndex=2;
				AppUtils.setLanguageIndex(this,langIndex);
				recreate();
			}
		}
		else if (itemID == ViewIds.menu_en) 
		{
			if (langIndex!=0)
			{
				langIndex=0;
				AppUtils.setLanguageIndex(this,langIndex);
				recreate();
			}
		}
		else if (itemID == ViewIds.menu_report)
		{
			String content=this.getString(StringResources.str_report_error_page)+": \n";
			content+="List";
			content+="\n";
			 
			AppUtils au =new AppUtils();
			au.sendErrorReport(this, "List", content);
		}
		else if (itemID == ViewIds.menu_home
				|| itemID ==	ViewIds.menu_exit
				|| itemID ==android.R.id.home)
		{
			// The home and exit menu items and the action bar's up arrow all just close this
			// screen.
			this.finish();
		}
		else if (itemID==ViewIds.menu_about)
		{
			AppUtils au =new AppUtils();
			au.showAboutDialog(TravelGuide_ListActivity.this);
			
			
			
		}
		else
		{
			return super.onOptionsItemSelected(item);
			
		}
		return true;
	}
	
	@Override
	public void onProviderDisabled(String arg0) {
		AppUtils.showMessageDialog(this, true, true, this.getString(StringResources.gps_not_enable));
	}
	@Override
	public void onProviderEnabled(String arg0) {
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			// Only request code 2457 is acted on. Recreating runs onCreate again, which calls
			// startLocation now that the permission is held; a denial or an empty result leaves
			// the screen as it is.
			case 2457:
			{
				// reload the screen once location permission is granted
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					this.recreate();
					
				}
				return;
			}
			
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Reading the language and the arrays here rather than in onCreate means that every return
		// to the screen rebuilds the labels, including the PlaceListStore counts.
		langIndex = AppUtils.getLanguageIndex(this);
		itemKeywords =this.getResources().getStringArray(ResourceIds.db_keyword);
		itemNames=this.getResources().getStringArray(ResourceIds.listitem);
		
		
		itemLabels=new String[itemNames.length];
		for (int i=0;i<itemNames.length;i++)
			
		{
			//insert number.
			itemLabels[i]="["+(i+1)+"] ";
			
			itemLabels[i]+=itemNames[i];
			
			// The loaded records are indexed by the same position i as itemNames, so the array
			// needs at least as many entries.
			String[] list =PlaceListStore.loadRecords(this);
			if (list!=null)
			{
				// Example: the third item named "X" with a record of "12" reads "[3] X(12)"; a
				// null, blank or "0" record leaves "[3] X".
				if (list[i]!=null &&
				list[i].trim().isEmpty()==false &&
				list[i].equals("0")==false)
					itemLabels[i]+="("+list[i]+")";
			}
		}
		
		// Set the adapter for the list view
		ArrayAdapter adplist=new ArrayAdapter(this,
				android.R.layout.simple_list_item_1,
				android.R.id.text1,
				itemLabels);
		
		listView.setAdapter(adplist);
		
		// The click position equals the index into itemNames and itemKeywords, because itemLabels
		// is built in that same order.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick( AdapterView parent, View view, int position, long id)
			{
				openDetail(position);
			}
		});
		adplist.notifyDataSetChanged();
		invalidateOptionsMenu();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// onStop stopped the updates, so coming back to this screen has to register the listener
		// again.
		LocationMapHelper.startLocation(TravelGuide_ListActivity.this, TravelGuide_ListActivity.this, null,-1);
	}
	
	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		
		LocationMapHelper.stopLocationUpdates(TravelGuide_ListActivity.this,true);
		// The reset count lets onRestart, or the next list's onCreate, start the updates again.
		LocationMapHelper.locationRequestCount = 0;
	}
	
	
	 
}

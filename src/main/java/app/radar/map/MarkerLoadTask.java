/*
 * Places a map marker for each entry of RadarItemStore's sorted list, then draws a circle marking
 * the search area. In the background, loadMarkers walks the sorted MapPoint list and resolves each
 * index into the item list. For each item it parses coordinates, filters by area and distance, and
 * builds the title and snippet. It then calls addMarker, which queues marker creation on the UI
 * thread and reports each marker to the handler. The store must already hold items and a sorted
 * list from sortByDistance, otherwise the task returns false. onPostExecute sends one finish
 * message.
 */
package app.radar.map;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvirel.taipeimrt.radar.activityradar.define.TW_Activity_Info_item;

import app.ads.MapPoint;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;
import app.resources.StringResources;

import java.util.ArrayList;

public class MarkerLoadTask extends AsyncTask<Void, Void, Boolean> {

	private Activity activity;
	private Handler handler;
	private GoogleMap map;
	/**
	 * A value of 0 or less turns off the distance filter, and the circle then uses a fixed center
	 * and size.
	 */
	private int maxDistance;//km
	private int category;
	private Object tag;
	public MarkerLoadTask(Activity activity, Handler handler, GoogleMap map, int maxDistance, int category, Object tag){
		this.activity = activity;
		this.handler = handler;
		this.map = map;
		this.maxDistance = maxDistance;
		this.category = category;
		this.tag = tag;

	}

	@SuppressWarnings("deprecation")
	private void addMarker(final Activity activity, final Handler handler, final GoogleMap map, final int category, String title, String snippet, final double lat, final double lon, final int tag){
		if (map == null || (lat==0.0&&lon == 0.0)) {
			return;
		}

		final BitmapDescriptor bm;

		switch(category){
			case 1:
				bm = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
				break;
			case 2:
				bm = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
				break;
			case 3:
				bm = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW);
				break;
			case 4:
				bm = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET);
				break;
			case 5:
				bm = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN);
				break;
			case 6:
				bm = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
				break;
			case 7:
				bm = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
				break;
			case 8:
				bm = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE);
				break;
			case 9:
				bm = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA);
				break;
			default:
				bm = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
				break;
		}

		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isCancelled()) return; // a newer task draws the map now

				final Marker m = map.addMarker(new MarkerOptions().title(title).position(new LatLng(lat,lon)).snippet(snippet).icon(bm));

				m.setTag(tag);

				if (handler != null) {
					Message o = new Message();
					o.what = 7341059; // marker added, marker in obj
					o.obj = m;
					handler.sendMessage(o);
				}
			}
		});
	}

	/**
	 * Returns false without drawing when the map, items or sorted list are missing or empty.
	 * Otherwise it returns true after queuing every marker and the circle, even if every entry was
	 * skipped. A failure on one entry is caught so the loop moves on to the next.
	 */
	protected Boolean loadMarkers(Void... params) {

		if (map == null) return false;

		if (RadarItemStore.getItems() == null||RadarItemStore.getItems().size()<1) {
			Log.e("TaiwanPlayMap", "bypass! no jobj.");
			return false;
		}
		if(RadarItemStore.getSortedItems()==null || RadarItemStore.getSortedItems().size()<1){
			Log.e("TaiwanPlayMap", "bypass! no alist.");
			return false;
		}else{
			ArrayList<MapPoint> aList = RadarItemStore.getSortedItems();
			for(int i=0;i<aList.size();i++){

				MapPoint mapPoint = aList.get(i);
				if(mapPoint==null)continue;

				// index points into items; values out of range are skipped.
				int index = mapPoint.index;
				if(index < 0 || index >= RadarItemStore.getItems().size()) {
					continue;
				}

				TW_Activity_Info_item mInfo = (TW_Activity_Info_item) RadarItemStore.getItems().get(index);

				if (mInfo==null) continue;

				try {

					String str_py = mInfo.getPy();
					String str_px = mInfo.getPx();
					// These stay 0.0 when either string is null or empty, so the area check below
					// rejects the entry and logs it.
					double d_py = 0.0;
					double d_px = 0.0;

					if(str_py != null && str_px != null && !str_py.isEmpty() && !str_px.isEmpty()){
						d_py = Double.parseDouble(str_py);
						d_px = Double.parseDouble(str_px);
					}

					// only coordinates inside the Taiwan area
					if (d_py != 0.0 && d_px != 0.0
							&& !(d_py >= 29) && !(d_px > 170||d_px<=115)
							) {
						// use dist info
						if(maxDistance>0&& LocationMapHelper.lastLocation!=null){
							// The result is in meters, since it is compared with maxDistance *
							// 1000. For example, maxDistance 5 skips points beyond 5000 m, and
							// points at 600000 m or more are always skipped.
							double dist = MapUtils.distanceFromLocation(LocationMapHelper.lastLocation,d_py,d_px);
							if(dist>=600000 || dist>maxDistance*1000){
								continue;
							}
							mInfo.setDist(dist);
						}


						// Numbering uses the position in the sorted list, so with a location the
						// nearest shown point is 1. Skipped entries leave gaps in the numbers.
						String title = (i + 1) + "." + mInfo.getName();
						if (mInfo.getPicture1() != null && !mInfo.getPicture1().isEmpty()) {
							title = title + "\u263A";
						}
						// A distance can also come from sortByDistance's setDist when this loop
						// did not compute one. The -1 that marks an unknown distance fails the >
						// 0.0 test.
						if (mInfo.getDist() != null && mInfo.getDist() > 0.0) {
							double dist = mInfo.getDist();
							// For example, 2345 m shows as decimalFormat of 2.345 followed by the
							// km string, while 850 m shows in meters.
							if(dist >=1000)	title = title + "(~" + LocationMapHelper.decimalFormat.format(dist / 1000) + activity.getString(StringResources.str_km) + ")";
							else title = title + "(~" + LocationMapHelper.decimalFormat.format(dist) + activity.getString(StringResources.str_m) + ")";
						}

						String snippet = "";
						// Class_Level_simple is tried first, then Location, then the address; when
						// none is set the snippet stays empty.
						if(mInfo.getClass_Level_simple()!=null && !mInfo.getClass_Level_simple().trim().isEmpty()){
							snippet = mInfo.getClass_Level_simple();
						}
						else if (mInfo.getLocation() != null && !mInfo.getLocation().isEmpty()) {
							snippet = snippet + mInfo.getLocation().trim();
						}else if (mInfo.getAdd() != null && !mInfo.getAdd().isEmpty()) {
							snippet = snippet + mInfo.getAdd();
						}

						// If Class1 cannot be parsed as a number, category stays 0 and addMarker
						// draws the marker green.
						int category = 0;
						if(mInfo.getClass1()!=null&&!mInfo.getClass1().trim().isEmpty()){
							try {
								category = Integer.parseInt(mInfo.getClass1());
							}catch (Exception e)
							{
								e.printStackTrace();
							}
						}

						// The sorted position i is passed as the tag, not the item index.
						addMarker(activity,handler,map,category,title,snippet,d_py,d_px,i);
					} else {
						Log.e("TaiwanPlayMap", "error at index: " + index + ": lat=" + d_py + ", long=" + d_px);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// runOnUiThread from this worker thread posts to the main queue in order, so the
			// circle is drawn after the markers queued above. With a location and filter, the
			// radius is (maxDistance + 1) * 1000 m, for example 6000 m for 5. Otherwise the circle
			// has a fixed center and a 250000 m radius.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isCancelled()) return;
					if (maxDistance > 0 && LocationMapHelper.lastLocation != null) {
						LatLng latLng = new LatLng(LocationMapHelper.lastLocation.getLatitude(), LocationMapHelper.lastLocation.getLongitude());
						map.addCircle(new CircleOptions()
								.center(latLng)
								.radius((maxDistance + 1) * 1000)
								.strokeWidth(10).strokeColor(Color.argb(238, 11, 97, 33)).fillColor(Color.argb(22, 46, 254, 46)));
					} else {

						LatLng latLng = new LatLng(24.276437,120.998777);

						map.addCircle(new CircleOptions()
								.center(latLng)
								.radius(250000)
								.strokeWidth(10).strokeColor(Color.argb(238, 11, 97, 33)).fillColor(Color.argb(22, 46, 254, 46)));
					}
				}
			});
			return true;
		}

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loadMarkers(params);
	}

	/**
	 * The what code is the same on success and failure. On failure obj and arg1 are set explicitly
	 * to null and 0, so receivers cannot tell the two cases apart by this message alone.
	 */
	protected  void handleResult(Boolean result) {
		super.onPostExecute(result);
		Message m = new Message();
		m.what = 7340294; // marker loading finished

		if(result==false){
			m.obj = null;
			m.arg1 = 0;
		}

		if (handler != null) {
			handler.sendMessage(m);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

}

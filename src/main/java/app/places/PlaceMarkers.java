/*
 * Keeps the latest nearby-search results in static fields and presents them through a Handler.
 * sortByDistance computes each Place's distance from LocationMapHelper.lastLocation, sorts the
 * list and stores it as foundPlaces. showResultList or showResultsOnMap then turn foundPlaces into
 * per-place maps, the map variant also adding one marker per place, and post the maps to the
 * handler. startSearch runs a PlaceDetailTask for one chosen place, and clearResults drops the
 * shared results. Because all state is static, every caller shares one result set.
 */
package app.places;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.resources.AppUtils;
import app.resources.ColorResources;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Place nearby markers
 */
public abstract class PlaceMarkers 
{
	
	/**
	 * Filled once by loadPlaceTypes from two separate string-array resources; the labels are
	 * loaded only after the keys.
	 */
	public static String[] placeTypeLabels; // place type labels
	public static String[] placeTypeKeys;		// place type keys

	public static int selectedIndex = -1;			// selected place index
	/**
	 * Holds the Place list sorted by sortByDistance; both show methods read it and clearResults
	 * empties it.
	 */
	public static ArrayList foundPlaces;	// results

	/**
	 * clearResults empties this map and sets it to null.
	 */
	public static HashMap markerDetails;	// marker details

	//show result list
	public static void showResultList(Activity act, Handler handler) {
		// Sends the found places to handler without touching the map. With no results it shows a dialog
		// and sends the failure message instead.
		try {
			// A null or empty list takes the no-result branch below, which shows a dialog and
			// posts the failure code.
			if (foundPlaces!=null && foundPlaces.size()>0) {
				String str = foundPlaces.size() + " " + act.getString(StringResources.find_item);

				RelativeLayout relAll = (RelativeLayout) act.findViewById(ViewIds.rel_all);
				AppUtils.showSnackbar(act, str, relAll);
				
		        // Keyed by the place's position in foundPlaces as a string, so skipped places
		        // leave gaps in the keys instead of shifting them.
		        HashMap arrPlaces = new HashMap();

		        Double dLat, dLng;
		        Double dDistance;
				for (int i = 0; i < foundPlaces.size(); i++) {

					if (foundPlaces.get(i) != null) {
						
						// Titles are numbered from 1 by list position, so index 0 named Cafe gives
						// "(1)Cafe". A positive rating of 4.5 prefixes the snippet with "(★4.5)".
						String strTitle = "(" + (i + 1) + ")" + 
								((Place) foundPlaces.get(i)).getName();
						String strSnippet = ((Place) foundPlaces.get(i)).getVicinity();
						if (((Place) foundPlaces.get(i)).getRating()!=null && 
								((Place) foundPlaces.get(i)).getRating()>0)
							strSnippet = "(\u2605" + ((Place) foundPlaces.get(i)).getRating() + ")" + 
									strSnippet;

						dLat = ((Place) foundPlaces.get(i)).getLat();
						dLng = ((Place) foundPlaces.get(i)).getLng();
			            // A place at exactly 0,0 is treated as having no coordinates and gets no
			            // entry.
			            if (dLat==0 && dLng==0) {
			            	continue;
			            }

						dDistance = ((Place) foundPlaces.get(i)).getDistance();
										
						// Without a known user location the title carries no distance.
						if (LocationMapHelper.lastLocation != null) {
							// Calculate distance from user to place
							dDistance = MapUtils.distanceFromLocation(
									LocationMapHelper.lastLocation, dLat, dLng);
							String strDistance = "(~";
							// Distances of 1000 m or more are shown in km, so 2500 m formats 2.5
							// followed by the km string. Shorter distances are formatted as
							// metres. In both cases the text is wrapped as "(~" … ")".
							if (dDistance >= 1000) {
								strDistance += LocationMapHelper.decimalFormat
										.format(dDistance / 1000d);
								strDistance += act.getString(StringResources.str_km);

							} else {
								strDistance += LocationMapHelper.decimalFormat
										.format(dDistance);
								strDistance += act.getString(StringResources.str_m);
							}
							
							strDistance += ")";							
							strTitle = strTitle + strDistance;
						}
						
						HashMap placeData = new HashMap();
						// Every value is stored as a string. Because getRating substitutes 0, a
						// place without a rating gets "0.0".
						placeData.put("key_arr_position", "" + i);
						placeData.put("key_title", strTitle);
						placeData.put("snippet", strSnippet);
						placeData.put("lat", "" + dLat);
						placeData.put("longi", "" + dLng);
						placeData.put("key_reference", ((Place) foundPlaces.get(i)).getPlaceId());
						placeData.put("rating", "" + ((Place) foundPlaces.get(i)).getRating());

						arrPlaces.put("" + i, placeData);
						
					}

				}


				// The list message carries arrPlaces as obj, with arg1 set to 1. The same code is
				// sent by showResultsOnMap, so handlers receive the same message shape from either
				// method.
				if (handler != null) {
					// list of the found places
					Message msgListPlaces = new Message();
					msgListPlaces.what = 7341058;
					msgListPlaces.arg1 = 1;
					msgListPlaces.obj = arrPlaces;
					handler.sendMessage(msgListPlaces);
				}
				
			} else {
				String str = act.getString(StringResources.no_result_find);

				AppUtils.showOkDialog(act, str);

				// The failure message carries only its what code, with no obj.
				if (handler != null) {
					// nothing found
					Message msgFailureFind = new Message();
					msgFailureFind.what = 9437238;
					handler.sendMessage(msgFailureFind);
				}

				Log.e("TaiwanPlayMap", str);
			}


					
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	// Add places to GoogleMap as markers
	public static void showResultsOnMap(Activity act, 
			GoogleMap googleMap, Handler handler) {

				try {
			        String strTitle;
			        String strSnippet;
			        Double dLat, dLng;
			        Double dDistance;	
			        
					// Both the map and the handler are required, because every outcome is reported
					// through handler.
					if (googleMap == null) {
						Log.e("TaiwanPlayMap", "map==null");
						return;	
					}

					if (handler == null) {
						Log.e("TaiwanPlayMap", "handler==null");
						return;	
					}
			        
					if (foundPlaces != null && foundPlaces.size()>0) {						
						// Markers from the previous search are removed before the new ones are
						// added.
						googleMap.clear();

						String str = foundPlaces.size() + " " + act.getString(StringResources.find_item);

						RelativeLayout relAll = (RelativeLayout) act.findViewById(ViewIds.rel_all);
						AppUtils.showSnackbar(act, str, relAll);
						
				        HashMap arrPlaces = new HashMap();
				        ArrayList addedMarkers = new ArrayList();
				        
						for (int i = 0; i < foundPlaces.size(); i++) {
						
							if (foundPlaces.get(i) != null) {
								
								strTitle = "(" + (i + 1) + ")" + 
										((Place) foundPlaces.get(i)).getName();
								strSnippet = ((Place) foundPlaces.get(i)).getVicinity();
								if (((Place) foundPlaces.get(i)).getRating()!=null && 
										((Place) foundPlaces.get(i)).getRating()>0)
									strSnippet = "(\u2605" + ((Place) foundPlaces.get(i)).getRating() + ")" + 
											strSnippet;

								dLat = ((Place) foundPlaces.get(i)).getLat();
								dLng = ((Place) foundPlaces.get(i)).getLng();
					            if (dLat==0 && dLng==0) {
					            	continue;
					            }

								dDistance = ((Place) foundPlaces.get(i)).getDistance();

								if (LocationMapHelper.lastLocation != null) {
									// Calculate distance from user to place
									dDistance = MapUtils.distanceFromLocation(
											LocationMapHelper.lastLocation, dLat, dLng);
									String strDistance = "(~";
									if (dDistance >= 1000) {
										strDistance += LocationMapHelper.decimalFormat
												.format(dDistance / 1000d);
										strDistance += act.getString(StringResources.str_km);

									} else {
										// Metres in this method go through integerFormat, while
										// kilometres use decimalFormat.
										strDistance += LocationMapHelper.integerFormat
												.format(dDistance);
										strDistance += act.getString(StringResources.str_m);
									}
									
									strDistance += ")";		
									
									// Add distance from user position to place to marker title 
									strTitle = strTitle + strDistance;
								}

								// Only the hue of colorPrimary, hsv[0], is passed to the default
								// marker. A colour string that cannot be parsed throws, and the
								// outer catch then ends the whole loop.
								Resources res = act.getResources();
								String strColor = res.getString(ColorResources.colorPrimary);
								float[] hsv = colorToHsv(strColor);
								BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(hsv[0]);
								Marker marker = googleMap.addMarker(new MarkerOptions()
										.title(strTitle)
										.position(new LatLng(dLat, dLng))
										.icon(icon)
										.snippet(strSnippet));

								// markerId stays null when addMarker returns null, and the place
								// map is then stored under the null key.
								String markerId = null;
								if (marker!=null) {
									markerId = marker.getId();
									addedMarkers.add(marker);
								}
								
								HashMap placeData = new HashMap();
								placeData.put("key_arr_position", "" + i);
								placeData.put("marker_id", markerId);								
								placeData.put("key_title", strTitle);
								placeData.put("snippet", strSnippet);
								placeData.put("lat", "" + dLat);
								placeData.put("longi", "" + dLng);
								placeData.put("key_reference", ((Place) foundPlaces.get(i)).getPlaceId());
								if (((Place) foundPlaces.get(i)).getRating()!=null)
									placeData.put("rating", "" + ((Place) foundPlaces.get(i)).getRating());
								
								// Entries are keyed by marker id, not by list position;
								// key_arr_position still holds the index into foundPlaces.
								arrPlaces.put(markerId, placeData);
								
								// one marker was added
								Message msgShowedPlace = new Message();
								// One message is sent per added marker, with the marker (possibly
								// null) as obj. All of them reach the handler before the final
								// list message.
								msgShowedPlace.what = 7341059;
								msgShowedPlace.obj = marker;
								handler.sendMessage(msgShowedPlace);
								
							}

						}


						// list of the found places
						Message msgListPlaces = new Message();
						msgListPlaces.what = 7341058;
						msgListPlaces.arg1 = 1;
						msgListPlaces.obj = arrPlaces;
						handler.sendMessage(msgListPlaces);

					} else {
						String str = act.getString(StringResources.no_result_find);

						AppUtils.showOkDialog(act, str);

						// nothing found
						Message msgFailureFind = new Message();
						msgFailureFind.what = 9437238;
						handler.sendMessage(msgFailureFind);

						Log.e("TaiwanPlayMap", str);
					}


							
				} catch (Exception ex) {
					ex.printStackTrace();
				}
	}
	
	// Clear the results of the last search
	public static void clearResults() {

		// The list is cleared before the reference is dropped, which also empties it for any other
		// holder of the same list.
		if (foundPlaces!=null)
			foundPlaces.clear();
		foundPlaces = null;

		if (markerDetails!=null)
			markerDetails.clear();
		markerDetails = null;

	}

	// Convert given color to HSV to apply to markers
	private static float[] colorToHsv(String strColor) {
		  // Color.parseColor throws IllegalArgumentException for a string it does not recognise.
		  int color = Color.parseColor(strColor);

		  float[] hsv = new float[3];
		  // hsv receives hue, saturation and value, in that order.
		  Color.colorToHSV(color, hsv);
		  
		  return hsv;
	}
	
	// Launches the asynchron task to fetch place details
	public synchronized static void startSearch(Activity act, Handler handler,
			int arrPosition, String placeId, String rating) {

		// Nothing starts without a handler and a non-blank place id.
		if (handler == null || placeId==null || placeId.trim().isEmpty()) {
			return;
		}

		// Each call creates and executes a new PlaceDetailTask. The method is synchronized on the
		// class, so concurrent callers start their tasks one at a time.
		PlaceDetailTask task = new PlaceDetailTask(act, handler, arrPosition, placeId, rating);

		task.execute();

	}
	
	//load place types and definitions
	public static void loadPlaceTypes(Activity act) {
		if (act==null)
			return;

		// Each array is loaded only while still null, so later calls reuse the cached values.
		if (placeTypeKeys==null) {
			Resources res = act.getResources();
			placeTypeKeys = res.getStringArray(ResourceIds.places_define);		
		}

		// If the keys could not be loaded, the labels are left unloaded as well.
		if (placeTypeKeys==null)
			return;

		if (placeTypeLabels==null) {
			Resources res = act.getResources();
			placeTypeLabels = res.getStringArray(ResourceIds.places);		
		}
	}

	// sort the places from the nearest to the farthest
	public static void sortByDistance(ArrayList placeList) {

        // Previous results and marker details are cleared before the new list is processed.
        if (foundPlaces!=null)
        	clearResults();
        
        Double dLat, dLng;
        Double dDistance;
        
    	for (int i = 0; i < placeList.size(); i++) {
    		if (placeList.get(i)!=null) {
    			dLat = ((Place) placeList.get(i)).getLat();
    			dLng = ((Place) placeList.get(i)).getLng();
    			
	            // A place at exactly 0,0 keeps a null distance, which getDistance reports as 0.
	            if (dLat==0 && dLng==0) {
	            	continue;
	            }
	            
    			// With no user location every place gets -1. Because Collections.sort is stable,
    			// the places then keep their original order.
    			dDistance = -1.0;
    			if (LocationMapHelper.lastLocation != null) {
    				// Calculate distance from user to place
    				dDistance = MapUtils.distanceFromLocation(
    						LocationMapHelper.lastLocation, dLat, dLng);
    			}
    			((Place) placeList.get(i)).setDistance(dDistance);
    			
    		}
    	}
        
    	// Sorts in ascending distance, so 300 m comes before 1200 m. Places skipped above read 0
    	// through getDistance and so sort ahead of any positive distance.
    	Collections.sort(placeList, new Comparator() {

            public int compareDistance(Place place, Place placeAnother) {
            	
            	if (place.getDistance() == null || placeAnother.getDistance() == null)
            		return 0;
            	
                return Double.compare(place.getDistance(), placeAnother.getDistance());
            }

			@Override
			public int compare(Object lhs, Object rhs) {
                return compareDistance((Place) lhs, (Place) rhs);
            }
            
        });    			
		
        // The sorted list itself, not a copy, becomes foundPlaces, so later changes to placeList
        // show up in the results.
        foundPlaces = placeList;
		
	}	
	
}

/*
 * Holds one place from a nearby-search result and turns Places JSON into usable data. fillFromJson
 * fills an instance from one element of the nearby results and returns null when a required field
 * is missing, which makes PlaceSearcher.searchNearby drop that place. The static parseDetails
 * flattens one details result into a HashMap whose "lat" and "longi" keys match the keys
 * PlaceMarkers puts in its per-place maps. getDistance and getRating return 0 instead of null, so
 * callers can compare and format them without null checks.
 */
package app.places;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//place information for search results
public class Place {
	private String vicinity;//address information
	/**
	 * Set by PlaceMarkers.sortByDistance, which stores -1 when no user location is known.
	 */
	private Double distance;//user to place distance
	private String placeId;
	private String reference;
	private String icon;
	private String name;
	/**
	 * Optional in nearby results; it stays null when the JSON has no rating, and getRating then
	 * reports 0.
	 */
	private Double rating;
	private Double lat;
	private Double lng;

	/**
	 * parse place details
	 * @return HashMap of place details
	 */
	static HashMap parseDetails(JSONObject jPlace) { 
		
		// These defaults stand in for absent keys: empty strings, 0.0 coordinates and null lists.
		// On success the returned map therefore always holds all nine keys, whichever of them the
		// JSON contained.
		Double lat = 0.0; 
		Double lng = 0.0; 
	    String id = ""; 
	    String name = ""; 
	    String formattedAddress = "";
	    String formattedPhone = "";
	    String openingHours = "";
	    ArrayList photoReferences = null;
	    ArrayList reviews = null;
		
		HashMap hmPlace = new HashMap();
 		
	 	try { 
	 		
			if (jPlace.has("id")) {
				id = jPlace.getString("id"); 
			}
			if (jPlace.has("name")) {
				name = jPlace.getString("name"); 
			}
			if (jPlace.has("formatted_address")) {
				formattedAddress = jPlace.getString("formatted_address"); 
			}
			if (jPlace.has("formatted_phone_number")) {
				formattedPhone = jPlace.getString("formatted_phone_number"); 
			}

			if (jPlace.has("opening_hours")) {
				// Each weekday_text entry is appended with a trailing newline, so ["Mon: 9-5",
				// "Tue: closed"] gives "Mon: 9-5\nTue: closed\n". An absent or empty array leaves
				// the empty string.
				JSONObject jOpeningHours = (JSONObject) jPlace.get("opening_hours");
	        	if (jOpeningHours.has("weekday_text")) {
	        		JSONArray jArrWeekdayText = jOpeningHours.getJSONArray("weekday_text");
	            	if (jArrWeekdayText!=null && jArrWeekdayText.length()>0) {
	    				for (int i = 0; i < jArrWeekdayText.length(); i++){
	    					openingHours += jArrWeekdayText.get(i).toString()+ "\n";
	    				}
	            	}
	        	}
	    	}

	 		
			if (jPlace.has("geometry")) {
				JSONObject geometry = (JSONObject) jPlace.get("geometry");
				if (geometry.has("location")) {
					JSONObject jLatLng = (JSONObject) geometry.get("location"); 
					// Coordinates are taken only when both lat and lng are present; otherwise both
					// stay 0.0.
					if (jLatLng.has("lat") && jLatLng.has("lng")) {
						lat = (Double) jLatLng.get("lat"); 
						lng = (Double) jLatLng.get("lng"); 
					}
				}
			}
			
			// Photos and reviews each have their own try, so a bad entry there is only logged. The
			// list keeps the entries read before the failure, and the rest of the details are
			// still returned.
			try {
	        	if (jPlace.has("photos")) {
					JSONArray jArrPhotos = jPlace.getJSONArray("photos");
					if (jArrPhotos!=null) {
						photoReferences = new ArrayList();
						for (int i = 0; i < jArrPhotos.length(); i++){
							JSONObject jPhoto = jArrPhotos.getJSONObject(i);
							// Only non-empty photo references are kept, so a photos array with no
							// usable reference yields an empty list rather than null.
							if (jPhoto.has("photo_reference")) {
								String strPhotoReference = (String) jPhoto.get("photo_reference");
								if (strPhotoReference!=null && !strPhotoReference.isEmpty()) {
									photoReferences.add(strPhotoReference);
								}
							}
						}
					}
	        	}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
	        	if (jPlace.has("reviews")) {
					JSONArray jArrReviews = jPlace.getJSONArray("reviews");
					if (jArrReviews!=null) {
						reviews = new ArrayList();
						for (int i = 0; i < jArrReviews.length(); i++){
							JSONObject jReview = jArrReviews.getJSONObject(i);
							if (jReview!=null) {
								HashMap map=new HashMap();
								
								// Aspects are flattened into one string of lines of the form type,
								// colon, rating, each line ending in a newline.
								if (jReview.has("aspects")) {
									JSONArray jArrAspects = jReview.getJSONArray("aspects");
									if (jArrAspects!=null) {
										String aspects="";
										for (int m = 0; m < jArrAspects.length(); m++){
											JSONObject aspect = jArrAspects.getJSONObject(m);
											aspects += aspect.getString("type") + ": " + 
													aspect.getString("rating") + "\n";
										}
										map.put("aspects", aspects); 
									}									
								}

								// A review map holds only the keys present in the JSON, so readers
								// must expect author_name, time, rating, text or aspects to be
								// missing.
								if (jReview.has("author_name")) {
									map.put("author_name", jReview.getString("author_name")); 
								}
								if (jReview.has("time")) {
									map.put("time", jReview.getString("time")); 
								}
								if (jReview.has("rating")) {
									map.put("rating", jReview.getString("rating")); 
								}
								if (jReview.has("text")) {
									map.put("text", jReview.getString("text")); 
								}
								reviews.add(map);				
							}
						}
					}
	        	}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Longitude is stored under "longi", the same key PlaceMarkers uses in its place maps.
			hmPlace.put("id", id); 
	        hmPlace.put("name", name); 
	        hmPlace.put("formatted_address", formattedAddress); 
	        hmPlace.put("formatted_phone_number", formattedPhone); 
	        hmPlace.put("lat", lat); 
	        hmPlace.put("longi", lng); 
	        hmPlace.put("photo_reference", photoReferences); 
	        hmPlace.put("weekday_text", openingHours); 
	        hmPlace.put("reviews", reviews); 
	        
	 	} catch (JSONException ex) { 
	 		// A JSONException outside the photo and review blocks discards the whole result, and
	 		// the caller receives null.
	 		ex.printStackTrace();
			return null;			
	 	} 
		
		return hmPlace;
		
	}
	
	/**
	 * An unset distance reads as 0, so sortByDistance orders such a place as if it stood at the
	 * user's position.
	 */
	public Double getDistance() {
		return distance==null?0:distance;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}
	
	public String getName() {
		return name;
	}

	public Double getRating() {
		return rating==null?0:rating;
	}
	
	public String getReference() {
		return reference;
	}

	public String getPlaceId() {
		return placeId;
	}

	public String getVicinity() {
		return vicinity;
	}

	/**
	 * Required fields are read in order, and a missing one makes this return null. Fields set
	 * before the failure stay on the object. Rating is the only optional field.
	 */
	Place fillFromJson(JSONObject jsonObj) {

		try {
			JSONObject geometry = (JSONObject) jsonObj.get("geometry");
			JSONObject loc = (JSONObject) geometry.get("location"); 
			setLat((Double) loc.get("lat")); 
			setLng((Double) loc.get("lng")); 
			setIcon(jsonObj.getString("icon"));
			setName(jsonObj.getString("name"));
			setVicinity(jsonObj.getString("vicinity"));
			setReference(jsonObj.getString("reference"));
			setPlaceId(jsonObj.getString("place_id"));
			
			if (jsonObj.has("rating")) {
				setRating(jsonObj.getDouble("rating")); 
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		} 

		return this;
	}

	/**
	 * This takes a primitive double, so it can never reset the distance to null.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setRating(Double rating) {
		this.rating = rating;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

}

/*
 * Parses location XML off the UI thread into a list of string maps, one per Section element. It
 * sorts the list by distance from LocationMapHelper.lastLocation, stores it on the owning manager
 * and messages the handler. doInBackground runs parseXml, and onPostExecute runs onParsed, which
 * sends a second message. Image and audio entries inside a file element are gathered into
 * delimited strings on the current section.
 */
package app.data;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import app.resources.AppUtils;
import app.resources.LocationMapHelper;
import app.resources.MapUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TravelXmlParserTask extends AsyncTask<Void, Void, Boolean> {
	
	private String xmlData = null;
	private Handler handler = null;
	private TravelLocationManager owner = null;
	
	public TravelXmlParserTask(Handler handler, String xmlData, TravelLocationManager owner) {
		this.handler = handler;
		this.xmlData = xmlData;
		this.owner = owner;
	}
	
	/**
	 * Returns true only when at least one Section was collected and both owner and handler are
	 * non-null; blank input or any exception gives false, and in those cases the cache is left
	 * untouched.
	 */
	protected Boolean parseXml(Void ... params) {
		if (xmlData == null || xmlData.trim().isEmpty())
			return false;
		
		ArrayList results = null;
		HashMap section = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlData));

			// These accumulators are reset at each Section start and copied into the section when
			// a file element ends.
			String imgSrc = "";
			String imgDesc = "";
			String audioSrc = "";
			String audioDesc = "";
			int imgCount = 0;
			int audioCount = 0;
			String textValue;
			int event = parser.getEventType();
			
			while (event != XmlPullParser.END_DOCUMENT) {				
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						results = new ArrayList();
						break;
						
					case XmlPullParser.START_TAG:
						textValue = parser.getName();
						if (textValue.equalsIgnoreCase("Section")) {
							section = new HashMap();
							imgSrc = "";
							imgDesc = "";
							audioSrc = "";
							audioDesc = "";
							imgCount = 0;
							audioCount = 0;
						}
						else if (textValue.equalsIgnoreCase("RowNumber") ||
							     textValue.equalsIgnoreCase("CAT1") ||
							     textValue.equalsIgnoreCase("CAT2") ||
							     textValue.equalsIgnoreCase("MEMO_TEL") ||
							     textValue.equalsIgnoreCase("MEMO_TIME") ||
							     textValue.equalsIgnoreCase("stitle") ||
							     textValue.equalsIgnoreCase("xbody") ||
							     textValue.equalsIgnoreCase("xurl") ||
							     textValue.equalsIgnoreCase("address") ||
							     textValue.equalsIgnoreCase("info") ||	
							     textValue.equalsIgnoreCase("serviceType") ||
							     textValue.equalsIgnoreCase("MRT") ||
							     textValue.equalsIgnoreCase("idpt") ||
							     textValue.equalsIgnoreCase("xpostDate") || 
							     textValue.equalsIgnoreCase("avBegin") || 
							     textValue.equalsIgnoreCase("avEnd") ||
							     textValue.equalsIgnoreCase("latitude") ||
							     textValue.equalsIgnoreCase("longitude")) {								
							// nextText reads the element's text, and the map key keeps the tag's
							// spelling as it appears in the XML even though matching ignores case.
							section.put(textValue, parser.nextText());
						}
						else if (textValue.equalsIgnoreCase("file")) {
						}
						else if (textValue.equalsIgnoreCase("img")) {
							// A missing or unreadable description becomes empty, so each URL still
							// gets one description entry.
							String desc = "";
							try {
								desc = parser.getAttributeValue(null, "description");
								if (desc == null)
									desc = "";
							} catch (Exception e) {
								desc = "";
								e.printStackTrace();
							}
							textValue = parser.nextText();
							if (textValue != null && !textValue.isEmpty()) {
								imgCount += 1;
								// Unlike audio, every image URL is followed by " ,", e.g. two
								// images give "A ,B ,". Descriptions get " ,," each, e.g. "x ,,y
								// ,,". Elements with empty text are skipped and not counted.
								imgSrc = imgSrc + AppUtils.toHttps(textValue) + " ,";
								imgDesc = imgDesc + desc + " ,,";	
							}
						}
						else if (textValue.equalsIgnoreCase("audio")) {
							String desc = "";
							try {
								desc = parser.getAttributeValue(null, "description");
								if (desc == null)
									desc = "";
							} catch (Exception e) {
								desc = "";
								e.printStackTrace();
							}
							textValue = parser.nextText();
							if (textValue != null && !textValue.isEmpty()) {
								audioCount += 1;
								// Audio URLs are separated by " ,", e.g. two files give "A ,B"; a
								// single file stays a bare URL.
								audioSrc = audioSrc + (audioSrc.isEmpty() ? "" : " ,") + AppUtils.toHttps(textValue);
								audioDesc = audioDesc + desc + " ,,";
							}
						}
						break;
					case XmlPullParser.END_TAG:
						textValue = parser.getName();
						if (textValue.equalsIgnoreCase("Section")) {
							if (results != null && section != null) {
								// The default 999 is kept when the section lacks coordinates.
								// Because distance is a double, it is stored as "999.0". The key
								// is written only when a last location exists.
								double distance = 999;
								if (LocationMapHelper.lastLocation != null) {
									if (section.get("latitude") != null && section.get("longitude") != null) {
										// A non-numeric coordinate makes parseDouble throw; the
										// outer catch then fails the whole parse.
										double x1 = Double.parseDouble((String) section.get("latitude"));
										double y1 = Double.parseDouble((String) section.get("longitude"));
										double x2 = LocationMapHelper.lastLocation.getLatitude();
										double y2 = LocationMapHelper.lastLocation.getLongitude();
										distance = MapUtils.distanceBetweenKm(x1, y1, x2, y2);
									}
									section.put("key_mylocation_dist", "" + distance);
								}
								results.add(section);
							}
						}
						else if (textValue.equalsIgnoreCase("file")) {
							section.put("file_image_count", "" + imgCount);
							section.put("file_image_url", imgSrc); //images separated by " ,"
							section.put("file_image_description", imgDesc); //image descriptions separated by " ,,"

							section.put("file_audio_count", "" + audioCount);
							section.put("file_audio_url", audioSrc); //audio files separated by " ,"
							section.put("file_audio_description", audioDesc);
						}
						break;
				}
				event = parser.next();
			}
			if (results != null && results.size() > 0) {
				if (owner != null) {
					sortByDistance(results);
					
					if (handler != null) {
						Message msg = new Message();
						msg.what = 3146753;
						// The list is stored before the message is sent, so the receiver already
						// sees the new cache.
						owner.setCachedLocations(results);
						handler.sendMessage(msg);
						return true;
					}
				}
			}
			return false;
		}
		catch (XmlPullParserException ex) {
			ex.printStackTrace();
			return false;
		}
		catch (IOException ioex) {
			ioex.printStackTrace();
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Sorts ascending by the stored distance string; with no last location it returns without
	 * sorting. An entry lacking the key compares equal to any other.
	 */
	public static void sortByDistance(ArrayList data) {
		if (LocationMapHelper.lastLocation == null) //user current location not found
			return;

		Collections.sort(data, new Comparator() {
			public int compareDistance(HashMap hash1, HashMap hash2) {
				String distanceT1 = (String) hash1.get("key_mylocation_dist");				
				String distanceT2 = (String) hash2.get("key_mylocation_dist");
				if (distanceT1 != null && distanceT2 != null) {
					double dist1 = Double.parseDouble(distanceT1);
					double dist2 = Double.parseDouble(distanceT2);	
					// E.g. 2.5 versus 1.0 gives 1, so the nearer location comes first.
					// Collections.sort is stable, so equal distances keep document order.
					if ((dist1 - dist2) > 0) {
						return 1;
					}
					else if (dist1 == dist2) {
						return 0;
					}
					else {
						return -1;
					}
				}
				else {
					return 0;
				}
			}

			public int compare(Object object1, Object object2) {
				HashMap hash1 = (HashMap) object1;
				HashMap hash2 = (HashMap) object2;	
				return compareDistance(hash1, hash2);
			}
		});
	}
	
	/**
	 * Runs on the UI thread after parsing and sends this code whatever the result. After a
	 * successful parse, the handler therefore gets two messages.
	 */
	protected void onParsed(Boolean data) {
		super.onPostExecute(data);
		if (handler != null) {
			Message msg = new Message();
			msg.what = 9437238;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return parseXml(params);
	}

	@Override
	protected void onPostExecute(Boolean data) {
		onParsed(data);
	}
}

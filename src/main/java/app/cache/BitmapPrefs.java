/*
 * Caches bitmaps in the default shared preferences as Base64 text of their JPEG encoding, keyed by
 * the last path segment of the URL. saveBitmap encodes the image and, when asked, stores a
 * timestamp under a derived key in the same commit. loadBitmap reads the image back and, when
 * checking dates, returns null unless that timestamp is under ten minutes old.
 */
package app.cache;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BitmapPrefs
{

	/**
	 * Shared by currentTimestamp and loadBitmap, so stored timestamps parse only while both keep
	 * this pattern; its seconds field sets the precision of the age check.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.US);

	private static String encodeBitmap(Bitmap bitmap)
	{
		if(bitmap == null || bitmap.isRecycled()) return null;

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// JPEG has no alpha channel, so transparency is lost in the stored copy; quality 100 keeps
		// compression loss lowest.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream); // Jpeg encoding
	    byte[] toByte = outputStream.toByteArray();

	    if(toByte == null) return null;

	    String base64Image = Base64.encodeToString(toByte, Base64.DEFAULT);
	    return base64Image;
	}

	private static Bitmap decodeBitmap(String input)
	{
		if(input == null || input.trim().isEmpty()) return null;

	    byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
	    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	    return bitmap;
	}

	public static Bitmap loadBitmap(Activity activity, String url, boolean checkDate)
	{
		int lastSlash = url.lastIndexOf('/');
		// The key is the text after the last '/', e.g. "a/b/pic.jpg" gives "pic.jpg"; without a
		// '/' the whole URL is the key, and URLs ending in the same name share one entry.
		String key = url.substring(lastSlash+1, url.length());

		if(checkDate) {
			String date = dateKey(key);
			if(date.trim().isEmpty()) {
				return null;
			}

			String dateValue = readPref(activity, date);
			if(dateValue.trim().isEmpty()) {
				return null;
			}

			long msCurrent;
			long msRecored;
			long dateDiff;

			try {
				Date currentDate = new Date();
				Date recordDate  = dateFormat.parse(dateValue);
				msCurrent = currentDate.getTime();
				msRecored  = recordDate.getTime();
				dateDiff = msCurrent - msRecored;

			}
			catch(Exception e) {

				e.printStackTrace();

				return null;
			}

			// 10*60*1000 = 600000 ms, so an entry saved 599 seconds ago loads and one saved 600
			// seconds ago does not.
			if(dateDiff >= 10*60*1000) { // 10 minutes
				return null;
			}
		}

		// A missing entry reads as "", which decodeBitmap turns into null.
		String data = PreferenceManager.getDefaultSharedPreferences(activity).getString(key, "");

		return decodeBitmap(data);
	}

	public static String dateKey(String key)
	{
		if(key==null || key.trim().isEmpty()) return null;
		return "date_key_"+key;
	}

	public static String currentTimestamp()
	{
		return dateFormat.format(new Date());
	}

	public static String readPref(Activity activity, String key)
	{
		if(activity == null) return null;
		if(key == null || key.trim().isEmpty()) return null;

		return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, "");
	}

	public static void saveBitmap(Activity activity, String url, Bitmap bitmap, boolean saveDate)
	{
		if(activity == null) return;
		if(url == null || url.trim().isEmpty()) return;
		if(bitmap == null || bitmap.isRecycled()) return;

		int lastSlash = url.lastIndexOf('/');
		String key = url.substring(lastSlash+1, url.length());
		String base64Image = encodeBitmap(bitmap);
		if(base64Image == null || base64Image.trim().isEmpty()) return;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();
		// The timestamp and the image go through one editor and one commit, so a dated image is
		// stored together with its date.
		if(saveDate) {
			editor.putString(dateKey(key), currentTimestamp());
		}
		editor.putString(key, base64Image);
		editor.commit();
	}

}

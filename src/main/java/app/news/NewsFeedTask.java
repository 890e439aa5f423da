package app.news;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.resources.AppUtils;

import java.util.Locale;

import org.mcsoxford.rss.RSSReader;

/**
 * Loads a news RSS feed for one query off the main thread. Load failures and empty results are
 * reported to the handler as messages.
 */
public class NewsFeedTask extends AsyncTask
{

	private static int resultCount = 30;
	private int mode;
	private final Handler handler;
	private String query;
	private String url = null;
	private RSSReader reader = null;

	public NewsFeedTask(Handler handler, String query, int mode)
	{
		this.handler = handler;
		this.query = query;
		this.mode = mode;
	}

	private void loadFeed(String query, String country, int mode)
	{
		url = NewsFeedTask.buildUrl(query, country);
		// A null or blank query builds no URL, so nothing is loaded and no error message is sent.
		if(url == null) return;

		try {
			reader = new RSSReader();

			reader.load(handler, url, mode);
		}
		catch(Exception e) {
			if(handler != null) {
				Message message = new Message();
				message.what = 152043537; // news load error
				// The text is the query in parentheses followed by the error text, e.g. query
				// "taipei" and error "timeout" give "(taipei)timeout"; an error without text gives its
				// class name.
				message.obj = "("+query+")"+(e.getLocalizedMessage() != null ? e.getLocalizedMessage().trim() : e.toString());
				handler.sendMessage(message);
			}

			// Close a reader left by the failed load so that finish() only ever sees a reader from
			// a load that did not throw.
			if(reader != null) {
				reader.close();
				reader = null;
			}

			e.printStackTrace();
		}

	}

	/**
	 * Builds the Google News RSS URL for the query and country.
	 */
	private static String buildUrl(String query, String country)
	{
		if(query == null) return null;

		query = query.trim();

		if(query.isEmpty()) {
			return null;
		}

		// Spaces become '+' so a multi-word query fits into both path segments, e.g. "night
		// market" becomes "night+market" ('+' stays, as the keywords write spaces so). Any other
		// character outside A-Z, a-z, 0-9 and "_-!.~'()*" is percent-encoded as UTF-8.
		query = Uri.encode(query.replaceAll(" ", "+"), "+");
		String defCountry =  "."+Locale.getDefault().getCountry().toLowerCase();
		// The US locale uses the bare host with no country suffix.
		if(defCountry.equals(".us")) defCountry = "";
		String baseUrl = "https://news.google";
		baseUrl += defCountry.equalsIgnoreCase(".jp") ||
					defCountry.equalsIgnoreCase(".kr") ||
					defCountry.equalsIgnoreCase(".nz") ||
					defCountry.equalsIgnoreCase(".uz") ||
					defCountry.equalsIgnoreCase(".id") ||
					defCountry.equalsIgnoreCase(".uk") ||
					defCountry.equalsIgnoreCase(".th") ||
					defCountry.equalsIgnoreCase(".in") ||
					defCountry.equalsIgnoreCase(".za") ||
					defCountry.equalsIgnoreCase(".il") ||
					defCountry.equalsIgnoreCase(".cr") ?
					".co" : ".com";
		baseUrl += defCountry;
		baseUrl += "/news/rss/explore/section/q/"+query+"/"+query+"?";

		baseUrl += "pz=1&cf=all";

		if (country != null && !country.isEmpty())
			baseUrl += "&ned=" + country;

		baseUrl += "&hl=" + Locale.getDefault().toString();

		baseUrl += "&sort=newest";

		baseUrl += "&output=rss&num="+resultCount;

		baseUrl += "&as_maxm=2";

		return AppUtils.hostUrl(baseUrl);

	}

	protected Boolean loadInBackground(Void... params)
	{
		if(query == null || query.trim().isEmpty()) {
			return false;
		}
		String language = Locale.getDefault().getLanguage();
		// Mode 0 loads only when the device language is Chinese. Any other language returns false,
		// which finish() turns into the "no news" message.
		if(mode==0) {
			if(!language.equalsIgnoreCase("zh")) {
				Log.d("TaiwanPlayMap", "bypass: "+mode+" not zh.");
				return false;
			}
		}
		String country = Locale.getDefault().getCountry().toLowerCase();
		loadFeed(query, country, mode);
		return true;
	}

	protected void finish(Boolean result)
	{
		super.onPostExecute(result);
		// A false result sends the "no news" message with the mode in arg1. The reader is closed
		// in either case.
		if(!result) {
			Message message = new Message();
			message.what = 7341056; // no news loaded
			message.arg1 = mode;
			handler.sendMessage(message);
		}
		if(reader != null) {
			reader.close();
			reader = null;
		}
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return loadInBackground((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		finish((Boolean)result);
	}
}

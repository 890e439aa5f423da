/*
 * Checks off the UI thread that ItemDataHolder has computed results and, if so, lets
 * MapMarkers.sendMarkerList send the markers for the task's type code through the handler. The
 * result of that call, or false when there is no data or an exception occurs, becomes the task
 * result. onPostExecute turns it into message 7340294 for true or 7340545 for false on the same
 * handler.
 */
package com.cyvirel.taipeimrt.opendata;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.map.MapMarkers;

import java.text.DecimalFormat;

/**
 * Asks MapMarkers to send the markers for one type, but only once ItemDataHolder holds
 * results.
 */
public class LoadMarkersTask extends AsyncTask<Void, Void, Boolean>
{
	private final static DecimalFormat integerFormat = new DecimalFormat("##");
	
	private final Activity activity;
	private final Handler handler;
	
	private int dataType;
	
	public LoadMarkersTask(Activity context, Handler ui_handler, int type)
	{
		this.activity = context;
		this.handler = ui_handler;
		this.dataType = type;
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		notifyResult(result);
	}
	
	protected void notifyResult(Boolean result)
	{
		// With a null handler nothing is posted, and the result is only seen as the task's return
		// value.
		if (handler != null)
		{
			if (result)
			{
				Message result_msg = new Message();
				result_msg.what = 7340294;
				handler.sendMessage(result_msg);
			}
			else
			{
				Message msgz = new Message();
				msgz.what = 7340545;
				handler.sendMessage(msgz);
			}
		}
	}
	
	
	protected Boolean checkAndLoad(Void... params)
	{
		try
		{
			// With no computed results it reports failure without calling MapMarkers.
			if (ItemDataHolder.getCount() == 0 || ItemDataHolder.getCachedResults() == null || ItemDataHolder.getCachedResults().isEmpty())
			{
				Log.e("TaiwanPlayMap", "bypass. no data.");
				return false;
			}
			else
			{
				// The task result is whatever sendMarkerList returns, so a false from it also
				// produces 7340545.
				return MapMarkers.sendMarkerList(activity, handler, dataType);
			}
		}
		catch (Exception e)
		{
			// Any exception is printed and reported as failure.
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		return checkAndLoad(params);
	}
	
}

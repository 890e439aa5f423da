/*
 * Runs the load off the main thread. doInBackground hands off to loadInBackground, which posts a
 * message, maps the type code to an asset name and reads the text. It parses the text into that
 * code's element class and passes a non-empty list to ItemDataHolder. onPostExecute then posts one
 * fixed message, followed by a success or an error message, on the same handler. Unknown codes,
 * empty text and null or empty parse results all end as false.
 */
package com.cyvirel.taipeimrt.opendata;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_11_tw_towed_field;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_1_Form_hotel;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_2_Form_attractions;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_3_Form_Food;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_5_Aboriginal_SPA;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_6_Hakka_Travel;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_7_Hakka_Tung_Blossom;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_8_culture_landscape;
import com.cyvirel.taipeimrt.opendata.gson_define.TW_Forest;

import app.map.MapMarkers;
import app.resources.AppUtils;

import java.util.List;

/**
 * Reads the asset file for one type code and parses it into a list. It passes the list to
 * ItemDataHolder and reports the outcome through handler messages.
 */
public class OpenDataLoadTask extends AsyncTask<Void, Void, Boolean>
{
	private Activity activity;
	private Handler handler;
	private int dataType;
	
	private boolean cancelled = false;
	
	public OpenDataLoadTask(Activity activity, Handler ui_handler, final int type)
	{
		this.activity = activity;
		this.handler = ui_handler;
		this.dataType = type;
		this.cancelled = false;
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		handleResult(result);
		
	}
	
	/**
	 * Nothing is posted when the handler is null; otherwise one fixed message always goes first,
	 * then either a message with arg1 set to 1 or one carrying the text "error.".
	 */
	protected void handleResult(Boolean result)
	{
		if (handler != null)
		{
			Message run_msg = new Message();
			run_msg.what = 9437238;
			handler.sendMessage(run_msg);
			
			if (result)
			{
				Message msg0 = new Message();
				msg0.what = 7341056;
				msg0.arg1 = 1;
				handler.sendMessage(msg0);
			}
			else
			{
				Message msgz = new Message();
				msgz.what = 152043537;
				msgz.obj = "error.";
				handler.sendMessage(msgz);
			}
		}
		
	}
	
	protected Boolean loadInBackground(Void... params)
	{
		// Sent from the worker thread; Handler queues it on its own looper ahead of the messages
		// that handleResult sends later.
		if (handler != null)
		{
			Message msg = new Message();
			msg.what = 9437237;
			handler.sendMessage(msg);
		}
		
		String inFileName = "";
		List formList = null;
		
		// A code without an asset returns false before any file is read, and handleResult then
		// posts the error message.
		switch (dataType)
		{
			case 8389120:
				inFileName = "national_forest_recreation_area";
				break;
			case 8389376:
				inFileName = "1ezgo_form_travel_hotel_stay";
				break;
			case 8389377:
				inFileName = "2ezgo_form_attractions";
				break;
			case 8389378:
				inFileName = "3ezgo_form_travel_food_stay";
				break;
			case 8389380:
				inFileName = "5aboriginal_spa";
				break;
			case 8389381:
				inFileName = "6hakka_travel";
				break;
			case 8389382:
				inFileName = "7hakka_tung_blossom";
				break;
			case 8389383:
				inFileName = "8_culture_landscape";
				break;
			case 8389385:
				inFileName = "10_police_address_20200316";
				break;
			case 8389392:
				inFileName = "11_tw_towed_field";
				break;
			default:
				return false;
		}
		
		// A null or empty read skips parsing and ends as failure.
		String all_text = new AppUtils().readAssetUtf8(activity, inFileName);
		if (all_text != null && !all_text.isEmpty())
		{
			Gson gson = new Gson();
			switch (dataType)
			{
				// This data set is parsed by MapMarkers rather than Gson and is handed the handler
				// as well.
				case 8389385:
					formList = MapMarkers.parsePoliceStations(handler, all_text);
					break;
				case 8389392:
					// The anonymous TypeToken subclass keeps the generic element type at runtime,
					// so Gson builds objects of that class instead of generic maps.
					formList = gson.fromJson(all_text, new TypeToken<List<TW_11_tw_towed_field>>()
					{
					}.getType());
					break;
				case 8389120:
					formList = gson.fromJson(all_text, new TypeToken<List<TW_Forest>>()
					{
					}.getType());
					break;
				case 8389376:
					formList = gson.fromJson(all_text, new TypeToken<List<TW_1_Form_hotel>>()
					{
					}.getType());
					break;
				case 8389377:
					formList = gson.fromJson(all_text, new TypeToken<List<TW_2_Form_attractions>>()
					{
					}.getType());
					break;
				case 8389378:
					formList = gson.fromJson(all_text, new TypeToken<List<TW_3_Form_Food>>()
					{
					}.getType());
					break;
				case 8389380:
					formList = gson.fromJson(all_text, new TypeToken<List<TW_5_Aboriginal_SPA>>()
					{
					}.getType());
					break;
				case 8389381:
					formList = gson.fromJson(all_text, new TypeToken<List<TW_6_Hakka_Travel>>()
					{
					}.getType());
					break;
				case 8389382:
					formList = gson.fromJson(all_text, new TypeToken<List<TW_7_Hakka_Tung_Blossom>>()
					{
					}.getType());
					break;
				case 8389383:
					formList = gson.fromJson(all_text, new TypeToken<List<TW_8_culture_landscape>>()
					{
					}.getType());
					break;
				default:
					return false;
			}
			
			
			// A null parse result or an empty list returns false.
			if (formList != null && !formList.isEmpty())
			{
				// Runs on the worker thread, so the list is handed over before onPostExecute posts
				// any result message.
				ItemDataHolder.computeForType(activity, formList, dataType);
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		return loadInBackground(params);
	}
	
}

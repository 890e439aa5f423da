package com.cyvirel.taipeimrt.radar.restaurantradar.define;

import java.util.List;

/**
 * Holds the restaurant list found under the "Info" key.
 */
public class TW_Restaurant_Root2 {

	/**
	 * Stays null when the "Info" key is absent, so callers must check before iterating.
	 */
	private List<TW_Restaurant_Info_item> Info;

	/**
	 * @return the info
	 */
	public List<TW_Restaurant_Info_item> getInfo() {
		return Info;
	}

	/**
	 * @param info the info to set
	 */
	public void setInfo(List<TW_Restaurant_Info_item> info) {
		this.Info = info;
	}
	
}

/*
 * Holds the list of attraction records, each a TW_Travel_Info_item, in the Info field.
 */
package com.cyvirel.taipeimrt.radar.travelradar.define;

import java.util.List;

public class TW_Travel_Root2
{
	private List<TW_Travel_Info_item> Info;
	public List<TW_Travel_Info_item> getInfo() {
		return Info;
	}
	public void setInfo(List<TW_Travel_Info_item> info) {
		Info = info;
	}
	
}

/*
 * Wraps a TW_Travel_Root2 under Infos, which holds the attraction record list.
 */
package com.cyvirel.taipeimrt.radar.travelradar.define;

public class TW_Travel_Root
{
	private TW_Travel_Root2 Infos;

	public TW_Travel_Root2 getInfos() {
		return Infos;
	}
	public void setInfos(TW_Travel_Root2 infos) {
		Infos = infos;
	}
}

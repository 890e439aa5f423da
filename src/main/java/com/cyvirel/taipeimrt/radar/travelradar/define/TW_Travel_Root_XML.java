/*
 * Outermost wrapper: XML_Head holds a TW_Travel_Root, whose Infos holds the record list.
 */
package com.cyvirel.taipeimrt.radar.travelradar.define;

public class TW_Travel_Root_XML
{
	private TW_Travel_Root XML_Head;

	public TW_Travel_Root getXML_Head() {
		return XML_Head;
	}

	public void setXML_Head(TW_Travel_Root xML_Head) {
		XML_Head = xML_Head;
	}
}

package com.cyvirel.taipeimrt.radar.restaurantradar.define;

/**
 * Outermost wrapper, matching the top-level "XML_Head" key.
 */
public class TW_Restaurant_Root_XML {
	private TW_Restaurant_Root XML_Head;

	/**
	 * @return the xML_Head
	 */
	public TW_Restaurant_Root getXML_Head() {
		return XML_Head;
	}

	/**
	 * @param xML_Head the xML_Head to set
	 */
	public void setXML_Head(TW_Restaurant_Root xML_Head) {
		XML_Head = xML_Head;
	}
}

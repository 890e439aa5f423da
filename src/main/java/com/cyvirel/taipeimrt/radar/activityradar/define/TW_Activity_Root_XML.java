/*
 * Outermost wrapper: XML_Head leads to TW_Activity_Root, then to Root2, then to the items.
 */
package com.cyvirel.taipeimrt.radar.activityradar.define;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TW_Activity_Root_XML {
    private TW_Activity_Root XML_Head;
}

/*
 * Middle wrapper, whose Infos field holds the TW_Activity_Root2 with the item list.
 */
package com.cyvirel.taipeimrt.radar.activityradar.define;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TW_Activity_Root {
    private TW_Activity_Root2 Infos;
}

/*
 * Innermost wrapper; its Info field is the list of TW_Activity_Info_item entries.
 */
package com.cyvirel.taipeimrt.radar.activityradar.define;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TW_Activity_Root2 {
    private List<TW_Activity_Info_item> Info;
}

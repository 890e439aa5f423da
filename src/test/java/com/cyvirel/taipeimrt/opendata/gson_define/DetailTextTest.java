/*
 * Checks the titles and detail texts built by two gson_define record classes: a PM2.5 reading
 * filled through setters, and an aboriginal trip parsed with Gson.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Titles and detail texts of the open-data records that no screen lists yet. */
@RunWith(RobolectricTestRunner.class)
public class DetailTextTest {

    private static TW_PM25_VALUE reading(String pm25) {
        TW_PM25_VALUE v = new TW_PM25_VALUE();
        v.setCounty("臺北市");
        v.setSite("中山");
        v.setPM25(pm25);
        v.setItemUnit("μg/m3");
        return v;
    }

    @Test
    public void pm25ReadingsGetTheLegendsLevel() {
        // 12.5 falls in the good band and 53.4 in the bad one. ND keeps its text, with a dot after
        // it in the title, and -1 gets the unknown label instead of any level.
        assertTrue(reading("12.5").getTitle().endsWith("(可正常戶外活動Good)\n"));
        assertTrue(reading("53.4").getDetailText().contains("(警告Bad)"));
        assertTrue(reading("ND").getTitle().endsWith("PM2.5: ND.μg/m3"));
        assertTrue(reading("ND").getDetailText().startsWith("臺北市-中山\n細懸浮微粒濃度(PM2.5): \nND μg/m3\n\n"));
        String unknown = reading("-1").getTitle();
        assertTrue(unknown.endsWith("(Unknown)\n"));
        assertFalse(unknown.contains("Good"));
    }

    @Test
    public void aboriginalTripShowsItsThemeUnderTheThemeLabel() {
        TW_4_Aboriginal_Travel_M trip = new com.google.gson.Gson().fromJson(
                "{\"Name\":\"部落一日遊\",\"TravelCharacteristics\":\"生態體驗\",\"Access\":\"台9線\"}",
                TW_4_Aboriginal_Travel_M.class);
        // getDesctiptin takes an activity, so one is built but never set up.
        String text = trip.getDesctiptin(Robolectric.buildActivity(Activity.class).get());
        assertTrue(text.contains("旅遊主題: 生態體驗"));
        // The theme value must not appear under the access label.
        assertFalse(text.contains("交通方式: 生態體驗"));
    }
}

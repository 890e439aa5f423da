/*
 * Holds the fields of one activity entry and builds text from them. getClass_Level turns the
 * numeric Class1 and Class2 strings into labels from the shared RadarItemStore.classLabels list.
 * getFullDescription combines the name, place, those labels, organizer, phone, description, start
 * and end times, and travel and parking notes into one multi-line string. Lombok generates a
 * getter and a setter for every field.
 */
package com.cyvirel.taipeimrt.radar.activityradar.define;

import android.app.Activity;

import lombok.Getter;
import lombok.Setter;

import app.radar.map.RadarItemStore;

@Getter
@Setter
public class TW_Activity_Info_item {
    private String Id;
    private String Add;
    /**
     * Class1 and Class2 hold numeric text, which getClass_Level parses as 1-based indexes into
     * RadarItemStore.classLabels.
     */
    private String Class1;
    private String Class2;
    private String Name;
    private String Tel;

    private Double dist;

    private String Description;
    private String Start;
    private String End;
    private String Location;

    private String Org;

    private String Website;
    private String Particpation;
    private String Region;
    private String Town;
    private String Charge;
    private String Noncycle;
    private String Cycle;
    private String Map;
    private String Remarks;

    private String Picture1;
    private String Picture2;
    private String Picture3;
    private String Picdescribe1;
    private String Picdescribe2;
    private String Picdescribe3;

    private String Px;
    private String Py;

    private String Travellinginfo;
    private String Parkinginfo;

    /**
     * Resolves the 1-based Class1/Class2 ids into "main.sub." text using the
     * shared class name table.
     */
    private String getClass_Level() {
        String preStr = "";
        if (Class1 != null && !Class1.isEmpty()) {
            // Class1 is 1-based: a value of "3" selects RadarItemStore.classLabels.get(2). Text that is
            // not a number makes parseInt throw NumberFormatException.
            int classIndex = Integer.parseInt(Class1) - 1;
            // A missing label list, or an index past its end, leaves this part out instead of
            // throwing. For example, Class1 "3" and Class2 "5" with seven labels give label 2 +
            // "." + label 4 + ".".
            if (RadarItemStore.classLabels != null && classIndex < RadarItemStore.classLabels.size())
                preStr = RadarItemStore.classLabels.get(classIndex) + ".";
        }
        if (Class2 != null && !Class2.isEmpty()) {
            int classIndex = Integer.parseInt(Class2) - 1;
            if (RadarItemStore.classLabels != null && classIndex < RadarItemStore.classLabels.size())
                preStr = preStr + RadarItemStore.classLabels.get(classIndex) + ".";
        }
        return preStr;
    }

    /**
     * Public access to the private class text, the same string that getFullDescription puts in
     * parentheses.
     */
    public String getClass_Level_simple() {
        return getClass_Level();
    }

    /**
     * Full human-readable text used for the detail view, sharing and TTS.
     */
    public String getFullDescription(Activity mContext) {
        // A missing or finishing activity yields an empty string, so a screen that is going away
        // gets no text.
        if (mContext == null || mContext.isFinishing())
            return "";
        StringBuilder value = new StringBuilder();
        value.append(Name).append("\n\n");
        if (Location != null && !Location.isEmpty())
            value.append(Location.trim());
        if (Add != null && !Add.isEmpty())
            value.append(Add);
        value.append("\n");

        // append class info
        String classLevel = getClass_Level();
        // The class text is added only when at least one class label resolved, giving for example
        // "(A.B.)" on a line of its own.
        if (classLevel != null && !classLevel.isEmpty())
            value.append("(").append(classLevel).append(")\n");

        // append Org
        if (Org != null && !Org.isEmpty())
            value.append("管理單位: ").append(Org).append("\n");

        if (Tel != null && !Tel.isEmpty()) {
            value.append(Tel).append("\n");
        }
        value.append("\n");

        if (Description != null && !Description.isEmpty())
            value.append(Description).append("\n\n");
        // Replacing "00:00:00" drops a midnight time part, so "X 00:00:00" prints as "X ".
        if (Start != null && !Start.isEmpty())
            value.append("開始時間: ").append(Start.replace("00:00:00", "")).append("\n\n");
        if (End != null && !End.isEmpty())
            value.append("結束時間: ").append(End.replace("00:00:00", "")).append("\n\n");
        if (Travellinginfo != null && !Travellinginfo.isEmpty())
            value.append(Travellinginfo).append("\n");
        if (Parkinginfo != null && !Parkinginfo.isEmpty())
            value.append(Parkinginfo).append("\n");
        return value.toString();
    }
}

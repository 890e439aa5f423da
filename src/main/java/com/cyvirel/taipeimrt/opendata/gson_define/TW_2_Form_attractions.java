/*
 * Stores one attraction record (name, city, town, introduction, phone, address, opening hours,
 * directions, a Coordinate string and lat/longi) and formats the text fields into a description
 * with several lines. getDesctiptin writes the title, introduction, phone, address, opening hours
 * and directions in that order, and skips any field that is null or empty. lat and longi change
 * only through their setters and are not derived from Coordinate here.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import android.app.Activity;

public class TW_2_Form_attractions {
    private String Address;
    private String City;
    private String Coordinate;
    private String Introduction;
    private String Name;
    private String OpenHours;
    private String Tel;
    private String Town;
    private String TrafficGuidelines;

    private Double lat;
    private Double longi;

    public String getAddress() {
        return Address;
    }

    public String getCity() {
        return City;
    }

    public String getCoordinate() {
        return Coordinate;
    }

    public String getDesctiptin(Activity activity) {

        // activity is only tested for null; a null activity yields "error!" instead of a
        // description.
        if (activity == null)
            return "error!";

        String desc = "";

        // The title is Name followed by City and Town in parentheses. For example, Name "Park"
        // with City "Taipei" and no Town gives "Park(Taipei)". Town needs City to appear, and
        // nothing is written without a Name.
        if (getName() != null && !getName().isEmpty()) {
            desc += getName();
            if (getCity() != null && !getCity().isEmpty()) {
                desc += "(" + getCity();
                if (getTown() != null && !getTown().isEmpty())
                    desc += getTown();
                desc += ")";
            }
            desc += "\n\n";
        }

        // The introduction is written unlabeled, directly under the title, and is followed by a
        // blank line.
        if (getIntroduction() != null && !getIntroduction().isEmpty())
            desc += getIntroduction() + "\n\n";

        // The phone line ends with one newline, so the address sits directly below it and closes
        // the pair with a blank line. A phone number with no address leaves only a single line
        // break before the opening hours.
        if (getTel() != null && !getTel().isEmpty())
            desc += "電話: " + getTel() + "\n";

        if (getAddress() != null && !getAddress().isEmpty())
            desc += getAddress() + "\n\n";

        // Opening hours and directions each get a label and a blank line and are skipped when
        // empty.
        if (getOpenHours() != null && !getOpenHours().isEmpty())
            desc += "開放時間: " + getOpenHours() + "\n\n";

        if (getTrafficGuidelines() != null && !getTrafficGuidelines().isEmpty())
            desc += "交通指引: " + getTrafficGuidelines() + "\n\n";

        // With every field empty, the result is just two newline characters.
        desc += "\n\n";
        return desc;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLongi() {
        return longi;
    }

    public String getName() {
        return Name;
    }

    public String getOpenHours() {
        return OpenHours;
    }

    public String getTel() {
        return Tel;
    }

    public String getTown() {
        return Town;
    }

    public String getTrafficGuidelines() {
        return TrafficGuidelines;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setCoordinate(String coordinate) {
        Coordinate = coordinate;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLongi(Double longi) {
        this.longi = longi;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOpenHours(String openHours) {
        OpenHours = openHours;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setTown(String town) {
        Town = town;
    }

    public void setTrafficGuidelines(String trafficGuidelines) {
        TrafficGuidelines = trafficGuidelines;
    }
}

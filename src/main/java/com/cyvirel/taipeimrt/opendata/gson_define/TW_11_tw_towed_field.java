/*
 * Stores one towing-lot record (city, lot name, address, phone, latitude and longitude) and
 * formats the text fields into a description string. Latitude and longitude are only stored and
 * returned; nothing here derives them from the other fields.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import android.app.Activity;

public class TW_11_tw_towed_field {
    private String CityName;
    private String TowingFieldName;
    private String Address;
    private String TEL;
    private Double latitude;
    private Double longitude;

    public String getAddress() {
        return Address;
    }

    public String getCityName() {
        return CityName;
    }

    public String getDesctiptin(Activity activity) {
        // activity is only tested for null; with null the method returns "error!" instead of a
        // description.
        if (activity == null)
            return "error!";

        String desc = "";

        // The city is written only in front of a non-empty lot name, as in "Taipei Lot 1" followed
        // by a blank line. A city with no lot name is omitted.
        if (getTowingFieldName() != null && !getTowingFieldName().isEmpty()) {
            if (getCityName() != null && !getCityName().isEmpty())
                desc += getCityName() + " ";

            desc += getTowingFieldName() + "\n\n";
        }

        if (getAddress() != null && !getAddress().isEmpty()) {
            desc += getAddress() + "\n\n";
        }

        // The phone number is written without a label, and like each block here it is followed by
        // a blank line.
        if (getTEL() != null && !getTEL().isEmpty())
            desc += getTEL() + "\n\n";

        desc += "\n";
        return desc;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getTEL() {
        return TEL;
    }

    public String getTowingFieldName() {
        return TowingFieldName;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setTEL(String TEL) {
        this.TEL = TEL;
    }

    public void setTowingFieldName(String towingFieldName) {
        TowingFieldName = towingFieldName;
    }
}

/*
 * Holds one cultural landscape record as sixteen string fields with plain getters and setters, and
 * renders a short text summary through getDesctiptin. Only name, cityName, address and hitRate
 * reach the text. The other twelve fields, including the type names, key, source site, version,
 * coordinates and register dates, are reachable only through their getters. Every value, including
 * hitRate and the coordinates, is kept as a string. Nothing is parsed or checked when it is set.
 * The field names carry no annotations, so any field-name-based mapping depends on them exactly as
 * spelled.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import android.app.Activity;

public class TW_8_culture_landscape {

    private String name;
    private String cityName;
    private String headCityName;
    private String groupTypeName;
    private String mainTypeName;
    private String address;
    private String version;
    private String mainTypePk;
    private String srcWebsite;
    private String typeName;
    private String hitRate;
    /**
     * longitude and latitude are strings, like every other field. Numeric use must parse them
     * first and handle null or empty values there.
     */
    private String longitude;
    private String type;
    private String latitude;
    private String registerDateValue;
    private String registerDateValue_eng;

    public String getAddress() {
        return address;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * A null Activity returns "error!" before any field is read. Otherwise, at most four sections
     * are appended, and the result always ends with "\n\n".
     */
    public String getDesctiptin(Activity mContext) {

        if (mContext == null) {
            return "error!";
        }

        String ans = "";

        // name, cityName and address are appended unlabeled, in that order, each followed by a
        // blank line. Any section whose value is null or empty is skipped without leaving a gap.
        if (getName() != null && !getName().isEmpty()) {
            ans = ans + getName();
            ans = ans + "\n" + "\n";
        }


        if (getCityName() != null && !getCityName().isEmpty()) {
            ans = ans + getCityName();
            ans = ans + "\n" + "\n";
        }


        if (getAddress() != null && !getAddress().isEmpty()) {
            ans = ans + getAddress();
            ans = ans + "\n" + "\n";
        }


        // hitRate is printed as its raw string after an English label, with no number formatting.
        if (getHitRate() != null && !getHitRate().isEmpty()) {
            ans = ans + "HitRate: " + getHitRate();
            ans = ans + "\n" + "\n";
        }


        // This is appended unconditionally. For example, name "N" alone renders as "N\n\n\n\n",
        // and an all-empty record renders as "\n\n".
        ans = ans + "\n" + "\n";

        return ans;
    }

    public String getGroupTypeName() {
        return groupTypeName;
    }

    public String getHeadCityName() {
        return headCityName;
    }

    public String getHitRate() {
        return hitRate;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMainTypeName() {
        return mainTypeName;
    }

    public String getMainTypePk() {
        return mainTypePk;
    }

    public String getName() {
        return name;
    }

    public String getRegisterDateValue() {
        return registerDateValue;
    }

    public String getRegisterDateValue_eng() {
        return registerDateValue_eng;
    }

    public String getSrcWebsite() {
        return srcWebsite;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getVersion() {
        return version;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setGroupTypeName(String groupTypeName) {
        this.groupTypeName = groupTypeName;
    }

    public void setHeadCityName(String headCityName) {
        this.headCityName = headCityName;
    }

    public void setHitRate(String hitRate) {
        this.hitRate = hitRate;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMainTypeName(String mainTypeName) {
        this.mainTypeName = mainTypeName;
    }

    public void setMainTypePk(String mainTypePk) {
        this.mainTypePk = mainTypePk;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegisterDateValue(String registerDateValue) {
        this.registerDateValue = registerDateValue;
    }

    public void setRegisterDateValue_eng(String registerDateValue_eng) {
        this.registerDateValue_eng = registerDateValue_eng;
    }

    public void setSrcWebsite(String srcWebsite) {
        this.srcWebsite = srcWebsite;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

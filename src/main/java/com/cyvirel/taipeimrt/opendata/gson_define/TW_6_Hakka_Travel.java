/*
 * Holds one Hakka travel spot record as nine string fields and renders it as text through
 * getDesctiptin. The rendered text has a title line with the area and country in parentheses, then
 * the explanation, address and remark, in that order. url, latitude and longitude are stored and
 * exposed but never rendered. The coordinates stay strings, so numeric use needs parsing first.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import android.app.Activity;

public class TW_6_Hakka_Travel {

    private String title;
    private String url;
    private String explanation;
    private String address;
    private String latitude;
    private String remark;
    private String area_name;
    private String country_name;
    private String longitude;

    public String getAddress() {
        return address;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    /**
     * A null Activity returns "error!". Otherwise, only non-null, non-empty values are appended,
     * and the result always ends with a trailing "\n\n".
     */
    public String getDesctiptin(Activity mContext) {

        if (mContext == null) {
            return "error!";
        }

        String ans = "";

        // area_name is checked only inside the title block, and country_name only inside the area
        // block. A missing title therefore drops the area and country too, and a missing area
        // drops the country. For example, title "T", area "A" and country "C" give "T(AC)\n\n",
        // with no separator between area and country.
        if (getTitle() != null && !getTitle().isEmpty()) {
            ans = ans + getTitle();

            if (getArea_name() != null && !getArea_name().isEmpty()) {
                ans = ans + "(";
                ans = ans + getArea_name();

                if (getCountry_name() != null && !getCountry_name().isEmpty()) {
                    ans = ans + getCountry_name();
                }

                ans = ans + ")";
            }

            ans = ans + "\n" + "\n";
        }

        if (getExplanation() != null && !getExplanation().isEmpty()) {
            ans = ans + getExplanation();
            ans = ans + "\n" + "\n";
        }

        // The address and remark sections each carry a label and a blank line after them.
        if (getAddress() != null && !getAddress().isEmpty()) {
            ans = ans + "地址: ";
            ans = ans + getAddress();
            ans = ans + "\n" + "\n";
        }

        if (getRemark() != null && !getRemark().isEmpty()) {
            ans = ans + "備註: ";
            ans = ans + getRemark();
            ans = ans + "\n" + "\n";
        }

        // This is appended unconditionally, so a fully empty record renders as "\n\n".
        ans = ans + "\n" + "\n";

        return ans;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

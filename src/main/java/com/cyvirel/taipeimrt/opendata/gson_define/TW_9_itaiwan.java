/*
 * Gson-mapped record read from JSON keys given by the SerializedName annotations: agency, site id,
 * address, latitude, longitude and name. The getters and setters are plain field access.
 * getDesctiptin joins the non-empty text fields into a multi-line string for display.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;

public class TW_9_itaiwan {
    @SerializedName("AGENCY")
    private String GovName;
    @SerializedName("SITE_ID")
    private String siteId;
    @SerializedName("ADDR")
    private String Address;
    /**
     * Boxed Doubles stay null when the JSON lacks the key, so callers must check before unboxing.
     */
    @SerializedName("LATITUDE")
    private Double lat;
    @SerializedName("LONGITUDE")
    private Double longi;
    @SerializedName("NAME")
    private String Name;

    public String getAddress() {
        return Address;
    }

    /**
     * Builds the text one section at a time and skips any section whose field is null or empty.
     * The activity is only null-checked and not otherwise used.
     */
    public String getDesctiptin(Activity activity) {
        if(activity==null)
            return "error!";
        String description="";
        if(getName()!=null && !getName().isEmpty()){
            description = "\u71b1\u9ede\u540d\u7a31"
                    +": "+getName();
            description+="\n";
        }
        if(getSiteId()!=null && !getSiteId().isEmpty()){
            description+="("+getSiteId()+")";
        }
        // This newline is added even when both name and site id are missing, so the result then
        // begins with a blank line. Example: name "A", site id "S1" and nothing else gives the
        // label, ": A\n(S1)\n".
        description+="\n";
        // Address and agency sections each end with a blank line that separates them.
        if(getAddress()!=null && !getAddress().isEmpty()){
            description+=getAddress();
            description+="\n";
            description+="\n";
        }
        if(getGovName()!=null && !getGovName().isEmpty()){
            description+="\u4e3b\u7ba1\u6a5f\u95dc";
            description+=": "+getGovName();
            description+="\n";
            description+="\n";
        }
        return description;
    }

    public String getGovName() {
        return GovName;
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

    public String getSiteId() {
        return siteId;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setGovName(String govName) {
        GovName = govName;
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

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}

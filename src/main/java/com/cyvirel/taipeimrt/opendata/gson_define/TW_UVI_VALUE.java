/*
 * Holds one UV index reading: the county, site, publishing agency, publish time and WGS84
 * position, each kept as a plain string. Fields have no @SerializedName, so Gson fills one only
 * from a JSON key that matches its name exactly. The class has only getters and setters, with no
 * formatting or label logic.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

public class TW_UVI_VALUE {
    private String County;
    private String PublishAgency;
    private String PublishTime;
    private String SiteName;
    private String UVI;
    private String WGS84Lat;
    private String WGS84Lon;

    public String getCounty() { return County; }
    public String getPublishAgency() { return PublishAgency; }
    public String getPublishTime() { return PublishTime; }
    public String getSiteName() { return SiteName; }
    /**
     * The index is returned as the raw text that was read, with no parsing and no range check, so
     * callers must handle null or non-numeric values.
     */
    public String getUVI() { return UVI; }
    public String getWGS84Lat() { return WGS84Lat; }
    public String getWGS84Lon() { return WGS84Lon; }
    public void setCounty(String value) { County = value; }
    public void setPublishAgency(String value) { PublishAgency = value; }
    public void setPublishTime(String value) { PublishTime = value; }
    public void setSiteName(String value) { SiteName = value; }
    public void setUVI(String value) { UVI = value; }
    public void setWGS84Lat(String value) { WGS84Lat = value; }
    public void setWGS84Lon(String value) { WGS84Lon = value; }

}

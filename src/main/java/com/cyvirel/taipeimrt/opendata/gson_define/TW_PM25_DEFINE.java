/*
 * Describes one PM2.5 monitoring site: its area, county, township, names, address, type and TWD97
 * position, all kept as plain strings. Without @SerializedName, Gson can fill a field only when a
 * JSON key spells its name exactly, case included. The class has only getters and setters, with no
 * checks and no formatting.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

public class TW_PM25_DEFINE {
    private String AreaName;
    private String County;
    private String Township;
    private String SiteEngName;
    private String SiteAddress;
    private String SiteName;
    private String SiteType;
    private String TWD97Lon; //經度。
    private String TWD97Lat; //緯度。
    public String getAreaName() { return AreaName; }
    public String getCounty() { return County; }
    public String getTownship() { return Township; }
    public String getSiteEngName() { return SiteEngName; }
    public String getSiteAddress() { return SiteAddress; }
    public String getSiteName() { return SiteName; }
    public String getSiteType() { return SiteType; }
    /**
     * The coordinate is handed back as raw text; a caller that needs a number must parse it and
     * handle null or non-numeric values itself.
     */
    public String getTWD97Lon() { return TWD97Lon; }
    public String getTWD97Lat() { return TWD97Lat; }
    public void setAreaName(String value) { AreaName = value; }
    public void setCounty(String value) { County = value; }
    public void setTownship(String value) { Township = value; }
    public void setSiteEngName(String value) { SiteEngName = value; }
    public void setSiteAddress(String value) { SiteAddress = value; }
    public void setSiteName(String value) { SiteName = value; }
    public void setSiteType(String value) { SiteType = value; }
    public void setTWD97Lon(String value) { TWD97Lon = value; }
    public void setTWD97Lat(String value) { TWD97Lat = value; }
}

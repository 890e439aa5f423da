/*
 * Holds one forest recreation area record read by Gson and turns it into display text. Each
 * @SerializedName maps a Chinese JSON key to a String field, so coordinates, area and altitude are
 * all kept as text and never parsed. The getters and setters only read or write those fields.
 * getDesctiptin reads every field through its getter and appends a labelled section, in a fixed
 * order, for each field that has a value.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson writes the fields directly by reflection, matching the annotated keys exactly; a key absent
 * from the JSON leaves its field null, which is why every section in getDesctiptin tests for null
 * as well as empty.
 */
public class TW_Forest {
    @SerializedName("狀態")
    private String Status;
    @SerializedName("經度")
    private String Longitude;
    @SerializedName("遊樂區票價資訊")
    private String Fare;
    @SerializedName("林務管轄")
    private String Jurisdiction;
    /**
     * Keys holding a colon or a slash, as here and at Tel1, are matched as literal JSON object
     * keys, so they must equal the source text character for character.
     */
    @SerializedName("交通資訊:開車")
    private String Traffic_car;
    @SerializedName("遊樂區名稱")
    private String Name;
    @SerializedName("開放時間")
    private String OpenTime;
    @SerializedName("遊園面積_公頃")
    private String Size;
    @SerializedName("海拔高度")
    private String Height;
    @SerializedName("特色景觀")
    private String Landscape;
    @SerializedName("緯度")
    private String Latitude;
    @SerializedName("服務設施")
    private String Facilities;
    @SerializedName("行政轄區")
    private String Jurisdiction_Gov;
    @SerializedName("交通資訊:客運")
    private String Traffic_bus;
    @SerializedName("園區描述")
    private String Description;
    @SerializedName("遊程建議")
    private String Schedule_suggestion;
    @SerializedName("餐飲服務")
    private String Food;
    /**
     * Tel1 and Tel2 come from two different keys and both can be set; getDesctiptin shows them as
     * separate lines numbered 1 and 2.
     */
    @SerializedName("緊急聯絡/洽詢電話")
    private String Tel1;
    @SerializedName("園區內注意事項")
    private String Precautions;
    @SerializedName("住宿服務")
    private String Hotel_service;
    @SerializedName("洽詢電話")
    private String Tel2;
    public String getStatus() {
        return this.Status;
    }
    public String getLongitude() {
        return this.Longitude;
    }
    public String getFare() {
        return this.Fare;
    }
    public String getJurisdiction() {
        return this.Jurisdiction;
    }
    public String getTraffic_car() {
        return this.Traffic_car;
    }
    public String getName() {
        return this.Name;
    }
    public String getOpenTime() {
        return this.OpenTime;
    }
    public String getSize() {
        return this.Size;
    }
    public String getHeight() {
        return this.Height;
    }
    public String getLandscape() {
        return this.Landscape;
    }
    public String getLatitude() {
        return this.Latitude;
    }
    public String getFacilities() {
        return this.Facilities;
    }
    public String getJurisdiction_Gov() {
        return this.Jurisdiction_Gov;
    }
    public String getTraffic_bus() {
        return this.Traffic_bus;
    }
    public String getDescription() {
        return this.Description;
    }
    public String getSchedule_suggestion() {
        return this.Schedule_suggestion;
    }
    public String getFood() {
        return this.Food;
    }
    public String getTel1() {
        return this.Tel1;
    }
    public String getPrecautions() {
        return this.Precautions;
    }
    public String getHotel_service() {
        return this.Hotel_service;
    }
    public String getTel2() {
        return this.Tel2;
    }
    public void setStatus(String value) {
        this.Status = value;
    }
    public void setLongitude(String value) {
        this.Longitude = value;
    }
    public void setFare(String value) {
        this.Fare = value;
    }
    public void setJurisdiction(String value) {
        this.Jurisdiction = value;
    }
    public void setTraffic_car(String value) {
        this.Traffic_car = value;
    }
    public void setName(String value) {
        this.Name = value;
    }
    public void setOpenTime(String value) {
        this.OpenTime = value;
    }
    public void setSize(String value) {
        this.Size = value;
    }
    public void setHeight(String value) {
        this.Height = value;
    }
    public void setLandscape(String value) {
        this.Landscape = value;
    }
    public void setLatitude(String value) {
        this.Latitude = value;
    }
    public void setFacilities(String value) {
        this.Facilities = value;
    }
    public void setJurisdiction_Gov(String value) {
        this.Jurisdiction_Gov = value;
    }
    public void setTraffic_bus(String value) {
        this.Traffic_bus = value;
    }
    public void setDescription(String value) {
        this.Description = value;
    }
    public void setSchedule_suggestion(String value) {
        this.Schedule_suggestion = value;
    }
    public void setFood(String value) {
        this.Food = value;
    }
    public void setTel1(String value) {
        this.Tel1 = value;
    }
    public void setPrecautions(String value) {
        this.Precautions = value;
    }
    public void setHotel_service(String value) {
        this.Hotel_service = value;
    }
    public void setTel2(String value) {
        this.Tel2 = value;
    }

    /**
     * The activity is only tested for null: a null one returns the text "error.", and any other
     * value yields the full description.
     */
    public String getDesctiptin(Activity activityt)
    {
        if(activityt==null)
            return "error.";
        // The text is built by concatenation, and each section is added only when its field is
        // neither null nor empty, so absent data leaves no label behind.
        String desc="";
        if(getName()!=null && !getName().isEmpty())
        {
            desc+=getName();
            // A status is appended only when it differs from "開園", so a normally open area shows
            // just its name; with name "A" and status "B" the first line becomes "A(B)\n".
            if(getStatus()!=null && !getStatus().isEmpty() && !getStatus().equals("開園"))
            {
                desc+="("+getStatus()+")";
            }
            // The line break belongs to the name block, so a record without a name starts directly
            // with the next section.
            desc+="\n";
        }
        if(getJurisdiction()!=null && !getJurisdiction().isEmpty())
        {
            // Each labelled section ends with two line breaks, leaving a blank line between
            // sections.
            desc+="林務管轄: "+getJurisdiction()+"\n\n";
        }
        if(getJurisdiction_Gov()!=null && !getJurisdiction_Gov().isEmpty())
        {
            desc+="行政轄區: "+getJurisdiction_Gov()+"\n\n";
        }
        if(getLandscape()!=null && !getLandscape().isEmpty())
        {
            desc+="特色景觀: "+getLandscape()+"\n\n";
        }
        // This break and the one after the description are added unconditionally, so a record
        // whose fields are all null or empty still returns "\n\n".
        desc+="\n";
        if(getDescription()!=null && !getDescription().isEmpty())
        {
            desc+=getDescription()+"\n\n";
        }
        desc+="\n";
        if(getSize()!=null && !getSize().isEmpty())
        {
            // The label here repeats the JSON key, underscore included.
            desc+="遊園面積_公頃: "+getSize()+"\n\n";
        }
        if(getHeight()!=null && !getHeight().isEmpty())
        {
            desc+="海拔高度: "+getHeight()+"\n\n";
        }
        if(getTel1()!=null && !getTel1().isEmpty())
        {
            desc+="緊急聯絡/洽詢電話1: "+getTel1()+"\n\n";
        }
        if(getTel2()!=null && !getTel2().isEmpty())
        {
            desc+="洽詢電話2: "+getTel2()+"\n\n";
        }
        if(getOpenTime()!=null && !getOpenTime().isEmpty())
        {
            desc+="開放時間: "+getOpenTime()+"\n\n";
        }
        if(getPrecautions()!=null && !getPrecautions().isEmpty())
        {
            desc+="園區內注意事項: "+getPrecautions()+"\n\n";
        }
        if(getFare()!=null && !getFare().isEmpty())
        {
            desc+="遊樂區票價資訊: "+getFare()+"\n\n";
        }
        if(getTraffic_car()!=null && !getTraffic_car().isEmpty())
        {
            desc+="交通資訊-開車: "+getTraffic_car()+"\n\n";
        }
        if(getTraffic_bus()!=null && !getTraffic_bus().isEmpty())
        {
            desc+="交通資訊-客運: "+getTraffic_bus()+"\n\n";
        }
        if(getFood()!=null && !getFood().isEmpty())
        {
            desc+="餐飲服務: "+getFood()+"\n\n";
        }
        if(getHotel_service()!=null && !getHotel_service().isEmpty())
        {
            desc+="住宿服務: "+getHotel_service()+"\n\n";
        }
        if(getFacilities()!=null && !getFacilities().isEmpty())
        {
            desc+="服務設施: "+getFacilities()+"\n\n";
        }
        if(getSchedule_suggestion()!=null && !getSchedule_suggestion().isEmpty())
        {
            desc+="遊程建議: "+getSchedule_suggestion()+"\n\n";
        }
        return desc;
    }
}

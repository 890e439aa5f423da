/*
 * Holds one attraction record parsed from a JSON array. Every attribute is kept as raw text, plus
 * one numeric dist value. The static objectFromData turns the whole array into a list of these
 * objects through Gson, which fills the private fields by reflection. Callers then read the fields
 * through the getters and may overwrite any of them, dist included, through the setters.
 * Implementing Serializable lets whole instances pass through Java serialization.
 */
package com.cyvirel.taipeimrt.travel_guide_list.taipeinew100.define;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class NewTaipeiCityAttractions implements Serializable {

    /**
     * Gson matches JSON keys to these field names exactly, case included, because no naming
     * annotation or policy is set here. Renaming a field such as Add to add would leave it null
     * after parsing. Any key missing from the input also leaves its field null, so every String
     * getter may return null.
     */
    private String Add;
    private String Changetime;
    private String Class1;
    private String Class2;
    private String Class3;
    private String Description;
    private String Gov;
    private String Id;
    private String Keyword;
    private String Level;
    private String Map;
    private String Name;
    private String Opentime;
    private String Orgclass;
    private String Parkinginfo;
    private String Parkinginfo_px;
    private String Parkinginfo_py;
    private String Picdescribe1;
    private String Picdescribe2;
    private String Picdescribe3;
    private String Picture1;
    private String Picture2;
    private String Picture3;
    /**
     * Px and Py, like Parkinginfo_px and Parkinginfo_py, are stored as strings. Any numeric use
     * needs parsing by the caller, who must handle null or non-numeric text.
     */
    private String Px;
    private String Py;
    private String Remarks;
    private String Tel;
    private String Ticketinfo;
    private String Toldescribe;
    private String Travellinginfo;
    private String Website;
    private String Zipcode;
    private String Zone;
    /**
     * dist is the only primitive field, and it defaults to 0.0 when the JSON has no dist key.
     * Until setDist stores a value, a zero here can mean either "never set" or a real zero.
     */
    private double dist;
    /**
     * Parses a JSON array of objects in one pass. The anonymous TypeToken subclass keeps the
     * generic element type at runtime, which a plain List.class could not, so Gson builds
     * NewTaipeiCityAttractions instances rather than generic maps. Malformed JSON makes Gson throw
     * a JsonSyntaxException, which reaches the caller unhandled.
     */
    public static List<NewTaipeiCityAttractions> objectFromData(String str) {

        // A new Gson instance is built on each call, so separate calls share no parser state.
        return new Gson().fromJson(str, new TypeToken<List<NewTaipeiCityAttractions>>(){}.getType());
    }

    public String getAdd() {
        return Add;
    }

    public String getChangetime() {
        return Changetime;
    }

    public String getClass1() {
        return Class1;
    }

    public String getClass2() {
        return Class2;
    }

    public String getClass3() {
        return Class3;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Returns only the stored value; nothing in this class derives it from Px or Py.
     */
    public double getDist() {
        return dist;
    }

    public String getGov() {
        return Gov;
    }

    public String getId() {
        return Id;
    }

    public String getKeyword() {
        return Keyword;
    }

    public String getLevel() {
        return Level;
    }

    public String getMap() {
        return Map;
    }

    public String getName() {
        return Name;
    }

    public String getOpentime() {
        return Opentime;
    }

    public String getOrgclass() {
        return Orgclass;
    }

    public String getParkinginfo() {
        return Parkinginfo;
    }

    public String getParkinginfo_px() {
        return Parkinginfo_px;
    }

    public String getParkinginfo_py() {
        return Parkinginfo_py;
    }

    public String getPicdescribe1() {
        return Picdescribe1;
    }

    public String getPicdescribe2() {
        return Picdescribe2;
    }

    public String getPicdescribe3() {
        return Picdescribe3;
    }

    public String getPicture1() {
        return Picture1;
    }

    public String getPicture2() {
        return Picture2;
    }

    public String getPicture3() {
        return Picture3;
    }

    public String getPx() {
        return Px;
    }

    public String getPy() {
        return Py;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getTel() {
        return Tel;
    }

    public String getTicketinfo() {
        return Ticketinfo;
    }

    public String getToldescribe() {
        return Toldescribe;
    }

    public String getTravellinginfo() {
        return Travellinginfo;
    }

    public String getWebsite() {
        return Website;
    }

    public String getZipcode() {
        return Zipcode;
    }

    public String getZone() {
        return Zone;
    }

    /**
     * Setters store the given reference as is, with no validation. Null or empty text is accepted
     * and later returned unchanged by the matching getter.
     */
    public void setAdd(String Add) {
        this.Add = Add;
    }

    public void setChangetime(String Changetime) {
        this.Changetime = Changetime;
    }

    public void setClass1(String Class1) {
        this.Class1 = Class1;
    }

    public void setClass2(String Class2) {
        this.Class2 = Class2;
    }

    public void setClass3(String Class3) {
        this.Class3 = Class3;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    /**
     * Changes only dist; the string coordinate fields are left untouched, so the two can disagree
     * if one is updated without the other.
     */
    public void setDist(double dist) {
        this.dist = dist;
    }

    public void setGov(String Gov) {
        this.Gov = Gov;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setKeyword(String Keyword) {
        this.Keyword = Keyword;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public void setMap(String Map) {
        this.Map = Map;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setOpentime(String Opentime) {
        this.Opentime = Opentime;
    }

    public void setOrgclass(String Orgclass) {
        this.Orgclass = Orgclass;
    }

    public void setParkinginfo(String Parkinginfo) {
        this.Parkinginfo = Parkinginfo;
    }

    public void setParkinginfo_px(String Parkinginfo_px) {
        this.Parkinginfo_px = Parkinginfo_px;
    }

    public void setParkinginfo_py(String Parkinginfo_py) {
        this.Parkinginfo_py = Parkinginfo_py;
    }

    public void setPicdescribe1(String Picdescribe1) {
        this.Picdescribe1 = Picdescribe1;
    }

    public void setPicdescribe2(String Picdescribe2) {
        this.Picdescribe2 = Picdescribe2;
    }

    public void setPicdescribe3(String Picdescribe3) {
        this.Picdescribe3 = Picdescribe3;
    }

    public void setPicture1(String Picture1) {
        this.Picture1 = Picture1;
    }

    public void setPicture2(String Picture2) {
        this.Picture2 = Picture2;
    }

    public void setPicture3(String Picture3) {
        this.Picture3 = Picture3;
    }

    public void setPx(String Px) {
        this.Px = Px;
    }

    public void setPy(String Py) {
        this.Py = Py;
    }

    public void setRemarks(String Remarks) {
        this.Remarks = Remarks;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public void setTicketinfo(String Ticketinfo) {
        this.Ticketinfo = Ticketinfo;
    }

    public void setToldescribe(String Toldescribe) {
        this.Toldescribe = Toldescribe;
    }

    public void setTravellinginfo(String Travellinginfo) {
        this.Travellinginfo = Travellinginfo;
    }

    public void setWebsite(String Website) {
        this.Website = Website;
    }

    public void setZipcode(String Zipcode) {
        this.Zipcode = Zipcode;
    }

    public void setZone(String Zone) {
        this.Zone = Zone;
    }
}

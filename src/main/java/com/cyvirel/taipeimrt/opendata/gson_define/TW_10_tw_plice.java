/*
 * Stores one place record (name, English name, postal code, address, phone and raw X/Y
 * coordinates) and builds a multi-line text description of it. The constructor keeps X and Y as
 * given and, when both are nonzero, turns them into lat and longi through CoordinateConverter; the
 * getters then expose those values. setX and setY do not redo the conversion, so lat and longi
 * change only in the constructor or through setLat and setLongi.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import android.app.Activity;

import app.ads.CoordinateConverter;

public class TW_10_tw_plice {
    private String Name;
    private String NameEng;
    private String Post;
    private String Address;
    private String Tel;
    /**
     * X and Y hold the raw input coordinates; no getter reads them back, and only lat and longi
     * leave the object.
     */
    private Double X;
    private Double Y;
    private Double lat;
    private Double longi;

    public String getAddress() {
        return Address;
    }

    public String getDesctiptin(Activity activity) {

        // activity is only tested for null; a null activity yields the literal "error!" and none
        // of the fields are read.
        if (activity == null)
            return "error!";

        String desc = "";

        // The English name line is added only together with a non-empty Name, so an English name
        // on its own never appears.
        if (getName() != null && !getName().isEmpty()) {
            desc += getName() + "\n";
            desc += getNameEng() + "\n";
            desc += "\n";
        }

        if (getAddress() != null && !getAddress().isEmpty()) {
            // The postal code prefixes the address on the same line: Post "100" with Address "X
            // Rd." gives "100 X Rd." followed by a blank line. A postal code with no address is
            // dropped.
            if (getPost() != null && !getPost().isEmpty())
                desc += getPost() + " ";
            desc += getAddress() + "\n\n";
        }

        if (getTel() != null && !getTel().isEmpty())
            desc += "電話: " + getTel() + "\n\n";

        desc += "\n";
        return desc;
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

    public String getNameEng() {
        return NameEng;
    }

    public String getPost() {
        return Post;
    }

    public String getTel() {
        return Tel;
    }

    public void setAddress(String address) {
        Address = address;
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

    public void setNameEng(String nameEng) {
        NameEng = nameEng;
    }

    public void setPost(String post) {
        Post = post;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setX(Double x) {
        X = x;
    }

    public void setY(Double y) {
        Y = y;
    }

    public TW_10_tw_plice(String name, String nameEng, String post, String address, String tel, Double x, Double y) {

        Name = name;
        NameEng = nameEng;
        Post = post;
        Address = address;
        Tel = tel;
        X = x;
        Y = y;

        // x and y are unboxed here, so both must be non-null. A zero on either axis skips the
        // conversion and leaves lat and longi null.
        if (x.doubleValue() != 0.0 && y.doubleValue() != 0.0) {
            String[] latLng = CoordinateConverter.convertToLatLng(x, y);

            // Only a two-element result is used, with element 0 parsed as latitude and element 1
            // as longitude. Each must be a decimal string, or parseDouble throws out of the
            // constructor.
            if (latLng != null && latLng.length == 2) {
                lat = Double.parseDouble(latLng[0]);
                longi = Double.parseDouble(latLng[1]);
            }
        }
    }
}

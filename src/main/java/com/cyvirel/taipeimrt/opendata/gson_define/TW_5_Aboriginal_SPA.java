/*
 * Holds one hot-spring site record as twenty-one string fields plus boxed lat and longi
 * coordinates, and renders it as text through getDesctiptin. The renderer emits blocks in a fixed
 * order: a heading (name, ethnic group, region), single-spaced spring properties, summary and
 * status, and then elevation and a set of location questions. Separator newlines between blocks
 * are added unconditionally. XYCoordinates, Seq, lat and longi are stored and exposed but never
 * rendered. All other values print as stored strings, and only null or empty values are skipped.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import android.app.Activity;

public class TW_5_Aboriginal_SPA {

    private String PresentStatus;
    private String NaturalLandscapeSensitiveAreas;
    private String AverageElevation;
    private String InPotentialDebrisFlowStreams;
    private String InNationalPark;
    private String EcologicallySensitiveLand;
    private String Ethnic;
    private String SpringNature;
    private String Type;
    /**
     * XYCoordinates is a raw string that the class never relates to lat or longi. Setting one does
     * not update the others.
     */
    private String XYCoordinates;
    private String Name;
    private String SpringTemperatures;
    private String Region;
    private String SensitiveGeologicalDisasters;
    private String River;
    private String GroundWaterRechargeArea;
    private String Summary;
    private String Seq;
    private String SensitiveSurfaceWaterSource;

    private String Phnature;
    private String Geology;

    /**
     * lat and longi are boxed Double values, so they stay null until a setter is called. Unboxing
     * them to double before that throws a NullPointerException.
     */
    private Double lat;     //緯度
    private Double longi;   //經度

    public String getAverageElevation() {
        return AverageElevation;
    }

    /**
     * Concatenates the non-empty fields into one string. A null Activity returns "error!" before
     * any field is read. A value made only of spaces passes the isEmpty check and prints with its
     * label.
     */
    public String getDesctiptin(Activity mContext) {

        if (mContext == null) {
            return "error!";
        }

        String ans = "";

        // The heading block holds Name, followed by a blank line, then Ethnic and Region on
        // consecutive lines, because Ethnic ends with a single newline.
        if (getName() != null && !getName().isEmpty()) {
            ans = ans + getName();
            ans = ans + "\n" + "\n";
        }

        if (getEthnic() != null && !getEthnic().isEmpty()) {
            ans = ans + getEthnic();
            ans = ans + "\n";
        }

        if (getRegion() != null && !getRegion().isEmpty()) {
            ans = ans + getRegion();
            ans = ans + "\n" + "\n";
        }


        // The spring properties (temperature, nature, geology, pH, type, river system) each end
        // with a single "\n". They therefore stack as consecutive lines with no blank line between
        // them.
        if (getSpringTemperatures() != null && !getSpringTemperatures().isEmpty()) {
            ans = ans + "泉溫: " + getSpringTemperatures();
            ans = ans + "\n";
        }

        if (getSpringNature() != null && !getSpringNature().isEmpty()) {
            ans = ans + "泉質: " + getSpringNature();
            ans = ans + "\n";
        }

        if (getGeology() != null && !getGeology().isEmpty()) {
            ans = ans + "地質: " + getGeology();
            ans = ans + "\n";
        }


        if (getPhnature() != null && !getPhnature().isEmpty()) {
            ans = ans + "PH值: " + getPhnature();
            ans = ans + "\n";
        }


        if (getType() != null && !getType().isEmpty()) {
            ans = ans + "型態: " + getType();
            ans = ans + "\n";
        }

        if (getRiver() != null && !getRiver().isEmpty()) {
            ans = ans + "水系: " + getRiver();
            ans = ans + "\n";
        }


        // This unconditional newline closes the property block. For example, if all six properties
        // are empty, the heading's "\n\n" becomes three newlines, which leaves two blank lines
        // before Summary.
        ans = ans + "\n";

        // Summary is the only unlabeled field after the heading, and it is printed on its own
        // line.
        if (getSummary() != null && !getSummary().isEmpty()) {
            ans = ans + getSummary();
            ans = ans + "\n";
        }

        if (getPresentStatus() != null && !getPresentStatus().isEmpty()) {
            ans = ans + "現行狀況: " + getPresentStatus();
            ans = ans + "\n";
        }


        // This is a second unconditional separator. It leaves a blank line before the elevation
        // and location block even when Summary and PresentStatus are both empty.
        ans = ans + "\n";
        if (getAverageElevation() != null && !getAverageElevation().isEmpty()) {
            ans = ans + "平均海拔: " + getAverageElevation();
            ans = ans + "\n";
        }


        // Each location field is printed as its raw stored string after a question-style label.
        // The code does not interpret these values as booleans, so any text appears exactly as
        // given.
        if (getInPotentialDebrisFlowStreams() != null && !getInPotentialDebrisFlowStreams().isEmpty()) {
            ans = ans + "是否位於土石流潛勢溪流範圍: " + getInPotentialDebrisFlowStreams();
            ans = ans + "\n";
        }

        if (getInNationalPark() != null && !getInNationalPark().isEmpty()) {
            ans = ans + "是否位於國家公園管制區: " + getInNationalPark();
            ans = ans + "\n";
        }

        if (getSensitiveGeologicalDisasters() != null && !getSensitiveGeologicalDisasters().isEmpty()) {
            ans = ans + "是否位於地質災害敏感地: " + getSensitiveGeologicalDisasters();
            ans = ans + "\n";
        }

        if (getSensitiveSurfaceWaterSource() != null && !getSensitiveSurfaceWaterSource().isEmpty()) {
            ans = ans + "是否位於地表水源敏感地: " + getSensitiveSurfaceWaterSource();
            ans = ans + "\n";
        }

        if (getEcologicallySensitiveLand() != null && !getEcologicallySensitiveLand().isEmpty()) {
            ans = ans + "是否位於生態敏感地: " + getEcologicallySensitiveLand();
            ans = ans + "\n";
        }

        if (getGroundWaterRechargeArea() != null && !getGroundWaterRechargeArea().isEmpty()) {
            ans = ans + "是否位於地下水補注區: " + getGroundWaterRechargeArea();
            ans = ans + "\n";
        }

        if (getNaturalLandscapeSensitiveAreas() != null && !getNaturalLandscapeSensitiveAreas().isEmpty()) {
            ans = ans + "是否位於自然景觀敏: " + getNaturalLandscapeSensitiveAreas();
            ans = ans + "\n";
        }


        // The trailing pair is always appended. An all-empty record yields "\n\n\n\n": one newline
        // at each separator plus these two.
        ans = ans + "\n" + "\n";

        return ans;
    }

    public String getEcologicallySensitiveLand() {
        return EcologicallySensitiveLand;
    }

    public String getEthnic() {
        return Ethnic;
    }

    public String getGeology() {
        return Geology;
    }

    public String getGroundWaterRechargeArea() {
        return GroundWaterRechargeArea;
    }

    public String getInNationalPark() {
        return InNationalPark;
    }

    public String getInPotentialDebrisFlowStreams() {
        return InPotentialDebrisFlowStreams;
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

    public String getNaturalLandscapeSensitiveAreas() {
        return NaturalLandscapeSensitiveAreas;
    }

    public String getPhnature() {
        return Phnature;
    }

    public String getPresentStatus() {
        return PresentStatus;
    }

    public String getRegion() {
        return Region;
    }

    public String getRiver() {
        return River;
    }

    public String getSensitiveGeologicalDisasters() {
        return SensitiveGeologicalDisasters;
    }

    public String getSensitiveSurfaceWaterSource() {
        return SensitiveSurfaceWaterSource;
    }

    public String getSeq() {
        return Seq;
    }

    public String getSpringNature() {
        return SpringNature;
    }

    public String getSpringTemperatures() {
        return SpringTemperatures;
    }

    public String getSummary() {
        return Summary;
    }

    public String getType() {
        return Type;
    }

    public String getXYCoordinates() {
        return XYCoordinates;
    }

    public void setAverageElevation(String AverageElevation) {
        this.AverageElevation = AverageElevation;
    }

    public void setEcologicallySensitiveLand(String EcologicallySensitiveLand) {
        this.EcologicallySensitiveLand = EcologicallySensitiveLand;
    }

    public void setEthnic(String Ethnic) {
        this.Ethnic = Ethnic;
    }

    public void setGeology(String Geology) {
        this.Geology = Geology;
    }

    public void setGroundWaterRechargeArea(String GroundWaterRechargeArea) {
        this.GroundWaterRechargeArea = GroundWaterRechargeArea;
    }

    public void setInNationalPark(String InNationalPark) {
        this.InNationalPark = InNationalPark;
    }

    public void setInPotentialDebrisFlowStreams(String InPotentialDebrisFlowStreams) {
        this.InPotentialDebrisFlowStreams = InPotentialDebrisFlowStreams;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLongi(Double longi) {
        this.longi = longi;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setNaturalLandscapeSensitiveAreas(String NaturalLandscapeSensitiveAreas) {
        this.NaturalLandscapeSensitiveAreas = NaturalLandscapeSensitiveAreas;
    }

    public void setPhnature(String Phnature) {
        this.Phnature = Phnature;
    }

    public void setPresentStatus(String PresentStatus) {
        this.PresentStatus = PresentStatus;
    }

    public void setRegion(String Region) {
        this.Region = Region;
    }

    public void setRiver(String River) {
        this.River = River;
    }

    public void setSensitiveGeologicalDisasters(String SensitiveGeologicalDisasters) {
        this.SensitiveGeologicalDisasters = SensitiveGeologicalDisasters;
    }

    public void setSensitiveSurfaceWaterSource(String SensitiveSurfaceWaterSource) {
        this.SensitiveSurfaceWaterSource = SensitiveSurfaceWaterSource;
    }

    public void setSeq(String Seq) {
        this.Seq = Seq;
    }

    public void setSpringNature(String SpringNature) {
        this.SpringNature = SpringNature;
    }

    public void setSpringTemperatures(String SpringTemperatures) {
        this.SpringTemperatures = SpringTemperatures;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setXYCoordinates(String XYCoordinates) {
        this.XYCoordinates = XYCoordinates;
    }
}

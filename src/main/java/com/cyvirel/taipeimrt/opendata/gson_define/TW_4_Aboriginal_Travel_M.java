/*
 * Holds one aboriginal travel itinerary record as seventeen string fields with plain getters and
 * setters, and renders it as a multi-line text block through getDesctiptin. The renderer reads
 * each value through its getter, skips any value that is null or empty, and appends the rest in a
 * fixed order. Most values get a Chinese label and a blank line after them. Group and Seq are
 * stored and exposed but never appear in the text. Nothing is parsed or validated, so the day
 * count, cost and date stay strings exactly as stored.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import android.app.Activity;

public class TW_4_Aboriginal_Travel_M {

    /**
     * 行程名稱.
     */
    private String Name;
    /**
     * 所屬族別.
     */
    private String Ethnic;

    /**
     * 部落資訊(負責單位).
     */
    private String TribeInformation;
    /**
     * 所屬縣市.
     */
    private String Region;
    /**
     * 旅遊主題.
     */
    private String TravelCharacteristics;
    /**
     * 旅遊季節.
     */
    private String TouristSeason;
    /**
     * 行程說明.
     */
    private String TravelItinerary;
    /**
     * 旅遊天數.
     */
    private String TravelDays;
    /**
     * 交通方式.
     */
    private String Access;
    /**
     * 問候語.
     */
    private String Greetings;
    /**
     * 重要祭典.
     */
    private String ImportantRite;
    /**
     * 住宿地點.
     */
    private String Accommodation;
    /**
     * 參與對象.
     */
    private String AssociationPopulation;
    /**
     * 每人花費.
     */
    private String CostPerPerson;

    /**
     * 資料異動日期.
     */
    private String DateListed;
    /**
     * 分類.
     */
    private String Group;

    /**
     * 流水號.
     */
    private String Seq;

    public String getAccess() {
        return Access;
    }

    public String getAccommodation() {
        return Accommodation;
    }

    public String getAssociationPopulation() {
        return AssociationPopulation;
    }

    public String getCostPerPerson() {
        return CostPerPerson;
    }

    public String getDateListed() {
        return DateListed;
    }

    /**
     * Builds the display text by repeated string concatenation. A null Activity returns the
     * literal "error!" before any field is read. A value made only of spaces is not empty, so it
     * still prints with its label. When every field is null or empty, the result is the trailing
     * "\n\n" alone and never an empty string.
     */
    public String getDesctiptin(Activity mContext) {

        if (mContext == null) {
            return "error!";
        }

        // Each block below appends to ans in turn, so moving an if block changes the order of the
        // output.
        String ans = "";

        // Name is the unlabeled heading. For example, Name "A", Ethnic "B" and Region "C" with
        // nothing else set give "A\n\nB\nC\n\n\n\n".
        if (getName() != null && !getName().isEmpty()) {
            ans = ans + getName();
            ans = ans + "\n" + "\n";
        }

        // Ethnic ends with a single newline, so Region follows on the very next line with no gap.
        if (getEthnic() != null && !getEthnic().isEmpty()) {
            ans = ans + getEthnic();
            ans = ans + "\n";
        }


        if (getRegion() != null && !getRegion().isEmpty()) {
            ans = ans + getRegion();
            ans = ans + "\n" + "\n";
        }

        // From here on, sections carry a label and end with "\n\n", which leaves one blank line
        // between them.
        if (getTravelDays() != null && !getTravelDays().isEmpty()) {
            ans = ans + "旅遊天數: " + getTravelDays();
            ans = ans + "\n" + "\n";
        }

        if (getTravelItinerary() != null && !getTravelItinerary().isEmpty()) {
            ans = ans + "行程: " + getTravelItinerary();
            ans = ans + "\n" + "\n";
        }


        if (getTouristSeason() != null && !getTouristSeason().isEmpty()) {
            ans = ans + "旅遊季節: " + getTouristSeason();
            ans = ans + "\n" + "\n";
        }

        if (getTravelCharacteristics() != null && !getTravelCharacteristics().isEmpty()) {
            ans = ans + "旅遊主題: " + getTravelCharacteristics();
            ans = ans + "\n" + "\n";
        }


        if (getAccess() != null && !getAccess().isEmpty()) {
            ans = ans + "路線名稱: " + getAccess();
            ans = ans + "\n" + "\n";
        }

        if (getTribeInformation() != null && !getTribeInformation().isEmpty()) {
            ans = ans + "部落資訊(負責機構): " + getTribeInformation();
            ans = ans + "\n" + "\n";
        }

        // ImportantRite ends with one newline only, so Greetings follows directly below without a
        // blank line. Its label, like the next three, has no space after the colon.
        if (getImportantRite() != null && !getImportantRite().isEmpty()) {
            ans = ans + "重要祭典:" + getImportantRite();
            ans = ans + "\n";
        }


        if (getGreetings() != null && !getGreetings().isEmpty()) {
            ans = ans + "問候語:" + getGreetings();
            ans = ans + "\n" + "\n";
        }


        if (getAssociationPopulation() != null && !getAssociationPopulation().isEmpty()) {
            ans = ans + "成行人數:" + getAssociationPopulation();
            ans = ans + "\n" + "\n";
        }


        if (getCostPerPerson() != null && !getCostPerPerson().isEmpty()) {
            ans = ans + "每人費用:" + getCostPerPerson();
            ans = ans + "\n" + "\n";
        }


        if (getAccommodation() != null && !getAccommodation().isEmpty()) {
            ans = ans + "住宿地點: " + getAccommodation();
            ans = ans + "\n" + "\n";
        }

        // DateListed is the last field rendered.
        if (getDateListed() != null && !getDateListed().isEmpty()) {
            ans = ans + "資料日期: " + getDateListed();
            ans = ans + "\n" + "\n";
        }

        // This is appended unconditionally. After a final section, the text therefore ends in four
        // newlines.
        ans = ans + "\n" + "\n";

        return ans;
    }

    public String getEthnic() {
        return Ethnic;
    }

    public String getGreetings() {
        return Greetings;
    }

    public String getGroup() {
        return Group;
    }

    public String getImportantRite() {
        return ImportantRite;
    }

    public String getName() {
        return Name;
    }

    public String getRegion() {
        return Region;
    }

    public String getSeq() {
        return Seq;
    }

    public String getTouristSeason() {
        return TouristSeason;
    }

    public String getTravelCharacteristics() {
        return TravelCharacteristics;
    }

    public String getTravelDays() {
        return TravelDays;
    }

    public String getTravelItinerary() {
        return TravelItinerary;
    }

    public String getTribeInformation() {
        return TribeInformation;
    }

    public void setAccess(String Access) {
        this.Access = Access;
    }

    public void setAccommodation(String Accommodation) {
        this.Accommodation = Accommodation;
    }

    public void setAssociationPopulation(String AssociationPopulation) {
        this.AssociationPopulation = AssociationPopulation;
    }

    public void setCostPerPerson(String CostPerPerson) {
        this.CostPerPerson = CostPerPerson;
    }

    public void setDateListed(String DateListed) {
        this.DateListed = DateListed;
    }

    public void setEthnic(String Ethnic) {
        this.Ethnic = Ethnic;
    }

    public void setGreetings(String Greetings) {
        this.Greetings = Greetings;
    }

    public void setGroup(String Group) {
        this.Group = Group;
    }

    public void setImportantRite(String ImportantRite) {
        this.ImportantRite = ImportantRite;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setRegion(String Region) {
        this.Region = Region;
    }

    public void setSeq(String Seq) {
        this.Seq = Seq;
    }

    public void setTouristSeason(String TouristSeason) {
        this.TouristSeason = TouristSeason;
    }

    public void setTravelCharacteristics(String TravelCharacteristics) {
        this.TravelCharacteristics = TravelCharacteristics;
    }

    public void setTravelDays(String TravelDays) {
        this.TravelDays = TravelDays;
    }

    public void setTravelItinerary(String TravelItinerary) {
        this.TravelItinerary = TravelItinerary;
    }

    public void setTribeInformation(String TribeInformation) {
        this.TribeInformation = TribeInformation;
    }
}

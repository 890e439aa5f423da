/*
 * Stores one food-venue record with twenty-one text fields plus lat and longi, and renders the
 * text fields into a labeled description with several paragraphs. getDesctiptin follows a fixed
 * order: title line, host words, food features, best season, reminders, an address and phone
 * contact block, then price, capacity, card payment, National Travel Card, business hours,
 * directions, parking and pet notes. Each field is written only when it is non-null and non-empty,
 * so missing data never leaves a bare label. Coordinate, Email, BlogUrl and Url are stored but not
 * used in the description.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import android.app.Activity;

public class TW_3_Form_Food {
    private String Address;
    private String BlogUrl;
    private String City;
    private String Coordinate;
    private String CreditCard;
    private String Email;
    private String FoodCapacity;
    private String FoodFeature;
    private String FoodMonths;
    private String HostWords;
    private String Name;
    private String OpenHours;
    private String ParkingLot;
    private String PetNotice;
    private String Price;
    private String Reminder;
    private String Tel;
    private String Town;
    private String TrafficGuidelines;
    private String TravelCard;
    private String Url;

    /**
     * lat and longi are independent of the Coordinate string; this class never parses one into the
     * other, and they change only through setLat and setLongi.
     */
    private Double lat;
    private Double longi;

    public String getAddress() {
        return Address;
    }

    public String getBlogUrl() {
        return BlogUrl;
    }

    public String getCity() {
        return City;
    }

    public String getCoordinate() {
        return Coordinate;
    }

    public String getCreditCard() {
        return CreditCard;
    }

    public String getDesctiptin(Activity activity) {

        // activity is only tested for null; with null the method returns "error!" and reads no
        // fields.
        if (activity == null)
            return "error!";

        String desc = "";

        // The title is Name followed by City and Town in parentheses, with no separator between
        // City and Town. For example, Name "Noodle Shop", City "Tainan" and Town "West" give
        // "Noodle Shop(TainanWest)". Town appears only when City does, and the whole title is
        // skipped when Name is empty.
        if (getName() != null && !getName().isEmpty()) {
            desc += getName();
            if (getCity() != null && !getCity().isEmpty()) {
                desc += "(" + getCity();
                if (getTown() != null && !getTown().isEmpty())
                    desc += getTown();
                desc += ")";
            }
            desc += "\n\n";
        }

        if (getHostWords() != null && !getHostWords().isEmpty())
            desc += getHostWords() + "\n\n";

        // Food features and the best season (最佳時令) sit between the host words and the reminders,
        // and each block ends with a blank line.
        if (getFoodFeature() != null && !getFoodFeature().isEmpty())
            desc += "美食特色: " + getFoodFeature() + "\n\n";

        if (getFoodMonths() != null && !getFoodMonths().isEmpty())
            desc += "最佳時令: " + getFoodMonths() + "\n\n";

        if (getReminder() != null && !getReminder().isEmpty())
            desc += "貼心叮嚀: " + getReminder() + "\n\n";

        // The address ends with a single newline, so a phone line follows directly below it as one
        // contact block. A phone number with no address still ends with a blank line.
        if (getAddress() != null && !getAddress().isEmpty()) {
            desc += "地址:" + getAddress();
            desc += "\n";
        }

        if (getTel() != null && !getTel().isEmpty())
            desc += "電話:" + getTel() + "\n\n";

        // This unconditional break always separates the contact block from the detail fields, even
        // when neither address nor phone is present.
        desc += "\n\n";

        // Each remaining field uses the same label, value and blank-line pattern, in this order:
        // price summary, capacity, card payment, National Travel Card, business hours, directions,
        // parking and pet rules.
        if (getPrice() != null && !getPrice().isEmpty())
            desc += "費用簡介: " + getPrice() + "\n\n";

        // FoodCapacity is shown under the same capacity label (容納人數) that the lodging record uses
        // for its stay capacity.
        if (getFoodCapacity() != null && !getFoodCapacity().isEmpty())
            desc += "容納人數: " + getFoodCapacity() + "\n\n";

        if (getCreditCard() != null && !getCreditCard().isEmpty())
            desc += "刷卡: " + getCreditCard() + "\n\n";

        if (getTravelCard() != null && !getTravelCard().isEmpty())
            desc += "國民旅遊卡: " + getTravelCard() + "\n\n";

        if (getOpenHours() != null && !getOpenHours().isEmpty())
            desc += "營業時間: " + getOpenHours() + "\n\n";

        // Directions, parking and pet notes come last among the details, so long free-text fields
        // end the description.
        if (getTrafficGuidelines() != null && !getTrafficGuidelines().isEmpty())
            desc += "交通指引: " + getTrafficGuidelines() + "\n\n";

        if (getParkingLot() != null && !getParkingLot().isEmpty())
            desc += "停車場: " + getParkingLot() + "\n\n";

        if (getPetNotice() != null && !getPetNotice().isEmpty())
            desc += "寵物須知: " + getPetNotice() + "\n\n";

        // Because of the two unconditional breaks, a record with every field empty returns four
        // newline characters, not an empty string.
        desc += "\n\n";
        return desc;
    }

    public String getEmail() {
        return Email;
    }

    public String getFoodCapacity() {
        return FoodCapacity;
    }

    public String getFoodFeature() {
        return FoodFeature;
    }

    public String getFoodMonths() {
        return FoodMonths;
    }

    public String getHostWords() {
        return HostWords;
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

    public String getOpenHours() {
        return OpenHours;
    }

    public String getParkingLot() {
        return ParkingLot;
    }

    public String getPetNotice() {
        return PetNotice;
    }

    public String getPrice() {
        return Price;
    }

    public String getReminder() {
        return Reminder;
    }

    public String getTel() {
        return Tel;
    }

    public String getTown() {
        return Town;
    }

    public String getTrafficGuidelines() {
        return TrafficGuidelines;
    }

    public String getTravelCard() {
        return TravelCard;
    }

    public String getUrl() {
        return Url;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setBlogUrl(String blogUrl) {
        BlogUrl = blogUrl;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setCoordinate(String coordinate) {
        Coordinate = coordinate;
    }

    public void setCreditCard(String creditCard) {
        CreditCard = creditCard;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFoodCapacity(String foodCapacity) {
        FoodCapacity = foodCapacity;
    }

    public void setFoodFeature(String foodFeature) {
        FoodFeature = foodFeature;
    }

    public void setFoodMonths(String foodMonths) {
        FoodMonths = foodMonths;
    }

    public void setHostWords(String hostWords) {
        HostWords = hostWords;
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

    public void setOpenHours(String openHours) {
        OpenHours = openHours;
    }

    public void setParkingLot(String parkingLot) {
        ParkingLot = parkingLot;
    }

    public void setPetNotice(String petNotice) {
        PetNotice = petNotice;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public void setReminder(String reminder) {
        Reminder = reminder;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setTown(String town) {
        Town = town;
    }

    public void setTrafficGuidelines(String trafficGuidelines) {
        TrafficGuidelines = trafficGuidelines;
    }

    public void setTravelCard(String travelCard) {
        TravelCard = travelCard;
    }

    public void setUrl(String url) {
        Url = url;
    }
}

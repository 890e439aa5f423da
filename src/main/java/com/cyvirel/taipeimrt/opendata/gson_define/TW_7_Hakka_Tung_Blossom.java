/*
 * Holds one viewpoint record as nine string fields and renders it as text through getDesctiptin.
 * The rendered text has the name, address and phone unlabeled, each followed by a blank line, then
 * two single-spaced transportation lines, and finally the memo and charge lines. latitude and
 * longitude are stored and exposed but never rendered. They stay strings, so numeric use needs
 * parsing first.
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

import android.app.Activity;

public class TW_7_Hakka_Tung_Blossom {

    private String viewpoint;
    private String transportation_1;
    private String address;
    private String memo;
    private String tel;
    private String latitude;
    private String transportation_2;
    private String charge;
    private String longitude;

    public String getAddress() {
        return address;
    }

    public String getCharge() {
        return charge;
    }

    /**
     * A null Activity returns "error!". Otherwise, each non-null, non-empty value is appended in a
     * fixed order. A value made only of spaces still prints. The result always ends with "\n\n".
     */
    public String getDesctiptin(Activity mContext) {

        if (mContext == null) {
            return "error!";
        }

        String ans = "";

        // viewpoint, address and tel carry no label. Each is followed by a blank line.
        if (getViewpoint() != null && !getViewpoint().isEmpty()) {
            ans = ans + getViewpoint();
            ans = ans + "\n" + "\n";
        }

        if (getAddress() != null && !getAddress().isEmpty()) {
            ans = ans + getAddress();
            ans = ans + "\n" + "\n";
        }

        if (getTel() != null && !getTel().isEmpty()) {
            ans = ans + getTel();
            ans = ans + "\n" + "\n";
        }

        // The two transportation entries end with a single newline, so they sit on adjacent lines.
        // The first label has a space after the colon and the second does not.
        if (getTransportation_1() != null && !getTransportation_1().isEmpty()) {
            ans = ans + "交通方式1: " + getTransportation_1();
            ans = ans + "\n";
        }

        if (getTransportation_2() != null && !getTransportation_2().isEmpty()) {
            ans = ans + "交通方式2:" + getTransportation_2();
            ans = ans + "\n";
        }

        // This gap is unconditional. If both transportation fields are empty, it adds two more
        // newlines right after the tel block's blank line.
        ans = ans + "\n" + "\n";

        // memo and charge are single-spaced like the transportation lines, and both labels lack a
        // space after the colon.
        if (getMemo() != null && !getMemo().isEmpty()) {
            ans = ans + "備註:" + getMemo();
            ans = ans + "\n";
        }

        if (getCharge() != null && !getCharge().isEmpty()) {
            ans = ans + "收費方式:" + getCharge();
            ans = ans + "\n";
        }

        // Because of this pair and the one above, a record with only a viewpoint "V" renders as
        // "V\n\n\n\n\n\n".
        ans = ans + "\n" + "\n";

        return ans;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMemo() {
        return memo;
    }

    public String getTel() {
        return tel;
    }

    public String getTransportation_1() {
        return transportation_1;
    }

    public String getTransportation_2() {
        return transportation_2;
    }

    public String getViewpoint() {
        return viewpoint;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTransportation_1(String transportation_1) {
        this.transportation_1 = transportation_1;
    }

    public void setTransportation_2(String transportation_2) {
        this.transportation_2 = transportation_2;
    }

    public void setViewpoint(String viewpoint) {
        this.viewpoint = viewpoint;
    }
}

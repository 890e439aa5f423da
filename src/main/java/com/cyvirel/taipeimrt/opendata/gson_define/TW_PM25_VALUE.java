/*
 * Holds one PM2.5 reading for a site and formats it for display. getTitle builds a one-line
 * summary and getDetailText a multi-line block with the update time and a fixed legend. Both
 * append the level label from getPM25_Description. All values stay strings, and a field that is
 * null is written into the text as "null".
 */
package com.cyvirel.taipeimrt.opendata.gson_define;

public class TW_PM25_VALUE {
    private String Site;
    private String county;
    private String PM25;
    private String DataCreationDate;
    private String ItemUnit;

    // Maps the PM2.5 concentration to its air quality level label.
    private String getPM25_Description(String PM25value)
    {
        // Every whole number falls into one of the bands below, so a numeric value always returns
        // a label followed by "\n". Empty or non-numeric text returns "" with no line break.
        String out_string = "";

        if(PM25value==null || PM25value.trim().isEmpty())
            return "";

        // A decimal such as "12.5" is rounded to the whole number; text that is no number gets no
        // label. Negative values such as -1 are unknown, as the legend in getDetailText says.
        int pm25_value;
        try {
            // Math.round gives a long that is cast to int; "35.4" rounds to 35 and is labelled
            // Good, while "35.5" rounds to 36 and is labelled Bad.
            pm25_value = (int) Math.round(Double.parseDouble(getPM25()));
        } catch (NumberFormatException e) {
            return "";
        }
        // The values are integers, so these bands leave no gaps: <0, <=35, 36-53, 54-70, >=71.
        if( pm25_value < 0 )
        {
            out_string+= "(Unknown)";
        }
        else if( pm25_value <= 35 )
        {
            out_string+= "(可正常戶外活動Good)";
        }
        else if( pm25_value >= 36 && pm25_value <= 53 )
        {
            out_string+= "(警告Bad)";
        }
        else if( pm25_value >= 54 && pm25_value <= 70 )
        {
            out_string+="(嚴重Harmful)";
        }
        else if(pm25_value >= 71)
        {
            out_string+="(危險Hazardous)";
        }

        out_string+="\n";
        return out_string;
    }

    public String getCounty() { return county; }
    public String getSite() { return Site; }
    public String getPM25() { return PM25; }
    public String getDataCreationDate() { return DataCreationDate; }
    public String getItemUnit() { return ItemUnit; }
    public void setCounty(String value) { county = value; }
    public void setSite(String value) { Site = value; }
    public void setPM25(String value) { PM25 = value; }
    public void setDataCreationDate(String value) { DataCreationDate = value; }
    public void setItemUnit(String value) { ItemUnit = value; }

    /**
     * With county "A", site "B", value "12" and unit "μg/m3", the result is "A-B: PM2.5:
     * 12.μg/m3(可正常戶外活動Good)\n".
     */
    public String getTitle()
    {
        String title = getCounty()+"-"+getSite()+": ";
        title+="PM2.5: "+getPM25()+".";
        // An empty reading gives "PM2.5: .(unknown)", and the description then adds nothing
        // because the value does not parse.
        if(getPM25()==null || getPM25().isEmpty())
            title+="(unknown)";
        if(getItemUnit()!=null && !getItemUnit().isEmpty())
            title+=getItemUnit();
        title+=getPM25_Description(getPM25());
        return title;
    }
    public String getDetailText()
    {
        String detail = getCounty()+"-"+getSite()+"\n";

        detail+="細懸浮微粒濃度(PM2.5): \n";
        detail+=getPM25();

        // The line break after the value is added only together with a unit; without a unit the
        // level label follows the number on the same line.
        if(getItemUnit()!=null && !getItemUnit().isEmpty())
            detail+=" "+getItemUnit()+"\n";

        detail+=getPM25_Description(getPM25());

        detail+="\n";

        if(getDataCreationDate()!=null && !getDataCreationDate().isEmpty())
            detail+="更新時間: "+getDataCreationDate()+"\n";

        detail+="\n";

        // This legend is fixed text; its bands must be kept in step with the thresholds in
        // getPM25_Description.
        detail+="細懸浮微粒(PM2.5)\n濃度(μg/m3)說明:\n";
        detail+="-1:Unknown.\n";
        detail+="<=35:可正常戶外活動.\n";
        detail+="36-53:警告.\n";
        detail+="54-70:嚴重.\n";
        detail+=">=71:危險.\n";

        detail+="\n";


        return  detail;
    }
}

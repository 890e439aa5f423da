/*
 * Holds one news record read by Gson, whose @SerializedName annotations map the JSON keys 標題, 內容
 * and 上版日期 onto Title, Content and releasedate. The empty constructor gives Gson a way to create
 * instances, and plain getters and setters expose each value as a String.
 */
package com.cyvirel.taipeimrt.govnews.opendata;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

//台灣政府的Open Data
public class TW_Govnews
{
    /**
     * Gson matches JSON keys by these annotation strings, so renaming a Java field keeps parsing
     * intact, but editing a string changes which key is read.
     */
    @SerializedName("標題")
    private String Title;
    @SerializedName("內容")
    private String Content;
    @SerializedName("上版日期")
    private String releasedate;

    public String getReleasedate()
    {
        return releasedate;
    }

    public TW_Govnews()
    {
    }

    public String getDescription(Context context)
    {
        String description = "";

        return description;
    }

    public String getTitle()
    {
        return Title;
    }

    public void setTitle(String title)
    {
        this.Title = title;
    }

    public String getContent()
    {
        return Content;
    }

    public void setContent(String content)
    {
        this.Content = content;
    }

    public void setReleasedate(String releasedate)
    {
        this.releasedate = releasedate;
    }
}

/*
 * Holds one travel attraction record as string fields plus a numeric distance, and turns it into
 * display text. getFullDesctiption assembles a multi-line summary from the non-empty fields and
 * calls getClass_Level for the level and category names, while getClass_Level_simple renders the
 * same lookups on one line. Both label methods read TravelStore.levelLabels and
 * TravelStore.classLabels when they are called, so those shared lists have to be filled first for
 * any names to appear. Null and empty fields are skipped instead of printed.
 */
package com.cyvirel.taipeimrt.radar.travelradar.define;

import android.app.Activity;

import app.resources.StringResources;

import travelmap.TravelStore;

public class TW_Travel_Info_item
{
	private String Id;
	private String Name;
	private String Class1;
	private String Add;
	private String Toldescribe;
	private String Description;
	private String Tel;
	private String Zone;
	private String Region;
	private String Town;
	private String Zipcode;
	private String Travellinginfo;
	private String Opentime;
	private String Ticketinfo;
	private String Remarks;
	private String Keyword;
	private String Picdescribe1;
	private String Picture1;
	private String Picdescribe2;
	private String Picture2;
	private String Picdescribe3;
	private String Picture3;
	private String Map;
	private String Gov;
	/**
	 * Coordinates are kept as text; nothing in this class parses Px, Py or the parking
	 * coordinates.
	 */
	private String Px;
	private String Py;
	private String Orgclass;
	private String Level;
	private String Website;
	private String Class2;
	private String Class3;
	private String Parkinginfo;
	private String Parkinginfo_Px;
	private String Parkinginfo_Py;
	/**
	 * The only non-string field: it starts at 0.0 and changes only through setDist, since nothing
	 * here computes it.
	 */
	private double dist;
	
	/**
	 * Level is a 0-based index into TravelStore.levelLabels, while Class1..Class3 are 1-based codes
	 * into TravelStore.classLabels. For example, Level "1" and Class1 "3" give "古蹟分級: " +
	 * levelLabels.get(1) + "\n" + classLabels.get(2) + ".". Any non-empty value must be a
	 * decimal integer, or parseInt throws NumberFormatException. An index past the end of its
	 * list, or a null list, skips that part. Returns "" when nothing matches.
	 */
	private String getClass_Level()
	{
		String result="";
		if (Level!=null && Level.isEmpty()==false)
		{
			int index1=Integer.parseInt(Level);
			if (TravelStore.levelLabels!=null && index1<TravelStore.levelLabels.size())
			{
				result="古蹟分級: "+TravelStore.levelLabels.get(index1)+"\n";
			}
		}
		
		if (Class1!=null && Class1.isEmpty()==false)
		{
			int index1=Integer.parseInt(Class1)-1;
			if (TravelStore.classLabels!=null && index1<TravelStore.classLabels.size())
			{
				// Names are appended in Class1, Class2, Class3 order, each with its own "."; a
				// code whose index falls past the list is skipped without affecting the others.
				result=result+	TravelStore.classLabels.get(index1)+".";
			}
		}
		
		
		if (Class2!=null && Class2.isEmpty()==false)
		{
			int index1=Integer.parseInt(Class2)-1;
			if (TravelStore.classLabels!=null && index1<TravelStore.classLabels.size())
			{
				result=result+	TravelStore.classLabels.get(index1)+".";
			}
		}
		
		
		if (Class3!=null && Class3.isEmpty()==false)
		{
			int index1=Integer.parseInt(Class3)-1;
			if (TravelStore.classLabels!=null && index1<TravelStore.classLabels.size())
			{
				result=result+	TravelStore.classLabels.get(index1)+".";
			}
		}
		
		
		
		return result;
	}
	
	
	/**
	 * Uses the same lookups and index rules as getClass_Level, but builds one line for compact
	 * display. The level gets a "[古蹟]" prefix and ends in "." instead of a newline, and class
	 * names follow, each ending in ".". For example, Level "0" and Class2 "1" give "[古蹟]" +
	 * levelLabels.get(0) + "." + classLabels.get(0) + ".".
	 */
	public String getClass_Level_simple()
	{
		// Starts empty, so a record with no Level and no class codes returns "".
		String result="";
		if (Level!=null && Level.isEmpty()==false)
		{
			int index1=Integer.parseInt(Level);
			if (TravelStore.levelLabels!=null && index1<TravelStore.levelLabels.size())
			{
				result="[古蹟]"+TravelStore.levelLabels.get(index1)+".";
			}
		}
		
		if (Class1!=null && Class1.isEmpty()==false)
		{
			int index1=Integer.parseInt(Class1)-1;
			if (TravelStore.classLabels!=null && index1<TravelStore.classLabels.size())
			{
				result=result+	TravelStore.classLabels.get(index1)+".";
			}
		}
		
		
		if (Class2!=null && Class2.isEmpty()==false)
		{
			int index1=Integer.parseInt(Class2)-1;
			if (TravelStore.classLabels!=null && index1<TravelStore.classLabels.size())
			{
				result=result+	TravelStore.classLabels.get(index1)+".";
			}
		}
		
		
		if (Class3!=null && Class3.isEmpty()==false)
		{
			// Same 1-based class lookup as getClass_Level, so the two methods must change together
			// for the compact and full displays to agree.
			int index1=Integer.parseInt(Class3)-1;
			if (TravelStore.classLabels!=null && index1<TravelStore.classLabels.size())
			{
				result=result+	TravelStore.classLabels.get(index1)+".";
			}
		}
		
		
		
		return result;
	}
	
	public String getAdd() {
		return Add;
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
	public double getDist() {
		return dist;
	}
	
	/**
	 * Builds the summary in a fixed order: name, region and town, level and classes, phone, a
	 * blank line, Toldescribe, address, then tickets, travel info, opening time and parking.
	 * Description, Website, Remarks, Keyword and the picture fields are not part of it. For
	 * example, Name "A", Region "X", Town "Y" and nothing else give "A\n(XY)\n\n\n".
	 */
	public String getFullDesctiption(Activity act)
	{
		String result="";
		// The Activity supplies the localized phone label, so a null or finishing one yields ""
		// before any field is read.
		if (act==null || act.isFinishing())
			return "";
		if (Name!=null && Name.isEmpty()==false)
		{
			result=result+Name;
			result=result+"\n";
		}
		
		// Town is printed only inside Region's parentheses and joined with no separator, so a Town
		// without a Region is dropped.
		if (Region!=null && Region.isEmpty()==false)
		{
			result=result+"(";
			result=result+Region;
			if (Town!=null && Town.isEmpty()==false)
			{
				result=result+Town;
			}
			result=result+")";
		}
		// This newline is added even when Region is empty, so a record with only a Name starts
		// "A\n\n".
		result=result+"\n";
		// getClass_Level parses Level and the class codes, so a non-numeric value throws
		// NumberFormatException out of this method as well.
		String classLevel=getClass_Level();
		if (classLevel!=null && classLevel.isEmpty()==false)
		{
			// The level part already ends in "\n", so a level L and one class C give "(古蹟分級:
			// L\nC.)\n", with the closing parenthesis after the class names.
			result=result+"("+classLevel+")\n";
		}
		
		if (Tel!=null && Tel.isEmpty()==false)
		{
			// The phone label is the only localized one; the ticket, opening time and parking
			// labels are fixed Chinese text.
			result=result+act.getString(StringResources.Phone)+": "+	Tel+"\n";
		}
		// The unconditional newlines here and after the address keep the header, address and
		// detail blocks apart even when some of them are empty.
		result=result+"\n";
		if (Toldescribe!=null && Toldescribe.isEmpty()==false)
		{
			result=result+	Toldescribe+"\n";
			result=result+"\n";
		}
		if (Add!=null && Add.isEmpty()==false)
		{
			result=result+	Add+"\n";
		}
		result=result+"\n";
		if (Ticketinfo!=null && Ticketinfo.isEmpty()==false)
		{
			// Each optional section adds its own trailing blank line, so a missing section leaves
			// no gap.
			result=result+"票價資訊:"+Ticketinfo+"\n";
			result=result+"\n";
		}
		if (Travellinginfo!=null && Travellinginfo.isEmpty()==false)
		{
			result=result+	Travellinginfo+"\n";
			result=result+"\n";
		}
		if (Opentime!=null && Opentime.isEmpty()==false)
		{
			result=result+"開放時間: "+	Opentime+"\n";
			result=result+"\n";
		}
		// Parking comes last and gets no blank line after it, so a record with parking info ends
		// in a single "\n".
		if (Parkinginfo!=null && Parkinginfo.isEmpty()==false)
		{
			result=result+"停車資訊: "+	Parkinginfo+"\n";
		}
		return result;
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
	
	public String getParkinginfo_Px() {
		return Parkinginfo_Px;
	}
	public String getParkinginfo_Py() {
		return Parkinginfo_Py;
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
	public String getRegion() {
		return Region;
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
	public String getTown() {
		return Town;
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
	public void setAdd(String add) {
		Add = add;
	}
	public void setClass1(String class1) {
		Class1 = class1;
	}
	
	public void setClass2(String class2) {
		Class2 = class2;
	}
	public void setClass3(String class3) {
		Class3 = class3;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public void setDist(double dist) {
		this.dist = dist;
	}
	
	
	public void setGov(String gov) {
		Gov = gov;
	}
	
	public void setId(String id) {
		Id = id;
	}
	public void setKeyword(String keyword) {
		Keyword = keyword;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public void setMap(String map) {
		Map = map;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setOpentime(String opentime) {
		Opentime = opentime;
	}
	
	public void setOrgclass(String orgclass) {
		Orgclass = orgclass;
	}
	public void setParkinginfo(String parkinginfo) {
		Parkinginfo = parkinginfo;
	}
	public void setParkinginfo_Px(String parkinginfo_Px) {
		Parkinginfo_Px = parkinginfo_Px;
	}
	public void setParkinginfo_Py(String parkinginfo_Py) {
		Parkinginfo_Py = parkinginfo_Py;
	}
	
	
	public void setPicdescribe1(String picdescribe1) {
		Picdescribe1 = picdescribe1;
	}
	public void setPicdescribe2(String picdescribe2) {
		Picdescribe2 = picdescribe2;
	}
	public void setPicdescribe3(String picdescribe3) {
		Picdescribe3 = picdescribe3;
	}
	
	public void setPicture1(String picture1) {
		Picture1 = picture1;
	}
	
	public void setPicture2(String picture2) {
		Picture2 = picture2;
	}
	public void setPicture3(String picture3) {
		Picture3 = picture3;
	}
	
	public void setPx(String px) {
		Px = px;
	}
	public void setPy(String py) {
		Py = py;
	}
	public void setRegion(String region) {
		Region = region;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	
	public void setTel(String tel) {
		Tel = tel;
	}
	public void setTicketinfo(String ticketinfo) {
		Ticketinfo = ticketinfo;
	}
	public void setToldescribe(String toldescribe) {
		Toldescribe = toldescribe;
	}
	public void setTown(String town) {
		Town = town;
	}
	public void setTravellinginfo(String travellinginfo) {
		Travellinginfo = travellinginfo;
	}
	public void setWebsite(String website) {
		Website = website;
	}
	
	
	public void setZipcode(String zipcode) {
		Zipcode = zipcode;
	}
	public void setZone(String zone) {
		Zone = zone;
	}
	
	
}

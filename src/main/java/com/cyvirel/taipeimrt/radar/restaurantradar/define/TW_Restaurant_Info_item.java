package com.cyvirel.taipeimrt.radar.restaurantradar.define;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;

import app.resources.StringResources;

import app.restaurant.RestaurantRepository;

/**
 * Data record for one restaurant, filled by Gson. Under Gson's default naming, each field name
 * must match its JSON key exactly, so renaming a field breaks parsing.
 */
public class TW_Restaurant_Info_item {

	private String Name;
	private String Region;
	private String Town;
	private String Zipcode;
	private String Tel;
	private String Add;
	private String Px;
	private String Py;
	private String Website;
	private String Map;
	private String Description;
	private String Opentime;
	private String Parkinginfo;
	private String Picture1;
	private String Picture2;
	private String Picture3;
	private String Picdescribe1;
	private String Picdescribe2;
	private String Picdescribe3;
	private String Id;
	/**
	 * The JSON key "Class" maps onto ClassLevel through this annotation. The Java field can be
	 * renamed freely, but the annotation value cannot.
	 */
	@SerializedName("Class")
	private String ClassLevel;



    /**
     * Stays null until setDist is called, unless the source carries a "dist" key.
     */
    private Double dist;
	
	
	// ClassLevel is a 1-based index into the level labels
	private String getClass_Level(){
		if(ClassLevel == null || ClassLevel.isEmpty()) {
			return "";
		}
		
		// ClassLevel must be a positive integer string. Text that does not parse throws
		// NumberFormatException. For example, "2" gives pos 1, and the result is the second label
		// followed by ".".
		int pos = Integer.parseInt(ClassLevel) - 1;
		
		StringBuilder buf = new StringBuilder();
		// A pos past the end of the label list, or a list not yet loaded, gives "" rather than an
		// exception.
		if(RestaurantRepository.classLabels != null && pos < RestaurantRepository.classLabels.size()) {
			buf.append((String) RestaurantRepository.classLabels.get(pos));
			buf.append(".");
		}
		
		return buf.toString();
	}
	
	/**
	 * Builds the multi-line text for one restaurant. It returns "" when no live activity is
	 * available, because the phone label is read from the activity's string resources.
	 */
	public String getFullDescription(Activity activity){
		
		if(activity == null || activity.isFinishing()){
			return "";
		}
		
		StringBuilder buf =   new StringBuilder();
		
		buf.append(Name);
		buf.append("(");
		// Region and Town are joined with no separator. When both are empty, the output is
		// "Name()".
		if(Region != null && !Region.isEmpty()){
			buf.append(Region);
		}
		if(Town != null && !Town.isEmpty()){
			buf.append(Town);
		}
		buf.append(")\n");
		
		
		String classLevel = getClass_Level();
		if(classLevel != null && !classLevel.isEmpty()){
			buf.append("("+classLevel+")\n");
		}
		
		if(Tel != null && !Tel.isEmpty()){
			buf.append(activity.getString(StringResources.Phone));
			buf.append(": ");
			buf.append(Tel);
			buf.append("\n");
		}
		
		
		// This blank line is always written, even when there is no phone number.
		buf.append("\n");
		if(Add != null && !Add.isEmpty()){
			buf.append("地址:");
			buf.append(Add);
			buf.append("\n");
			
			buf.append("\n");
		}
		
		if(Description != null && !Description.isEmpty()){
			buf.append(Description);
			buf.append("\n");
			
			buf.append("\n");
		}
		
		if(Opentime != null && !Opentime.isEmpty()){
			buf.append("營業時間:");
			buf.append(Opentime);
			buf.append("\n");
			
			buf.append("\n");
		}

		
		// Parking info is the last section, so it gets no trailing blank line.
		if(Parkinginfo != null && !Parkinginfo.isEmpty()){
			buf.append("停車資訊:");
			buf.append(Parkinginfo);
			buf.append("\n");
		}
		
		
		return buf.toString();
	}

	/**
	 * Public copy of getClass_Level, with the same rules for parsing and range.
	 */
	public String getClass_Level_simple(){
		if(ClassLevel == null || ClassLevel.isEmpty()) {
			return "";
		}
		
		int pos = Integer.parseInt(ClassLevel) - 1;
		
		StringBuilder buf = new StringBuilder();
		if(RestaurantRepository.classLabels != null && pos < RestaurantRepository.classLabels.size()) {
			buf.append((String) RestaurantRepository.classLabels.get(pos));
			buf.append(".");
		}
		
		return buf.toString();
	}

	/**
	 * @return the dist
	 */
	public Double getDist() {
		return dist;
	}

	/**
	 * @param dist the dist to set
	 */
	public void setDist(Double dist) {
		this.dist = dist;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * @return the region
	 */
	public String getRegion() {
		return Region;
	}

	/**
	 * @param region the region to set
	 */
	public void setRegion(String region) {
		Region = region;
	}

	/**
	 * @return the town
	 */
	public String getTown() {
		return Town;
	}

	/**
	 * @param town the town to set
	 */
	public void setTown(String town) {
		Town = town;
	}

	/**
	 * @return the zipcode
	 */
	public String getZipcode() {
		return Zipcode;
	}

	/**
	 * @param zipcode the zipcode to set
	 */
	public void setZipcode(String zipcode) {
		Zipcode = zipcode;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return Tel;
	}

	/**
	 * @param tel the tel to set
	 */
	public void setTel(String tel) {
		Tel = tel;
	}

	/**
	 * @return the add
	 */
	public String getAdd() {
		return Add;
	}

	/**
	 * @param add the add to set
	 */
	public void setAdd(String add) {
		Add = add;
	}

	/**
	 * @return the px
	 */
	public String getPx() {
		return Px;
	}

	/**
	 * @param px the px to set
	 */
	public void setPx(String px) {
		Px = px;
	}

	/**
	 * @return the py
	 */
	public String getPy() {
		return Py;
	}

	/**
	 * @param py the py to set
	 */
	public void setPy(String py) {
		Py = py;
	}

	/**
	 * @return the website
	 */
	public String getWebsite() {
		return Website;
	}

	/**
	 * @param website the website to set
	 */
	public void setWebsite(String website) {
		Website = website;
	}

	/**
	 * @return the map
	 */
	public String getMap() {
		return Map;
	}

	/**
	 * @param map the map to set
	 */
	public void setMap(String map) {
		Map = map;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * @return the opentime
	 */
	public String getOpentime() {
		return Opentime;
	}

	/**
	 * @param opentime the opentime to set
	 */
	public void setOpentime(String opentime) {
		Opentime = opentime;
	}

	/**
	 * @return the parkinginfo
	 */
	public String getParkinginfo() {
		return Parkinginfo;
	}

	/**
	 * @param parkinginfo the parkinginfo to set
	 */
	public void setParkinginfo(String parkinginfo) {
		Parkinginfo = parkinginfo;
	}

	/**
	 * @return the picture1
	 */
	public String getPicture1() {
		return Picture1;
	}

	/**
	 * @param picture1 the picture1 to set
	 */
	public void setPicture1(String picture1) {
		Picture1 = picture1;
	}

	/**
	 * @return the picture2
	 */
	public String getPicture2() {
		return Picture2;
	}

	/**
	 * @param picture2 the picture2 to set
	 */
	public void setPicture2(String picture2) {
		Picture2 = picture2;
	}

	/**
	 * @return the picture3
	 */
	public String getPicture3() {
		return Picture3;
	}

	/**
	 * @param picture3 the picture3 to set
	 */
	public void setPicture3(String picture3) {
		Picture3 = picture3;
	}

	/**
	 * @return the picdescribe1
	 */
	public String getPicdescribe1() {
		return Picdescribe1;
	}

	/**
	 * @param picdescribe1 the picdescribe1 to set
	 */
	public void setPicdescribe1(String picdescribe1) {
		Picdescribe1 = picdescribe1;
	}

	/**
	 * @return the picdescribe2
	 */
	public String getPicdescribe2() {
		return Picdescribe2;
	}

	/**
	 * @param picdescribe2 the picdescribe2 to set
	 */
	public void setPicdescribe2(String picdescribe2) {
		Picdescribe2 = picdescribe2;
	}

	/**
	 * @return the picdescribe3
	 */
	public String getPicdescribe3() {
		return Picdescribe3;
	}

	/**
	 * @param picdescribe3 the picdescribe3 to set
	 */
	public void setPicdescribe3(String picdescribe3) {
		Picdescribe3 = picdescribe3;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return Id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		Id = id;
	}

	/**
	 * @return the classLevel
	 */
	public String getClassLevel() {
		return ClassLevel;
	}

	/**
	 * @param classLevel the classLevel to set
	 */
	public void setClassLevel(String classLevel) {
		ClassLevel = classLevel;
	}
}

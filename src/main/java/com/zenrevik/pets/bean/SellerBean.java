/*
 * A shop record whose fields are all strings, filled from JSON by the static getBean through the
 * jsonKey helper inherited from BeanHead. getBean sets only eight fields: city, county and
 * province names, address, distance, id, name and shop picture. The audit date, description, ID
 * card images, coordinates, licence picture, point, fProvince and registration date stay null
 * unless set elsewhere.
 */
package com.zenrevik.pets.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class SellerBean extends BeanHead{

	private String city_name;
	private String county_name;
	private String fAddress;
	private String fAuditDate;
	
	private String fDescription;
	private String fDistance;
	private String fID;
	
	private String fIDCardBack;
	private String fIDCardFront;
	/**
	 * The coordinates are strings and getBean never reads them, so they stay null after parsing
	 * unless set directly.
	 */
	private String fLatitude;
	private String fLicencePic;
	
	private String fLongitude;
	private String fName;
	private String fPoint;
	private String fProvince;
	
	private String fRegistrationDate;
	private String fShopPic;
	private String province_name;

	
	
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getCounty_name() {
		return county_name;
	}
	public void setCounty_name(String county_name) {
		this.county_name = county_name;
	}
	public String getfAddress() {
		return fAddress;
	}
	public void setfAddress(String fAddress) {
		this.fAddress = fAddress;
	}
	public String getfAuditDate() {
		return fAuditDate;
	}
	public void setfAuditDate(String fAuditDate) {
		this.fAuditDate = fAuditDate;
	}
	public String getfDescription() {
		return fDescription;
	}
	public void setfDescription(String fDescription) {
		this.fDescription = fDescription;
	}
	public String getfDistance() {
		return fDistance;
	}
	public void setfDistance(String fDistance) {
		this.fDistance = fDistance;
	}
	public String getfID() {
		return fID;
	}
	public void setfID(String fID) {
		this.fID = fID;
	}
	public String getfIDCardBack() {
		return fIDCardBack;
	}
	public void setfIDCardBack(String fIDCardBack) {
		this.fIDCardBack = fIDCardBack;
	}
	public String getfIDCardFront() {
		return fIDCardFront;
	}
	public void setfIDCardFront(String fIDCardFront) {
		this.fIDCardFront = fIDCardFront;
	}
	public String getfLatitude() {
		return fLatitude;
	}
	public void setfLatitude(String fLatitude) {
		this.fLatitude = fLatitude;
	}
	public String getfLicencePic() {
		return fLicencePic;
	}
	public void setfLicencePic(String fLicencePic) {
		this.fLicencePic = fLicencePic;
	}
	public String getfLongitude() {
		return fLongitude;
	}
	public void setfLongitude(String fLongitude) {
		this.fLongitude = fLongitude;
	}
	public String getfName() {
		return fName;
	}
	public void setfName(String fName) {
		this.fName = fName;
	}
	public String getfPoint() {
		return fPoint;
	}
	public void setfPoint(String fPoint) {
		this.fPoint = fPoint;
	}
	public String getfProvince() {
		return fProvince;
	}
	public void setfProvince(String fProvince) {
		this.fProvince = fProvince;
	}
	public String getfRegistrationDate() {
		return fRegistrationDate;
	}
	public void setfRegistrationDate(String fRegistrationDate) {
		this.fRegistrationDate = fRegistrationDate;
	}
	public String getfShopPic() {
		return fShopPic;
	}
	public void setfShopPic(String fShopPic) {
		this.fShopPic = fShopPic;
	}
	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	/**
	 * 从json解析店铺信息
	 */
	public static SellerBean getBean(String result){
		// Fields are set one at a time, so if a step throws, earlier fields keep their values,
		// later ones stay null, and the object is still returned.
		SellerBean sellerBean = new SellerBean();
		try {
			// Uses fastjson to turn the text into an object that jsonKey can query key by key.
			JSONObject jsonObject = JSON.parseObject(result);
			sellerBean.setCity_name(sellerBean.jsonKey("city_name", jsonObject));
			sellerBean.setCounty_name(sellerBean.jsonKey("county_name", jsonObject));
			sellerBean.setfAddress(sellerBean.jsonKey("fAddress", jsonObject));
			sellerBean.setProvince_name(sellerBean.jsonKey("province_name", jsonObject));
			// The distance is stored exactly as jsonKey returns it; no unit conversion or numeric
			// parsing happens here.
			sellerBean.setfDistance(sellerBean.jsonKey("fDistance", jsonObject));
			sellerBean.setfID(sellerBean.jsonKey("fID", jsonObject));
			sellerBean.setfName(sellerBean.jsonKey("fName", jsonObject));
			sellerBean.setfShopPic(sellerBean.jsonKey("fShopPic", jsonObject));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is never null, so callers can only tell a failed parse from missing keys by
		// looking at the fields.
		return sellerBean;
	}

}

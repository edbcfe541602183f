/*
 * Serializable delivery-address record of eight strings, id, receiver, mobile, province, city,
 * district, address and postcode, each set and read unchanged.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ReceiverInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String receiver;
	private String mobile;
	/**
	 * province, city and district are separate free-text fields; nothing here checks that the city
	 * lies in the province.
	 */
	private String province;
	private String city;
	private String district;
	private String address;
	/**
	 * postcode and mobile are plain strings, so leading zeros survive but no format is enforced.
	 */
	private String postcode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

}

/*
 * Serializable district record with a String code and name, and the element type of the district
 * list in CityModel.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 区县
 */
public class DistrictModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

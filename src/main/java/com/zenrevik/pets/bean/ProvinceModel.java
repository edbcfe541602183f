/*
 * Serializable code and name with a nested list of CityModel entries, all held by plain accessors.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省
 */
public class ProvinceModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	/**
	 * The list reference is stored and returned as is, so edits through the caller's list or the
	 * getter's result show in both.
	 */
	private List<CityModel> city;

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

	public List<CityModel> getCity() {
		return city;
	}

	public void setCity(List<CityModel> city) {
		this.city = city;
	}

}

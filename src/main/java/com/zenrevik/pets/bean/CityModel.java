/*
 * Serializable city record with a String code and name and a nested list of district records.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 市
 */
public class CityModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	/**
	 * The field and its accessors are spelled distinct, so that is the bean property name a mapper
	 * sees; the list stays null until set.
	 */
	private List<DistrictModel> distinct;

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

	public List<DistrictModel> getDistinct() {
		return distinct;
	}

	public void setDistinct(List<DistrictModel> distinct) {
		this.distinct = distinct;
	}

}

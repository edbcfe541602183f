/*
 * Serializable bag of nine string search criteria, from keyword and searchType to price, star_num
 * and order; each starts null and is set one by one through its setter.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 店铺搜索条件
 */
public class StoreSearcEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String keyword;
	/**
	 * Mixes camelCase searchType with snake_case names such as service_id, so the property names
	 * differ in style.
	 */
	private String searchType;
	private String service_id;
	private String province;
	private String city;
	private String district;
	/**
	 * price and star_num are plain text, and nothing here checks their format.
	 */
	private String price;
	private String star_num;
	/**
	 * Unset fields stay null, and reusing one instance for a new search keeps every value not
	 * overwritten.
	 */
	private String order;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStar_num() {
		return star_num;
	}

	public void setStar_num(String star_num) {
		this.star_num = star_num;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

}

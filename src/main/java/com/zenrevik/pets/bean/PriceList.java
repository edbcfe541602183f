/*
 * Serializable price entry holding eight strings, from id and service_id to money, all_money and
 * checked, each stored and returned as given.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 店铺服务价格
 */
public class PriceList implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String service_id;
	private String name;
	/**
	 * Counts and amounts are text, so arithmetic needs a parse first; nothing here keeps all_money
	 * equal to any sum of the other amounts.
	 */
	private String pet_num;
	private String pet_money;
	private String money;
	private String all_money;
	/**
	 * checked is a String, not a boolean, so its selected state is whatever text a caller stores.
	 */
	private String checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPet_num() {
		return pet_num;
	}

	public void setPet_num(String pet_num) {
		this.pet_num = pet_num;
	}

	public String getPet_money() {
		return pet_money;
	}

	public void setPet_money(String pet_money) {
		this.pet_money = pet_money;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAll_money() {
		return all_money;
	}

	public void setAll_money(String all_money) {
		this.all_money = all_money;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

}

/*
 * Serializable event list entry holding title, picture, city, start and end times, pet kind,
 * people count, money, status, shop id, name and avatar, plus apid, apnum and acnum. Every field
 * is a String behind a plain getter and setter, so dates, amounts and counts arrive unparsed.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 活动列表项
 */
public class EventModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String pic;
	private String city;
	/**
	 * start_time and end_time are Strings, so ordering them needs parsing first; comparing the
	 * text only orders them correctly when both share one fixed-width format.
	 */
	private String start_time;
	private String end_time;
	private String pet_kind;
	/**
	 * people_num is text: Integer.parseInt("20") gives 20, while null or an empty value throws
	 * NumberFormatException.
	 */
	private String people_num;
	/**
	 * money is a String, so parse it with BigDecimal or Double before arithmetic; "9.90" read as a
	 * BigDecimal keeps its two decimals.
	 */
	private String money;
	/**
	 * status is text and is compared with equals; no values are checked here.
	 */
	private String status;
	private String apid;
	private String apnum;
	private String acnum;
	private String shop_id;
	private String shop_name;
	private String shop_avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getPet_kind() {
		return pet_kind;
	}

	public void setPet_kind(String pet_kind) {
		this.pet_kind = pet_kind;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApid() {
		return apid;
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public String getApnum() {
		return apnum;
	}

	public void setApnum(String apnum) {
		this.apnum = apnum;
	}

	public String getAcnum() {
		return acnum;
	}

	public void setAcnum(String acnum) {
		this.acnum = acnum;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_avatar() {
		return shop_avatar;
	}

	public void setShop_avatar(String shop_avatar) {
		this.shop_avatar = shop_avatar;
	}

}

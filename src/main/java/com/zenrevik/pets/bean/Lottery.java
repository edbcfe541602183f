/*
 * Serializable prize record with ids, prize name, intro, price, lcode, apply_time, ltime and
 * status as Strings, an is_ticket flag and a checked selection flag. Only checked has behaviour
 * beyond get and set: setCheckedOpposite inverts it in place.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 中奖记录
 */
public class Lottery implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String lpid;
	private String prize_name;
	private String intro;
	/**
	 * price is a String, so parse it before summing; for example, "5.00" and "3.50" read as
	 * BigDecimal add to 8.50.
	 */
	private String price;
	private String lcode;
	private String apply_time;
	private String ltime;
	private String status;
	private boolean is_ticket;
	/**
	 * Starts false when never set; setChecked overwrites it and setCheckedOpposite flips it.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLpid() {
		return lpid;
	}

	public void setLpid(String lpid) {
		this.lpid = lpid;
	}

	public String getPrize_name() {
		return prize_name;
	}

	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLcode() {
		return lcode;
	}

	public void setLcode(String lcode) {
		this.lcode = lcode;
	}

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public String getLtime() {
		return ltime;
	}

	public void setLtime(String ltime) {
		this.ltime = ltime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isIs_ticket() {
		return is_ticket;
	}

	public void setIs_ticket(boolean is_ticket) {
		this.is_ticket = is_ticket;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** 切换选中状态 */
	public void setCheckedOpposite() {
		// Flipping twice restores the value, so false becomes true and then false again.
		checked = !checked;
	}

}

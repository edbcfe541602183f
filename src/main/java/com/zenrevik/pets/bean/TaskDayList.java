/*
 * Serializable holder for one daily task entry. Every field is a String that is set and read
 * through plain accessors, with no validation or conversion. Counts such as number, finish_num,
 * continuous_day and all_day, and the flag is_finish, are kept as text, so callers parse them
 * themselves.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

public class TaskDayList implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after recompiling, but
	 * changing a field's type or removing a field still breaks reading older data.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String type;
	private String name;
	private String desc;
	private String pet_money;
	
	private String number;
	private String is_finish;
	private String finish_num;
	private String continuous_day;
	private String all_day;
	private String next_money;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getPet_money() {
		return pet_money;
	}
	public void setPet_money(String pet_money) {
		this.pet_money = pet_money;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getIs_finish() {
		return is_finish;
	}
	public void setIs_finish(String is_finish) {
		this.is_finish = is_finish;
	}
	public String getFinish_num() {
		return finish_num;
	}
	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}
	public String getContinuous_day() {
		return continuous_day;
	}
	public void setContinuous_day(String continuous_day) {
		this.continuous_day = continuous_day;
	}
	public String getAll_day() {
		return all_day;
	}
	public void setAll_day(String all_day) {
		this.all_day = all_day;
	}
	/**
	 * Lists all eleven fields, next_money included, under the label IntegralDayList rather than
	 * the class name, so log searches must use that label.
	 */
	@Override
	public String toString() {
		return "IntegralDayList [id=" + id + ", type=" + type + ", name="
				+ name + ", desc=" + desc + ", pet_money=" + pet_money
				+ ", number=" + number + ", is_finish=" + is_finish
				+ ", finish_num=" + finish_num + ", continuous_day="
				+ continuous_day + ", all_day=" + all_day + ", next_money="
				+ next_money + "]";
	}
	public String getNext_money() {
		return next_money;
	}
	public void setNext_money(String next_money) {
		this.next_money = next_money;
	}
	
	
	
}

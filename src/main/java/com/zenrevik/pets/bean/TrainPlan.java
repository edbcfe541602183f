/*
 * Serializable record of one training plan together with the user's progress. It has the same
 * descriptive String fields as the not-joined form, plus is_finish, finish_num, percent and day,
 * and a single TrainVideo instead of a list. Each accessor only stores or returns its field and no
 * value is derived here, so percent arrives as text rather than being computed from finish_num and
 * all_day.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

public class TrainPlan implements Serializable{
	/**
	 * Fixed UID: adding fields keeps older serialized data readable, but changing a field's type,
	 * for instance is_finish back to a String, makes reading older streams fail.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String detail_pic;
	private String difficulty;
	private String instrument;
	private String take_part_number;
	private String money;
	private String pet_money;
	
	private String type;
	private String all_day;
	private String minutes;
	private String is_join;
	/**
	 * Unlike the other fields this is a primitive boolean, so it defaults to false when never set
	 * and cannot hold a missing value.
	 */
	private boolean is_finish;
	private String finish_num;
	private String percent;
	
	private TrainShop shop_info;
	/**
	 * Serializing an instance with shop_info or video_info set requires those objects to be
	 * Serializable too.
	 */
	private TrainVideo video_info;
	private String day;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDetail_pic() {
		return detail_pic;
	}
	public void setDetail_pic(String detail_pic) {
		this.detail_pic = detail_pic;
	}
	public String getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}
	public String getInstrument() {
		return instrument;
	}
	public void setInstrument(String instrument) {
		this.instrument = instrument;
	}
	public String getTake_part_number() {
		return take_part_number;
	}
	public void setTake_part_number(String take_part_number) {
		this.take_part_number = take_part_number;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getPet_money() {
		return pet_money;
	}
	public void setPet_money(String pet_money) {
		this.pet_money = pet_money;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAll_day() {
		return all_day;
	}
	public void setAll_day(String all_day) {
		this.all_day = all_day;
	}
	public String getMinutes() {
		return minutes;
	}
	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}
	public String getIs_join() {
		return is_join;
	}
	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}
	/**
	 * The JavaBeans getter for a boolean is "is" plus the property name, which gives isIs_finish;
	 * introspection strips that prefix and reports the property as is_finish.
	 */
	public boolean isIs_finish() {
		return is_finish;
	}
	public void setIs_finish(boolean is_finish) {
		this.is_finish = is_finish;
	}
	public String getFinish_num() {
		return finish_num;
	}
	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}
	public String getPercent() {
		return percent;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	public TrainShop getShop_info() {
		return shop_info;
	}
	public void setShop_info(TrainShop shop_info) {
		this.shop_info = shop_info;
	}
	public TrainVideo getVideo_info() {
		return video_info;
	}
	public void setVideo_info(TrainVideo video_info) {
		this.video_info = video_info;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	/**
	 * Prints every field, including the nested objects through their own toString.
	 */
	@Override
	public String toString() {
		return "TrainPlan [id=" + id + ", title=" + title + ", content="
				+ content + ", detail_pic=" + detail_pic + ", difficulty="
				+ difficulty + ", instrument=" + instrument
				+ ", take_part_number=" + take_part_number + ", money="
				+ money + ", pet_money=" + pet_money + ", type=" + type
				+ ", all_day=" + all_day + ", minutes=" + minutes
				+ ", is_join=" + is_join + ", is_finish=" + is_finish
				+ ", finish_num=" + finish_num + ", percent=" + percent
				+ ", shop_info=" + shop_info + ", video_info=" + video_info
				+ ", day=" + day + "]";
	}
	
	
	
	
	
	
	
	
}

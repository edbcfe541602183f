/*
 * Serializable training list entry with title, picture, type, difficulty, instrument, all_day and
 * minutes figures, a take-part count, a join flag and a nested TrainShop, all behind plain
 * accessors.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 训练列表项
 */
public class ExerciseNoPlanEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String list_pic;
	private String type;
	private String difficulty;
	private String instrument;
	/**
	 * all_day and minutes are Strings; parse each before arithmetic, for example
	 * Integer.parseInt("15") gives 15, while null throws NumberFormatException.
	 */
	private String all_day;
	private String minutes;
	private String take_part_number;
	/**
	 * is_join defaults to false, and its getter isIs_join gives the bean property is_join.
	 */
	private boolean is_join;
	/**
	 * shop_info stays null until set, so callers that read shop fields must check it first.
	 */
	private TrainShop shop_info;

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

	public String getList_pic() {
		return list_pic;
	}

	public void setList_pic(String list_pic) {
		this.list_pic = list_pic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getTake_part_number() {
		return take_part_number;
	}

	public void setTake_part_number(String take_part_number) {
		this.take_part_number = take_part_number;
	}

	public boolean isIs_join() {
		return is_join;
	}

	public void setIs_join(boolean is_join) {
		this.is_join = is_join;
	}

	public TrainShop getShop_info() {
		return shop_info;
	}

	public void setShop_info(TrainShop shop_info) {
		this.shop_info = shop_info;
	}

}

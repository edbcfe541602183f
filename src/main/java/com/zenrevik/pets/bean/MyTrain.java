/*
 * Serializable training record with the title, picture, type, difficulty, instrument, all_day and
 * minutes fields of ExerciseNoPlanEntity. It adds finish_num, finish_time and percent, and has no
 * shop or join flag.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 我的训练
 */
public class MyTrain implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String list_pic;
	private String type;
	private String difficulty;
	private String instrument;
	private String all_day;
	private String minutes;
	/**
	 * finish_num is a String, so parse it before arithmetic; Integer.parseInt("3") gives 3, while
	 * null throws NumberFormatException.
	 */
	private String finish_num;
	/**
	 * finish_time is unparsed text.
	 */
	private String finish_time;
	/**
	 * percent is stored as given and is not computed from any other field here, so showing it as a
	 * number means parsing it.
	 */
	private String percent;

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

	public String getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}

	public String getFinish_time() {
		return finish_time;
	}

	public void setFinish_time(String finish_time) {
		this.finish_time = finish_time;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

}

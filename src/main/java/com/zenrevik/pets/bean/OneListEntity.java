/*
 * Serializable training entry keyed by tid rather than id. Besides tid, its title, picture,
 * difficulty, instrument, minutes and finish_num Strings are all fields that MyTrain also has.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 我参加的单次训练
 */
public class OneListEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * tid stands where sibling classes use id, so code that reads an id from this class must call
	 * getTid.
	 */
	private String tid;
	private String title;
	private String list_pic;
	private String difficulty;
	private String instrument;
	private String minutes;
	/**
	 * Parse this before arithmetic; a null value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private String finish_num;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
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

}

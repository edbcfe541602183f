/*
 * A serializable list-item record for a practice plan entry, holding task progress, difficulty, a
 * nested TrainShop and day-based progress fields. All count-like values (finish count, days,
 * percent, minutes) are strings, so callers must parse them before any arithmetic. The only
 * boolean is is_join; completion uses the string flag is_finish instead.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

public class MoreListEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tid;
	private String oid;
	private String finish_num;// 完成任务数
	private String is_finish;// 是否完成任务
	private String type;// 任务参数类型
	private String title;// 标题
	private String list_pic;
	private String difficulty;// 难度系数
	private String instrument;
	/**
	 * A nested shop object that stays null when absent; toString prints it through its own
	 * toString.
	 */
	private TrainShop shop_info;
	private boolean is_join; //我还没参与

	/**
	 * The day fields all_day, finish_day and next_day are strings, and nothing here checks that
	 * finish_day stays within all_day.
	 */
	private String all_day;// 练习计划天数
	private String finish_day;// 已经练习天数
	private String next_day;// 下一天
	/**
	 * Kept as a string with no range or format check, so any percent value passes through
	 * unchanged.
	 */
	private String finish_percent;// 完成进度
	private String minutes;// 预计时长
	
	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}

	public String getIs_finish() {
		return is_finish;
	}

	public void setIs_finish(String is_finish) {
		this.is_finish = is_finish;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public TrainShop getShop_info() {
		return shop_info;
	}

	public void setShop_info(TrainShop shop_info) {
		this.shop_info = shop_info;
	}

	public String getAll_day() {
		return all_day;
	}

	public void setAll_day(String all_day) {
		this.all_day = all_day;
	}

	public String getFinish_day() {
		return finish_day;
	}

	public void setFinish_day(String finish_day) {
		this.finish_day = finish_day;
	}

	public String getNext_day() {
		return next_day;
	}

	public void setNext_day(String next_day) {
		this.next_day = next_day;
	}

	public String getFinish_percent() {
		return finish_percent;
	}

	public void setFinish_percent(String finish_percent) {
		this.finish_percent = finish_percent;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	/**
	 * The boolean getter uses the is-prefix, unlike the string flag is_finish, which is read
	 * through getIs_finish.
	 */
	public boolean isIs_join() {
		return is_join;
	}

	public void setIs_join(boolean is_join) {
		this.is_join = is_join;
	}

	@Override
	public String toString() {
		// Includes shop_info through its toString, so a null shop prints as null and a large
		// nested object makes the line longer.
		return "MoreListEntity [tid=" + tid + ", oid=" + oid + ", finish_num="
				+ finish_num + ", is_finish=" + is_finish + ", type=" + type
				+ ", title=" + title + ", list_pic=" + list_pic
				+ ", difficulty=" + difficulty + ", instrument=" + instrument
				+ ", shop_info=" + shop_info + ", all_day=" + all_day
				+ ", finish_day=" + finish_day + ", next_day=" + next_day
				+ ", finish_percent=" + finish_percent + ", minutes=" + minutes
				+ ", is_join=" + is_join + "]";
	}

	

}

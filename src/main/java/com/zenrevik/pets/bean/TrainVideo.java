/*
 * Serializable record of fourteen strings, a selected flag and a list of the nested CommmentUser
 * type, each reachable through its own accessor. Values are stored as given: counts, prices and
 * durations stay text, and nothing links them to one another. The nested static type holds only an
 * avatar string and needs no TrainVideo instance to exist.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 训练视频
 */
public class TrainVideo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String desc;
	private String pic;
	private String video;
	private String day;
	private String difficulty;
	private String instrument;
	/**
	 * minutes, money and pet_money are text, so sums or totals need a parse first, and a blank
	 * value would make Double.parseDouble throw.
	 */
	private String minutes;
	private String money;
	private String pet_money;
	private String take_part_number;
	/**
	 * comment_num is not kept equal to the size of comment_user; the two are set separately.
	 */
	private String comment_num;
	private List<CommmentUser> comment_user;
	private String attend_status;
	/**
	 * Boolean, so a new instance starts unselected until setSelected(true) is called;
	 * attend_status, by contrast, is a String.
	 */
	private boolean selected;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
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

	public String getTake_part_number() {
		return take_part_number;
	}

	public void setTake_part_number(String take_part_number) {
		this.take_part_number = take_part_number;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public List<CommmentUser> getComment_user() {
		return comment_user;
	}

	public void setComment_user(List<CommmentUser> comment_user) {
		this.comment_user = comment_user;
	}

	public String getAttend_status() {
		return attend_status;
	}

	public void setAttend_status(String attend_status) {
		this.attend_status = attend_status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** 评论过的用户 */
	public static class CommmentUser implements Serializable {

		/**
		 * Static, so it keeps no reference to an enclosing TrainVideo and can be built and
		 * serialized alone.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * This is the only field, so a CommmentUser carries no id or name to tell users apart.
		 */
		private String avatar;

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}

}

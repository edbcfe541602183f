/*
 * Serializable holder of five strings for one user entry, uid, nickname, avatar, mobile and
 * follow_status, each passed through its accessor unchanged.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 点赞用户
 */
public class PraiseListModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String avatar;
	private String mobile;
	/**
	 * Kept as a String rather than a boolean, so callers compare its text; nothing here maps it to
	 * true or false.
	 */
	private String follow_status;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFollow_status() {
		return follow_status;
	}

	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}

}

/*
 * Serializable follow or fan entry with id, nickname, avatar and follow status, each a String
 * behind plain accessors.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 关注/粉丝
 */
public class FocusFans implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String nickname;
	private String avatar;
	/**
	 * follow_status is text, not a boolean, so callers compare it with equals; AppointUser and
	 * DynmicModel use the same spelling.
	 */
	private String follow_status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getFollow_status() {
		return follow_status;
	}

	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}

}

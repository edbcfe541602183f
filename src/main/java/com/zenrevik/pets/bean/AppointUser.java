/*
 * Plain serializable holder for a user with uid, name, avatar and follow status, each kept as a
 * String behind a matching getter and setter.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 预约过店铺的用户
 */
public class AppointUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String name;
	private String avatar;
	/**
	 * follow_status is text rather than a boolean, so callers compare it with equals; the accessor
	 * spelling gives the bean property follow_status.
	 */
	private String follow_status;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

/*
 * Serializable pair of uid and avatar strings with plain accessors; both start null and nothing
 * checks the values set.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 点赞用户头像
 */
public class PraiseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String avatar;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}

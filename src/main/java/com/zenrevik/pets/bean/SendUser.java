/*
 * Serializable uid, nickname and avatar triple with plain accessors; each value starts null and is
 * stored exactly as passed.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 消息发送人
 */
public class SendUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String avatar;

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

}

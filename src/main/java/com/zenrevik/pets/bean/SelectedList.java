/*
 * Serializable entry of six strings, id, uid, nickname, avatar, mobile and pic, each stored and
 * returned without change.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 精选动态
 */
public class SelectedList implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String uid;
	private String nickname;
	private String avatar;
	private String mobile;
	/**
	 * pic holds one String, unlike the List of PicModel in RecommendedUser, so code moving data
	 * between the two must convert.
	 */
	private String pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}

/*
 * Serializable user summary with four strings, an is_focus flag and a list of PicModel entries,
 * all reached through plain accessors.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐用户
 */
public class RecommendedUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String avatar;
	private String mobile;
	/**
	 * The field name yields the accessor isIs_focus and the property is_focus; it starts false
	 * until set.
	 */
	private boolean is_focus;
	/**
	 * The list is kept by reference, so its PicModel elements must also be Serializable for an
	 * instance to serialize.
	 */
	private List<PicModel> pic;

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

	public boolean isIs_focus() {
		return is_focus;
	}

	public void setIs_focus(boolean is_focus) {
		this.is_focus = is_focus;
	}

	public List<PicModel> getPic() {
		return pic;
	}

	public void setPic(List<PicModel> pic) {
		this.pic = pic;
	}

}

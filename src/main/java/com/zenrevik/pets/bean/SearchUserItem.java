/*
 * Serializable search result with six strings, fuid through fansnum, and an ispraise flag, each
 * read and written through its own accessor.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 搜索到的用户
 */
public class SearchUserItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fuid;
	private String nickname;
	private String avatar;
	private String mobile;
	private String tag;
	/**
	 * fansnum holds the count as text, so sorting or adding needs a numeric parse; compared as
	 * strings, "9" sorts after "10".
	 */
	private String fansnum;
	/**
	 * Boolean, unlike the string flags in other beans, so it defaults to false.
	 */
	private boolean ispraise;

	public String getFuid() {
		return fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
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

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getFansnum() {
		return fansnum;
	}

	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}

	public boolean isIspraise() {
		return ispraise;
	}

	public void setIspraise(boolean ispraise) {
		this.ispraise = ispraise;
	}

}

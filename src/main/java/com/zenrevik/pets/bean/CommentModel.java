/*
 * Serializable comment record holding ids, author nickname, avatar and mobile, comment text, a
 * reply name and a creation time, all stored as Strings behind plain accessors.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 动态评论, did 为评论id
 */
public class CommentModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String did;
	private String uid;
	private String nickname;
	private String avatar;
	private String mobile;
	private String content;
	/**
	 * reply_name is plain text, and its setter setReply_name yields the bean property reply_name.
	 */
	private String reply_name;
	/**
	 * The time is an unparsed String whose property name is createtime, unlike create_time in
	 * DynmicModel and DynamicModelDetail, so values moved between these types must be mapped by
	 * name.
	 */
	private String createtime;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}

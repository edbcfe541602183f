/*
 * Serializable holder for one comment on an activity: the commenter's identity and contact fields,
 * the text, a star rating, pictures, and the praise count, state and list. All members are plain
 * getters and setters with no checks, and the rating, count and time stay Strings.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动评论
 */
public class ActCommentModel implements Serializable {

	/**
	 * Fixed version id so the object survives being passed as a Serializable extra.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String uid;
	private String nickname;
	private String avatar;
	private String mobile;
	private String sex;
	private String user_type;
	private String content;
	/**
	 * Kept as a String, so a star count needs parsing before any numeric use.
	 */
	private String star;
	private String create_time;
	private List<PicModel> pic;
	/**
	 * praisenum is a String beside the boolean ispraise and the list, and nothing here keeps the
	 * count in step with praise_list.
	 */
	private String praisenum;
	private boolean ispraise;
	private List<PraiseModel> praise_list;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public List<PicModel> getPic() {
		return pic;
	}

	public void setPic(List<PicModel> pic) {
		this.pic = pic;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}

	/**
	 * The getter name is "is" plus the field name, so bean tools see the property as ispraise; an
	 * absent value stays false.
	 */
	public boolean isIspraise() {
		return ispraise;
	}

	public void setIspraise(boolean ispraise) {
		this.ispraise = ispraise;
	}

	public List<PraiseModel> getPraise_list() {
		return praise_list;
	}

	public void setPraise_list(List<PraiseModel> praise_list) {
		this.praise_list = praise_list;
	}

}

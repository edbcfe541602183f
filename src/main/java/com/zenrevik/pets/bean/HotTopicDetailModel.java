/*
 * Serializable topic detail with author fields, title, content, pictures, a num field and the list
 * of DynmicModel posts under the topic, all behind plain accessors.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 热门话题详情
 */
public class HotTopicDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String uid;
	private String nickname;
	private String avatar;
	private String title;
	private String content;
	private List<PicModel> pic;
	/**
	 * num is a String with no link to the size of dynamic_list, and nothing in this class keeps
	 * the two in step.
	 */
	private String num;
	/**
	 * The elements are DynmicModel, which is Serializable; the list is null until set, so check
	 * for null before iterating.
	 */
	private List<DynmicModel> dynamic_list;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<PicModel> getPic() {
		return pic;
	}

	public void setPic(List<PicModel> pic) {
		this.pic = pic;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public List<DynmicModel> getDynamic_list() {
		return dynamic_list;
	}

	public void setDynamic_list(List<DynmicModel> dynamic_list) {
		this.dynamic_list = dynamic_list;
	}

}

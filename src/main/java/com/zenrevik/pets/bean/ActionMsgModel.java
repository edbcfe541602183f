/*
 * Serializable holder for the id, title and picture of an activity referenced by a system message,
 * each with a plain getter and setter.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 系统消息中的活动信息
 */
public class ActionMsgModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}

/*
 * Serializable private-message list entry with id, read flag, content and creation time, plus a
 * nested LetterUser in user_info.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 私信列表项
 */
public class LetterList implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * is_read is a String, not a boolean, so callers compare its text; getIs_read gives the bean
	 * property is_read.
	 */
	private String is_read;
	private String content;
	private String create_time;
	/**
	 * This is null until set, so callers check it before reading nickname or avatar.
	 */
	private LetterUser user_info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public LetterUser getUser_info() {
		return user_info;
	}

	public void setUser_info(LetterUser user_info) {
		this.user_info = user_info;
	}

}

/*
 * A serializable letter record: an id, a LetterUser for the other party, read and self flags
 * stored as strings, a create time and content.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

public class LetterBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private LetterUser user_info;
	private String is_read;
	private String is_self;
	private String create_time;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public LetterUser getUser_info() {
		return user_info;
	}

	public void setUser_info(LetterUser user_info) {
		this.user_info = user_info;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public String getIs_self() {
		return is_self;
	}

	public void setIs_self(String is_self) {
		this.is_self = is_self;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * A static accessor that returns the serialization version constant; it needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Prints each field twice, once directly and once through its getter, then adds the
		// runtime class, hashCode and Object.toString. hashCode is not overridden here, so two
		// instances with equal fields still print different hash parts.
		return "LetterBean [id=" + id + ", user_info=" + user_info
				+ ", is_read=" + is_read + ", is_self=" + is_self
				+ ", create_time=" + create_time + ", content=" + content
				+ ", getId()=" + getId() + ", getUser_info()=" + getUser_info()
				+ ", getIs_read()=" + getIs_read() + ", getIs_self()="
				+ getIs_self() + ", getCreate_time()=" + getCreate_time()
				+ ", getContent()=" + getContent() + ", getClass()=" + getClass() +
				", hashCode()=" + hashCode() 
				+", toString()="+super.toString()+ "]";
	}
	

}

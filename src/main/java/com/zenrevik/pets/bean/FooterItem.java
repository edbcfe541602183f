/*
 * Serializable menu entry with a String name and two int ids, resId and resSelectId, both of which
 * read 0 until set.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 底部菜单项
 */
public class FooterItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * An unset id reads as 0, which cannot be told apart from an explicit 0.
	 */
	private int resId;
	private int resSelectId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getResSelectId() {
		return resSelectId;
	}

	public void setResSelectId(int resSelectId) {
		this.resSelectId = resSelectId;
	}

}

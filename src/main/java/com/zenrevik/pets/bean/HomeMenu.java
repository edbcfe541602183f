/*
 * Serializable home menu entry with a String id and name, an int resId and a boolean state flag.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 首页菜单
 */
public class HomeMenu implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private int resId;
	/**
	 * state defaults to false, and its getter is isState, so the bean property is state.
	 */
	private boolean state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

}

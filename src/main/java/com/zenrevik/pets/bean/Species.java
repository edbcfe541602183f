/*
 * Serializable entry with id, name and name_first strings plus a selected flag, set and read
 * through plain accessors.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 宠物品种, name_first 为首字母
 */
public class Species implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * name_first is stored separately and is not derived from name here, so changing name leaves
	 * it as it was.
	 */
	private String name_first;
	private boolean selected;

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

	public String getName_first() {
		return name_first;
	}

	public void setName_first(String name_first) {
		this.name_first = name_first;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}

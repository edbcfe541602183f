/*
 * Serializable filter entry with a String id and name and a boolean selected flag.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 训练筛选项
 */
public class MoreTrainItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Defaults to false; isSelected and setSelected give the bean property selected.
	 */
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}

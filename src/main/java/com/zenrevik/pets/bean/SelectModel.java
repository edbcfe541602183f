/*
 * Serializable text item with a selected flag that starts false; content starts null, and both
 * change only through their setters.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 可选文字
 */
public class SelectModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private boolean selected;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}

/*
 * Holds one local image: its file path plus a selected flag that callers set and read. It is
 * Serializable, so it can travel in an Intent or Bundle.
 */
package com.zenrevik.pets.picture.bean;

import java.io.Serializable;

/**
 * 本地图片
 */
public class Picture implements Serializable {

	private static final long serialVersionUID = 1L;
	private String path;
	private boolean selected;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}

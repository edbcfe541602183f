/*
 * Serializable holder of an id and name plus a checkState flag, all set and read through plain
 * accessors with no validation.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 宠物分组
 */
public class PetGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Starts false until set, unlike the string fields, which start null.
	 */
	private boolean checkState;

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

	public boolean isCheckState() {
		return checkState;
	}

	public void setCheckState(boolean checkState) {
		this.checkState = checkState;
	}

}

/*
 * Serializable pet record with id, name, avatar, pet kind and birthday Strings, plus a checkState
 * flag.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 我的宠物
 */
public class MyPet implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String avatar;
	private String pet_kind;
	/**
	 * birthday is an unparsed String, so computing an age needs it parsed in whatever format the
	 * producer uses.
	 */
	private String birthday;
	/**
	 * Defaults to false; isCheckState and setCheckState give the bean property checkState.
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPet_kind() {
		return pet_kind;
	}

	public void setPet_kind(String pet_kind) {
		this.pet_kind = pet_kind;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public boolean isCheckState() {
		return checkState;
	}

	public void setCheckState(boolean checkState) {
		this.checkState = checkState;
	}

}

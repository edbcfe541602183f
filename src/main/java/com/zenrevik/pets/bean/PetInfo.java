/*
 * Serializable record of one pet's twelve string fields, from id and name to group and group_id,
 * each stored and returned unchanged by its accessor pair. No field is parsed or checked, so age
 * and birthday stay as whatever text the caller supplies.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 宠物信息
 */
public class PetInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String avatar;
	private String sex;
	private String age;
	private String birthday;
	/**
	 * Snake_case field names carry into accessor names such as getBirth_status, so any
	 * reflection-based mapping sees properties named with underscores.
	 */
	private String birth_status;
	private String pet_type;
	private String pet_kind;
	private String kind_name;
	/**
	 * group and group_id are separate and not kept in step, so setting one leaves the other as it
	 * was.
	 */
	private String group;
	private String group_id;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirth_status() {
		return birth_status;
	}

	public void setBirth_status(String birth_status) {
		this.birth_status = birth_status;
	}

	public String getPet_type() {
		return pet_type;
	}

	public void setPet_type(String pet_type) {
		this.pet_type = pet_type;
	}

	public String getPet_kind() {
		return pet_kind;
	}

	public void setPet_kind(String pet_kind) {
		this.pet_kind = pet_kind;
	}

	public String getKind_name() {
		return kind_name;
	}

	public void setKind_name(String kind_name) {
		this.kind_name = kind_name;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

}

/*
 * Serializable profile of the signed-in user in which every field, counts and birthday included,
 * is kept as a String, so values pass through exactly as received. getBean builds a new instance
 * and copies all sixteen fields through the setters. Because each field is a String reference, the
 * copy shares the string objects. Reassigning a field on one instance still leaves the other
 * unchanged.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 登录用户信息, key 为登录成功返回的密钥
 */
public class UserInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored or passed copies readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * The login fragments send this together with id as the "key" and "uid" request parameters.
	 */
	private String key;
	private String mobile;
	private String nickname;
	private String avatar;
	private String sex;
	private String birthday;
	private String province;
	private String city;
	private String district;
	private String tag;
	/**
	 * Values that look numeric, such as this one and the counts below, are strings. Callers must
	 * parse them before doing arithmetic, and a null or non-numeric value fails at that point, not
	 * here.
	 */
	private String pet_money;
	private String follow_num;
	private String fans_num;
	private String finish_train;
	private String continuous_train;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPet_money() {
		return pet_money;
	}

	public void setPet_money(String pet_money) {
		this.pet_money = pet_money;
	}

	public String getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}

	public String getFans_num() {
		return fans_num;
	}

	public void setFans_num(String fans_num) {
		this.fans_num = fans_num;
	}

	public String getFinish_train() {
		return finish_train;
	}

	public void setFinish_train(String finish_train) {
		this.finish_train = finish_train;
	}

	public String getContinuous_train() {
		return continuous_train;
	}

	public void setContinuous_train(String continuous_train) {
		this.continuous_train = continuous_train;
	}

	/**
	 * 复制一份用户信息
	 */
	public static UserInfo getBean(UserInfo info) {
		// info must not be null, because the first getter call would throw NullPointerException.
		// Any field added to the class must also be copied in this list, or the copy keeps null
		// for it.
		UserInfo userInfo = new UserInfo();
		userInfo.setId(info.getId());
		userInfo.setKey(info.getKey());
		userInfo.setMobile(info.getMobile());
		userInfo.setNickname(info.getNickname());
		userInfo.setAvatar(info.getAvatar());
		userInfo.setSex(info.getSex());
		userInfo.setBirthday(info.getBirthday());
		userInfo.setProvince(info.getProvince());
		userInfo.setCity(info.getCity());
		userInfo.setDistrict(info.getDistrict());
		userInfo.setTag(info.getTag());
		userInfo.setPet_money(info.getPet_money());
		userInfo.setFollow_num(info.getFollow_num());
		userInfo.setFans_num(info.getFans_num());
		userInfo.setFinish_train(info.getFinish_train());
		userInfo.setContinuous_train(info.getContinuous_train());
		return userInfo;
	}

}

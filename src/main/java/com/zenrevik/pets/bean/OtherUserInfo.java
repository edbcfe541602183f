/*
 * Serializable profile of another user. It holds id, nickname, avatar, sex, tag, province, city
 * and district, follow and fan counts, follow status, and three lists of pets, pictures and
 * topics, all behind plain getters and setters.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 其他用户信息
 */
public class OtherUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String nickname;
	private String avatar;
	private String sex;
	private String tag;
	/**
	 * Location is three separate Strings rather than CityModel and DistrictModel records, so
	 * joining them for display, as province + city + district, is left to callers.
	 */
	private String province;
	private String city;
	private String district;
	/**
	 * follow_num and fans_num are Strings, so parse them before changing them;
	 * Integer.parseInt("10") + 1 gives 11, and nothing here updates them when follow_status
	 * changes.
	 */
	private String follow_num;
	private String fans_num;
	private String follow_status;
	/**
	 * Each list is null until set, so check for null before iterating.
	 */
	private List<PetInfo> pet_list;
	/**
	 * The element type of dynamic is PicModel, not DynmicModel, so it does not hold full post
	 * records.
	 */
	private List<PicModel> dynamic;
	private List<MyTopicModel> topic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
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

	public String getFollow_status() {
		return follow_status;
	}

	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}

	public List<PetInfo> getPet_list() {
		return pet_list;
	}

	public void setPet_list(List<PetInfo> pet_list) {
		this.pet_list = pet_list;
	}

	public List<PicModel> getDynamic() {
		return dynamic;
	}

	public void setDynamic(List<PicModel> dynamic) {
		this.dynamic = dynamic;
	}

	public List<MyTopicModel> getTopic() {
		return topic;
	}

	public void setTopic(List<MyTopicModel> topic) {
		this.topic = topic;
	}

}

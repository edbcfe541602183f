/*
 * Serializable data holder for one activity's text, picture, times, counts, status and its list of
 * comments, each reached through a plain getter and setter. Every scalar is kept as a String,
 * including times and counts, so callers parse them before comparing or doing arithmetic. Because
 * it is Serializable it can travel in an Intent extra, which also needs the ActCommentModel items
 * in comment_list to be Serializable, and they are.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动详情
 */
public class AcDetailModel implements Serializable {

	/**
	 * Fixed so that an instance serialized into an extra still deserializes while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String pic;
	private String content;
	private String city;
	private String start_time;
	private String end_time;
	/**
	 * Times are stored as received; no format is enforced here.
	 */
	private String apply_time;
	private String pet_kind;
	private String people_num;
	private String money;
	private String comment_type;
	private String status;
	private String apid;
	private String apnum;
	private String acnum;
	private String user_type;
	/**
	 * Null unless set, with no empty default, so callers check it before iterating.
	 */
	private List<ActCommentModel> comment_list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public String getPet_kind() {
		return pet_kind;
	}

	public void setPet_kind(String pet_kind) {
		this.pet_kind = pet_kind;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getComment_type() {
		return comment_type;
	}

	public void setComment_type(String comment_type) {
		this.comment_type = comment_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApid() {
		return apid;
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public String getApnum() {
		return apnum;
	}

	public void setApnum(String apnum) {
		this.apnum = apnum;
	}

	public String getAcnum() {
		return acnum;
	}

	public void setAcnum(String acnum) {
		this.acnum = acnum;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public List<ActCommentModel> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<ActCommentModel> comment_list) {
		this.comment_list = comment_list;
	}

}

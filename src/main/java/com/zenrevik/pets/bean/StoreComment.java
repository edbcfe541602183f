/*
 * Serializable comment record that nests a UserInfo object and a list of HomePic entries beside
 * seven strings, from id and uid to score and create_time. Nested values are kept by reference, so
 * UserInfo and HomePic must be Serializable too for an instance to serialize.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺评论
 */
public class StoreComment implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * uid and userinfo are set independently, so nothing ties one to the other.
	 */
	private String uid;
	private UserInfo userinfo;
	private String service_name;
	private String service_time;
	/**
	 * score is text, so numeric use needs a parse first.
	 */
	private String score;
	private String content;
	private List<HomePic> pic;
	/**
	 * create_time is stored as given, with no date parsing.
	 */
	private String create_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<HomePic> getPic() {
		return pic;
	}

	public void setPic(List<HomePic> pic) {
		this.pic = pic;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}

/*
 * Serializable comment with a nested UserInfo, strings for face, content and create_time, and a
 * list of HomePic entries, each held by plain accessors.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 训练评论
 */
public class TrainComment implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Named user_info here, while StoreComment uses userinfo, so the two map under different
	 * property names.
	 */
	private UserInfo user_info;
	private String face;
	private String content;
	/**
	 * The list is stored by reference and starts null.
	 */
	private List<HomePic> pic;
	private String create_time;

	public UserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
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

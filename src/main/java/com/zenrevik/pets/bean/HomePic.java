/*
 * A serializable value object with three picture strings for small, middle and original size, set
 * and read through plain accessors. OrderDetail also uses it as the element type of its picture
 * list.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/** 轮播图 */
public class HomePic implements Serializable {

	private static final long serialVersionUID = 1L;
	private String small_pic;
	private String origin_pic;
	private String middle_pic;

	public String getSmall_pic() {
		return small_pic;
	}

	public void setSmall_pic(String small_pic) {
		this.small_pic = small_pic;
	}

	public String getOrigin_pic() {
		return origin_pic;
	}

	public void setOrigin_pic(String origin_pic) {
		this.origin_pic = origin_pic;
	}

	public String getMiddle_pic() {
		return middle_pic;
	}

	public void setMiddle_pic(String middle_pic) {
		this.middle_pic = middle_pic;
	}

	@Override
	public String toString() {
		// Lists all three fields in brackets; a null field prints as the text null.
		return "HomePic [small_pic=" + small_pic + ", origin_pic=" + origin_pic
				+ ", middle_pic=" + middle_pic + "]";
	}

}

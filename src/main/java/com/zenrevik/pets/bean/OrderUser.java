/*
 * Serializable holder for a single avatar String, the only one of the AppointUser fields it
 * carries.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 预约过店铺的用户
 */
public class OrderUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}

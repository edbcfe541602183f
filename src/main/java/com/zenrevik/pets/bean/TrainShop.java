/*
 * Serializable pair of shop_name and shop_avatar strings, named as in StoreEntity and StoreDetail,
 * with plain accessors and no checks.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 训练所属店铺
 */
public class TrainShop implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shop_name;
	private String shop_avatar;

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_avatar() {
		return shop_avatar;
	}

	public void setShop_avatar(String shop_avatar) {
		this.shop_avatar = shop_avatar;
	}

}

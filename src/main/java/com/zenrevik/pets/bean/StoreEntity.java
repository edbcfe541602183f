/*
 * Serializable list item for a shop with seven strings, id, shop_name, shop_avatar, star_num,
 * distance, order_num and service_name, each passed through its accessor as given.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 店铺列表项
 */
public class StoreEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String shop_name;
	private String shop_avatar;
	/**
	 * star_num, distance and order_num are text; sorting them as strings puts "10" before "9", so
	 * numeric order needs a parse.
	 */
	private String star_num;
	private String distance;
	private String order_num;
	/**
	 * Same field set as ShopInfo except for the shop_ prefixes on name and avatar.
	 */
	private String service_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getStar_num() {
		return star_num;
	}

	public void setStar_num(String star_num) {
		this.star_num = star_num;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

}

/*
 * Serializable shop summary of seven strings, from id and name to order_num and service_name, each
 * passed through its accessor unchanged.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 订单中的店铺
 */
public class ShopInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The field set matches StoreEntity except for name and avatar in place of shop_name and
	 * shop_avatar, so the two are not interchangeable.
	 */
	private String id;
	private String name;
	private String avatar;
	/**
	 * star_num, distance and order_num are text, so numeric use needs a parse, and a blank value
	 * would make Integer.parseInt or Double.parseDouble throw.
	 */
	private String star_num;
	private String distance;
	private String order_num;
	private String service_name;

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

/*
 * Serializable reservation record with id, order number, service id, money, pet_money, order and
 * comment status, creation time and a nested ShopInfo, all behind plain accessors.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 我的预约
 */
public class MyReservationModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String order_num;
	private String service_id;
	/**
	 * Any arithmetic on money or pet_money needs parsing first; for example, new
	 * BigDecimal("50").add(new BigDecimal("20")) gives 70.
	 */
	private String money;
	private String pet_money;
	/**
	 * order_status and comment_status are text compared with equals, and nothing here checks their
	 * values.
	 */
	private String order_status;
	private String comment_status;
	private String create_time;
	/**
	 * This is null until set, so check it before reading shop fields.
	 */
	private ShopInfo shop_info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPet_money() {
		return pet_money;
	}

	public void setPet_money(String pet_money) {
		this.pet_money = pet_money;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getComment_status() {
		return comment_status;
	}

	public void setComment_status(String comment_status) {
		this.comment_status = comment_status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public ShopInfo getShop_info() {
		return shop_info;
	}

	public void setShop_info(ShopInfo shop_info) {
		this.shop_info = shop_info;
	}

}

/*
 * A serializable order record with ids, service details, an amount split into pet coins and cash,
 * status strings, a contact name and three nested values: shop info, pet info and a picture list.
 * Amounts and statuses are strings, so nothing here does arithmetic or checks statuses; the class
 * only carries what a parser or caller sets. toString writes out every field, including the nested
 * objects and the list.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String order_num;//订单号
	private String pid;//宠物id
	private String shop_id;//店铺id
	private String service_time;//服务时间
	private String service_name;//服务名
	private String service_id;//服务id
	/**
	 * No total is stored: pet_money and money are separate strings, and any sum must be worked out
	 * by the caller after parsing.
	 */
	private String pet_money;//宠币抵现金额
	private String money;//现金
	/**
	 * A free-text service description with no length or content check here.
	 */
	private String user_service_desc;
	private String pay_status;//支付状态
	private String order_status;//订单状态
	/**
	 * A status string like pay_status and order_status; its allowed values are not enforced in
	 * this class.
	 */
	private String comment_status;
	private String named;//联系人	
	private ShopInfo shop_info;//店铺信息
	private MyPet pet_info;//宠物信息
	/**
	 * Each element is a HomePic carrying one picture in three sizes; the list is null until set.
	 */
	private List<HomePic> desc_pic;//评论图集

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

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getPet_money() {
		return pet_money;
	}

	public void setPet_money(String pet_money) {
		this.pet_money = pet_money;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getUser_service_desc() {
		return user_service_desc;
	}

	public void setUser_service_desc(String user_service_desc) {
		this.user_service_desc = user_service_desc;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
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

	public String getNamed() {
		return named;
	}

	public void setNamed(String named) {
		this.named = named;
	}

	public ShopInfo getShop_info() {
		return shop_info;
	}

	public void setShop_info(ShopInfo shop_info) {
		this.shop_info = shop_info;
	}

	public MyPet getPet_info() {
		return pet_info;
	}

	public void setPet_info(MyPet pet_info) {
		this.pet_info = pet_info;
	}

	public List<HomePic> getDesc_pic() {
		return desc_pic;
	}

	public void setDesc_pic(List<HomePic> desc_pic) {
		this.desc_pic = desc_pic;
	}

	@Override
	public String toString() {
		// Nested objects are expanded through their own toString, so every picture element appears
		// in HomePic's bracketed format.
		return "OrderDetail [id=" + id + ", order_num=" + order_num + ", pid="
				+ pid + ", shop_id=" + shop_id + ", service_time="
				+ service_time + ", service_name=" + service_name
				+ ", service_id=" + service_id + ", pet_money=" + pet_money
				+ ", money=" + money + ", user_service_desc="
				+ user_service_desc + ", pay_status=" + pay_status
				+ ", order_status=" + order_status + ", comment_status="
				+ comment_status + ", named=" + named + ", shop_info="
				+ shop_info + ", pet_info=" + pet_info + ", desc_pic="
				+ desc_pic + "]";
	}

}

/*
 * Serializable detail record for one shop: nine strings, a follow_status flag, lists of PriceList
 * and OrderUser entries, and a nested Comment with a count, a score and a list of StoreComment.
 * Every nested value is stored and returned by reference, so edits to a returned list change this
 * object, and each nested type must be Serializable for the whole graph to serialize.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺详情
 */
public class StoreDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Shares id, shop_name, shop_avatar, star_num and distance with StoreEntity under the same
	 * names.
	 */
	private String shop_name;
	private String shop_avatar;
	private String address;
	private String tel;
	private String star_num;
	private String distance;
	private String approve_decs;
	private String url;
	/**
	 * A real boolean here, while PraiseListModel holds its follow_status as a String; it starts
	 * false.
	 */
	private boolean follow_status;
	private List<PriceList> price_list;
	private List<OrderUser> order_user;
	/**
	 * Starts null, so reading its count or list needs a null check on comment first.
	 */
	private Comment comment;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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

	public String getApprove_decs() {
		return approve_decs;
	}

	public void setApprove_decs(String approve_decs) {
		this.approve_decs = approve_decs;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isFollow_status() {
		return follow_status;
	}

	public void setFollow_status(boolean follow_status) {
		this.follow_status = follow_status;
	}

	public List<PriceList> getPrice_list() {
		return price_list;
	}

	public void setPrice_list(List<PriceList> price_list) {
		this.price_list = price_list;
	}

	public List<OrderUser> getOrder_user() {
		return order_user;
	}

	public void setOrder_user(List<OrderUser> order_user) {
		this.order_user = order_user;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	/** 评论数, 评分(0~1)和最新评论 */
	public static class Comment implements Serializable {

		/**
		 * Being static, Comment holds no hidden reference to a StoreDetail, so it can be created
		 * and serialized on its own.
		 */
		private static final long serialVersionUID = 1L;
		private String num;
		private String score;
		/**
		 * list is held by reference and starts null; num is not kept equal to its size.
		 */
		private List<StoreComment> list;

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public List<StoreComment> getList() {
			return list;
		}

		public void setList(List<StoreComment> list) {
			this.list = list;
		}
	}

}

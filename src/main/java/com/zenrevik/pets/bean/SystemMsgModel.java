/*
 * Serializable message record with eight strings, from id and msg_type to dynamic_id and shop_id,
 * plus nested ActionMsgModel and TrainInfoModel objects held by reference. All fields are
 * independent: nothing here ties msg_type to which of dynamic_id, shop_id, act_info or train_info
 * is filled.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemMsgModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String msg_type;
	private String title;
	private String content;
	private String create_time;
	/**
	 * is_read is a String, not a boolean, so its state is whatever text is stored; nothing here
	 * toggles it.
	 */
	private String is_read;
	private String dynamic_id;
	private String shop_id;
	private ActionMsgModel act_info;
	/**
	 * Both nested objects start null and must be Serializable for an instance to serialize.
	 */
	private TrainInfoModel train_info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public String getDynamic_id() {
		return dynamic_id;
	}

	public void setDynamic_id(String dynamic_id) {
		this.dynamic_id = dynamic_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public ActionMsgModel getAct_info() {
		return act_info;
	}

	public void setAct_info(ActionMsgModel act_info) {
		this.act_info = act_info;
	}

	public TrainInfoModel getTrain_info() {
		return train_info;
	}

	public void setTrain_info(TrainInfoModel train_info) {
		this.train_info = train_info;
	}

}

/*
 * Serializable id, type and is_join strings nested inside SystemMsgModel, each stored and returned
 * unchanged.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 系统消息中的训练信息
 */
public class TrainInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	/**
	 * is_join is text rather than a boolean; nothing here interprets it.
	 */
	private String is_join;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIs_join() {
		return is_join;
	}

	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}

}

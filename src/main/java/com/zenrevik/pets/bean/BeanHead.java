/*
 * Parses a response string into state, msg and data through the static getBean, which reads each
 * key with the inherited jsonKey and keeps data as a String for the caller to parse further.
 */
package com.zenrevik.pets.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 店铺接口返回头, state 为 "1" 时成功, data 为原始 json
 */
public class BeanHead extends SuperHead {

	private static final long serialVersionUID = 1L;
	private String state;
	private String msg;
	private String data;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 从json解析返回头
	 */
	public static BeanHead getBean(String result) {
		BeanHead beanHead = new BeanHead();
		// An exception during parsing or key reads is printed and swallowed, and the head returned
		// then holds only the fields set before the failure, so callers test state instead of
		// catching.
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			beanHead.setState(beanHead.jsonKey("state", jsonObject));
			beanHead.setMsg(beanHead.jsonKey("msg", jsonObject));
			beanHead.setData(beanHead.jsonKey("data", jsonObject));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beanHead;
	}

}

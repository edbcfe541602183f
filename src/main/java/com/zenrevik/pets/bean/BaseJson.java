/*
 * Serializable base holding only a String result code, read and written through a plain getter and
 * setter.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分, code 为 "99" 时登录失效
 */
public class BaseJson implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}

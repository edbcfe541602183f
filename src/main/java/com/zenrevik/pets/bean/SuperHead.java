/*
 * An abstract serializable base that gives subclasses one helper for reading a fastjson value as
 * text.
 */
package com.zenrevik.pets.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 数据父类
 * 
 */
public abstract class SuperHead implements Serializable {

	/**
	 * Objects and non-empty arrays come back as JSON text, and a missing key or empty array as "".
	 * For example {"list":[]} gives "" while {"list":[1]} gives "[1]".
	 */
	protected String jsonKey(String key, JSONObject jsonObject) {
		String result = "";
		if (jsonObject.containsKey(key)) {
			if (jsonObject.get(key) instanceof JSONObject) {
				result = jsonObject.getJSONObject(key).toString();
			} else if (jsonObject.get(key) instanceof JSONArray) {
				//服务器没有数据返回空字符串
				JSONArray jsonArray = jsonObject.getJSONArray(key);
				if (jsonArray.size() > 0) {
					result = jsonArray.toString();
				} else {
					result = "";
				}
			} else {
				result = jsonObject.getString(key);
			}
		}
		return result;
	}
}

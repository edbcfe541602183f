/*
 * Serializable pair of content text and a single pic String, unlike the list of PicModel that
 * DynmicModel holds.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 消息中的动态信息
 */
public class DynamicInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private String pic;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}

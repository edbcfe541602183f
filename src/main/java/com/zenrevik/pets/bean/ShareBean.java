/*
 * Serializable set of four strings, title, content, imageUrl and clickUrl, held for whatever code
 * reads them through the getters.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	/**
	 * Uses camelCase, unlike the snake_case beans beside it, so its property names are imageUrl
	 * and clickUrl.
	 */
	private String imageUrl;
	private String clickUrl;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

}

/*
 * Serializable option label and content text whose toString joins them with a dot.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 题目选项
 */
public class QAOptionModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String option;
	private String content;

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		// For option "B" and content "Cat" this yields "B.Cat"; a null part prints as "null".
		return option + "." + content;
	}

}

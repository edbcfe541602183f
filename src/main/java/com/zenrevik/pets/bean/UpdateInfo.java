/*
 * Serializable holder for version-update data: two version codes kept as strings, a download
 * location, the update text, a force flag and an integer status. Each field has a plain getter and
 * setter with no checks. Nothing here compares versions or ties forceStatus to compulsionVerCode,
 * so callers decide how these fields combine.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String verCode;
	private String compulsionVerCode;
	private String update_url;
	private String update_content;
	private boolean forceStatus;
	private int status;

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getCompulsionVerCode() {
		return compulsionVerCode;
	}

	public void setCompulsionVerCode(String compulsionVerCode) {
		this.compulsionVerCode = compulsionVerCode;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}

	public boolean isForceStatus() {
		return forceStatus;
	}

	public void setForceStatus(boolean forceStatus) {
		this.forceStatus = forceStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

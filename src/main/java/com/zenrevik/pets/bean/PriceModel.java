/*
 * Serializable name and id pair whose only constructor requires both values; setters can replace
 * them later.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 价格区间
 */
public class PriceModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String id;

	/**
	 * Declaring this constructor removes the default no-argument one.
	 */
	public PriceModel(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}

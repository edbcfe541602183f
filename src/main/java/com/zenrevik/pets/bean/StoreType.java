/*
 * Serializable id, name and pic string triple, the same shape as PetClass, stored and returned by
 * plain accessors with no checks.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

/**
 * 服务类型
 */
public class StoreType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}

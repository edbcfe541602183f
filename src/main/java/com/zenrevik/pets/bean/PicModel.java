/*
 * A serializable holder that pairs an id with picture strings: a plain pic plus original and small
 * variants. It declares no serialVersionUID, so the JVM computes one from the class shape.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;

public class PicModel implements Serializable{
	private String did;
	private String pic;
	private String origin_pic;
	private String small_pic;
	
	public String getOrigin_pic() {
		return origin_pic;
	}
	public void setOrigin_pic(String origin_pic) {
		this.origin_pic = origin_pic;
	}
	public String getSmall_pic() {
		return small_pic;
	}
	public void setSmall_pic(String small_pic) {
		this.small_pic = small_pic;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}

}

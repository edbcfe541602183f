/*
 * Pairs an id string with a picture string for one hot-list entry; it has accessors only and no
 * logic.
 */
package com.zenrevik.pets.bean;

public class HotList {

	private String did;
	private String pic;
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

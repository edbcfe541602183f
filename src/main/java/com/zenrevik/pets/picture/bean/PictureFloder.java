/*
 * Holds one image folder: its directory path, the path of the image shown for it, and how many
 * images it contains. PictureFloderAdapter reads all three to build each row and takes the
 * folder's name from the last segment of dir.
 */
package com.zenrevik.pets.picture.bean;

import java.io.Serializable;

/**
 * 本地图片目录
 */
public class PictureFloder implements Serializable {

	private static final long serialVersionUID = 1L;
	private String dir;
	private String firstImagePath;
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}

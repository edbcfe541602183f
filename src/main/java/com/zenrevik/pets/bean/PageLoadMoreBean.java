/*
 * A paging result parsed from JSON with fastjson, holding current and total page as strings and
 * the page list as raw JSON text for a later, type-specific parse. getBean reads each key through
 * SuperHead.jsonKey, so a missing key becomes an empty string rather than null.
 */
package com.zenrevik.pets.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 加载更多分页bean
 */
public class PageLoadMoreBean extends SuperHead {

	/**
	 * 列表页数
	 */
	private String totalPage;

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * 当前页数
	 */
	private String currentPage;
	/**
	 * 当前列表json
	 */
	private String list;

	/**
	 * Returns the bean even on failure, printing the error; any field not reached before the
	 * exception stays null.
	 */
	public static PageLoadMoreBean getBean(String result) {
		PageLoadMoreBean loadMoreBean = new PageLoadMoreBean();
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			loadMoreBean.setCurrentPage(loadMoreBean.jsonKey("currentPage",
					jsonObject));
			// jsonKey turns an empty JSON array into an empty string, so callers can test list for
			// emptiness before parsing it.
			loadMoreBean.setList(loadMoreBean.jsonKey("list", jsonObject));
			loadMoreBean.setTotalPage(loadMoreBean.jsonKey("totalPage",
					jsonObject));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadMoreBean;
	}

	@Override
	public String toString() {
		return "NeedCollBean{" + "currentPage='" + currentPage + '\''
				+ ", list='" + list + '\'' + ", totalPage='" + totalPage + '\''
				+ '}';
	}
}

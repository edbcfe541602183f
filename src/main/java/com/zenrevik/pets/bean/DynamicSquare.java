/*
 * Holds three lists returned together: selected items, recommended users and hot items. There are
 * only getters and setters, so each list stays null until a caller or parser sets it.
 */
package com.zenrevik.pets.bean;

import java.util.List;

public class DynamicSquare {

	private List<SelectedList> selectList;//精选列表
	
	private List<RecommendedUser> recommendedUser;//推荐用户

	private List<HotList> hotList;//热门列表
	
	public List<SelectedList> getSelectList() {
		return selectList;
	}

	public void setSelectList(List<SelectedList> selectList) {
		this.selectList = selectList;
	}

	public List<RecommendedUser> getRecommendedUser() {
		return recommendedUser;
	}

	public void setRecommendedUser(List<RecommendedUser> recommendedUser) {
		this.recommendedUser = recommendedUser;
	}

	public List<HotList> getHotList() {
		return hotList;
	}

	public void setHotList(List<HotList> hotList) {
		this.hotList = hotList;
	}
	
}

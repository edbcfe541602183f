/*
 * A serializable task page with a top picture, a pet-coin count and two TaskDayList lists,
 * new_list and day_list. The coin count is kept as a string, so callers must parse it before doing
 * arithmetic.
 */
package com.zenrevik.pets.bean;

import java.io.Serializable;
import java.util.List;

public class IntegralTask implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pic;// 顶部图片
	private String pet_money;// 宠币数
	private List<TaskDayList> new_list;
	private List<TaskDayList> day_list;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPet_money() {
		return pet_money;
	}

	public void setPet_money(String pet_money) {
		this.pet_money = pet_money;
	}

	public List<TaskDayList> getNew_list() {
		return new_list;
	}

	public void setNew_list(List<TaskDayList> new_list) {
		this.new_list = new_list;
	}

	public List<TaskDayList> getDay_list() {
		return day_list;
	}

	public void setDay_list(List<TaskDayList> day_list) {
		this.day_list = day_list;
	}

	@Override
	public String toString() {
		// Prints both lists through the list's own toString, so the output grows with the number
		// of entries.
		return "IntegralTask [pic=" + pic + ", pet_money=" + pet_money
				+ ", new_list=" + new_list + ", day_list=" + day_list + "]";
	}

}

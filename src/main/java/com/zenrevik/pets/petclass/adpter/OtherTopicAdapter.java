/*
 * Adds nothing to MyTopicAdapter: with no overrides, the constructor only hands the context and
 * list to the parent, which does all the work.
 */
package com.zenrevik.pets.petclass.adpter;

import android.content.Context;

import com.zenrevik.pets.bean.MyTopicModel;
import com.zenrevik.pets.my.adapter.MyTopicAdapter;

import java.util.List;

/**
 * 他的话题：与“我的话题”同一数据、同一行布局
 */
public class OtherTopicAdapter extends MyTopicAdapter {

	public OtherTopicAdapter(Context context, List<MyTopicModel> list) {
		super(context, list);
	}
}

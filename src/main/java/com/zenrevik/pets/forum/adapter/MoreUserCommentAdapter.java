/*
 * Declares an adapter over untyped items whose rows use the item_more_user layout, handing the
 * context and list to MyBaseAdapter.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenrevik.pets.R;

import java.util.List;

public class MoreUserCommentAdapter extends MyBaseAdapter<Object>{

	public MoreUserCommentAdapter(Context context, List<Object> list) {
		super(context, list);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, ViewHolder vh) {
		return null;
	}

	@Override
	protected int getResId() {
		return R.layout.item_more_user;
	}

}

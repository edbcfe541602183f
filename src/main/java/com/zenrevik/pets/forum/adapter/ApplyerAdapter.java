/*
 * Adapter over a list of arbitrary objects on top of MyBaseAdapter; its getView returns no view
 * and getResId returns 0.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ApplyerAdapter extends MyBaseAdapter<Object> {

	public ApplyerAdapter(Context context, List<Object> list) {
		super(context, list);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent,ViewHolder vh) {

		return null;
	}

	@Override
	protected int getResId() {
		return 0;
	}

}

package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the forum adapters: holds the list, inflates the row layout given by getResId() and hands
 * the row to the subclass to fill.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;

	public MyBaseAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getResId(), parent, false);
			vh = new ViewHolder();
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		return getView(position, convertView, parent, vh);
	}

	/** 填充一行,返回该行的 View */
	protected abstract View getView(int position, View convertView, ViewGroup parent, ViewHolder vh);

	/** 行布局 */
	protected abstract int getResId();

}

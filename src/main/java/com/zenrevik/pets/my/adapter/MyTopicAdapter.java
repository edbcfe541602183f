/*
 * Binds topic models to rows with three text fields: title, content and creation time. Inflated
 * rows are reused through a ViewHolder kept in the view tag. The list is held by reference, so
 * callers change it and then call notifyDataSetChanged to refresh the view.
 */
package com.zenrevik.pets.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyTopicModel;

import java.util.List;

/**
 * 话题列表（我的话题、我关注的话题；他的话题也用它）
 */
public class MyTopicAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyTopicModel> list;

	public MyTopicAdapter(Context context, List<MyTopicModel> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// list must not be null; size() is called on it directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent, so the ListView supplies its layout parameters
			// when it adds the row.
			convertView = View.inflate(mContext, R.layout.item_my_topic, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyTopicModel data = list.get(position);
		// All three fields are set on every bind, so recycled rows show no stale text. A null
		// value displays as empty text.
		holder.tv_title.setText(data.getTitle());
		holder.tv_content.setText(data.getContent());
		holder.tv_time.setText(data.getCreate_time());
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
	}
}

/*
 * Binds system messages to rows showing title, time, content and an unread dot. Views are looked
 * up once per inflated row and kept in a ViewHolder tag for reuse when the ListView recycles the
 * row. No images are loaded here.
 */
package com.zenrevik.pets.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.SystemMsgModel;

import java.util.List;

/**
 * 系统消息列表
 */
public class MySystemMsgAdapter extends BaseAdapter {
	private Context mContext;
	private List<SystemMsgModel> list;

	public MySystemMsgAdapter(Context context, List<SystemMsgModel> list) {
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
			convertView = View.inflate(mContext, R.layout.item_mysystem_msg,
					null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.iv_msg_alert = (ImageView) convertView
					.findViewById(R.id.iv_msg_alert);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SystemMsgModel data = list.get(position);
		holder.tv_title.setText(data.getTitle());
		holder.tv_time.setText(data.getCreate_time());
		holder.tv_content.setText(data.getContent());
		// 未读显示红点
		if ("0".equals(data.getIs_read())) {
			// Only the exact string "0" shows the dot. Null or any other is_read value takes the
			// else branch.
			holder.iv_msg_alert.setVisibility(View.VISIBLE);
		} else {
			// This branch must stay, because a recycled row would otherwise keep the dot from the
			// item it showed before.
			holder.iv_msg_alert.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
		ImageView iv_msg_alert;
	}
}

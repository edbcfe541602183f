package com.zenrevik.pets.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.DynamicMsgModel;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class MyDynamicsAdapter extends BaseAdapter {
	private Context context;
	private List<DynamicMsgModel> list;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mOptionsUser;

	public MyDynamicsAdapter(Context context, List<DynamicMsgModel> list) {
		this.context = context;
		this.list = list;
		mImageLoader = ImageLoaderUtils.getImageLoader();
		mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def,
				true);
		mOptionsUser = ImageLoaderUtils.getDisplayImageOptions(
				R.mipmap.user_def, true);
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_my_message_system, null);
			holder.iv_head = (CircledImageView) convertView
					.findViewById(R.id.iv_head);
			holder.iv_head.setOval(true);
			holder.iv_head.setVisibility(View.GONE);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_img.setVisibility(View.GONE);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.iv_msg_alert = (ImageView) convertView
					.findViewById(R.id.iv_msg_alert);
			holder.iv_msg_alert.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DynamicMsgModel model = list.get(position);
		holder.tv_title.setText(model.getContent());
		holder.tv_name.setText(model.getNickName());
		if ("0".equals(model.getIs_read())) {
			holder.iv_msg_alert.setVisibility(View.VISIBLE);
		} else {
			holder.iv_msg_alert.setVisibility(View.GONE);
		}
		holder.tv_time.setText(model.getCreate_time());
		String msg_type = model.getMsg_type();
		// 302 消息显示活动信息，其余显示动态信息
		if ("302".equals(msg_type)) {
			if (model.getAct_info() != null) {
				if (!TextUtils.isEmpty(model.getAct_info().getPic())) {
					holder.iv_img.setVisibility(View.VISIBLE);
					holder.tv_content.setVisibility(View.GONE);
					mImageLoader.displayImage(model.getAct_info().getPic(),
							holder.iv_img, mOptions);
				} else {
					holder.iv_img.setVisibility(View.GONE);
					holder.tv_content.setVisibility(View.VISIBLE);
					holder.tv_content.setText(model.getAct_info().getTitle());
				}
			}
		} else {
			if (model.getDynamic_info() != null) {
				if (!TextUtils.isEmpty(model.getDynamic_info().getPic())) {
					holder.iv_img.setVisibility(View.VISIBLE);
					holder.tv_content.setVisibility(View.GONE);
					mImageLoader.displayImage(model.getDynamic_info().getPic(),
							holder.iv_img, mOptions);
				} else {
					holder.iv_img.setVisibility(View.GONE);
					holder.tv_content.setVisibility(View.VISIBLE);
					holder.tv_content.setText(model.getDynamic_info()
							.getContent());
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		CircledImageView iv_head;
		TextView tv_name;
		TextView tv_title;
		TextView tv_time;
		ImageView iv_img;
		TextView tv_content;
		ImageView iv_msg_alert;
	}

}

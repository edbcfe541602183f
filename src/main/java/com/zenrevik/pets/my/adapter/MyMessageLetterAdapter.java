/*
 * Binds a list of letter conversations to rows showing the avatar and nickname from each item's
 * user_info, plus its time, content and an unread marker. Each row is inflated once and its views
 * are cached in a ViewHolder stored as the tag. Every bind overwrites all five views, so a
 * recycled row carries nothing over from its previous item. Avatars load through the shared
 * ImageLoader, using options prepared once in the constructor.
 */
package com.zenrevik.pets.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.LetterList;
import com.zenrevik.pets.bean.LetterUser;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 我的私信列表
 */
public class MyMessageLetterAdapter extends BaseAdapter {
	private Context mContext;
	private List<LetterList> list;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;

	public MyMessageLetterAdapter(Context context, List<LetterList> list) {
		this.mContext = context;
		this.list = list;
		mImageLoader = ImageLoaderUtils.getImageLoader();
		mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def,
				true);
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
			convertView = View.inflate(mContext,
					R.layout.item_my_message_letter, null);
			holder = new ViewHolder();
			holder.iv_head = (CircledImageView) convertView
					.findViewById(R.id.iv_head);
			// The oval shape is applied once at inflation, and recycled rows keep it.
			holder.iv_head.setOval(true);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.iv_msg_alert = (ImageView) convertView
					.findViewById(R.id.iv_msg_alert);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LetterList data = list.get(position);
		// user_info must not be null for any item, or the avatar line throws.
		LetterUser user = data.getUser_info();
		mImageLoader.displayImage(user.getAvatar(), holder.iv_head, mOptions);
		holder.tv_name.setText(user.getNickname());
		holder.tv_time.setText(data.getCreate_time());
		holder.tv_content.setText(data.getContent());
		// 未读显示红点
		if ("0".equals(data.getIs_read())) {
			// Only the exact string "0" shows the dot. Null or any other value goes to the else
			// branch.
			holder.iv_msg_alert.setVisibility(View.VISIBLE);
		} else {
			// The hide branch is needed because a recycled row may still show the dot from its
			// previous item. GONE also frees the dot's space.
			holder.iv_msg_alert.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		CircledImageView iv_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		ImageView iv_msg_alert;
	}
}

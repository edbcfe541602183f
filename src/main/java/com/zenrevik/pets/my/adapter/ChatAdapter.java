/*
 * Feeds a chat ListView from a list of letters, choosing one of two row layouts for each item by
 * its is_self flag. Declaring two view types lets the ListView recycle a row only into a position
 * of the same type. As a result, a row inflated from the left layout is never reused for a
 * right-hand item. Each bind sets the time, the sender's avatar through the shared ImageLoader,
 * and the content.
 */
package com.zenrevik.pets.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.LetterBean;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 站内信聊天列表：对方的消息在左边，自己的在右边
 */
public class ChatAdapter extends BaseAdapter {
	/**
	 * View types must stay in the range 0 to getViewTypeCount() - 1, because the ListView indexes
	 * its recycle pools with them.
	 */
	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;
	private Context mContext;
	private List<LetterBean> list;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;

	public ChatAdapter(Context context, List<LetterBean> list) {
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
	public int getViewTypeCount() {
		// This must equal the number of distinct TYPE_ values returned by getItemViewType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// is_self 为 "1" 表示自己发的
		return "1".equals(list.get(position).getIs_self()) ? TYPE_RIGHT
				: TYPE_LEFT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The layout is picked only when a row is first inflated. Because recycling respects
			// the view type, a non-null convertView already has the matching layout.
			if (getItemViewType(position) == TYPE_RIGHT) {
				convertView = View.inflate(mContext, R.layout.item_my_chat_right,
						null);
			} else {
				convertView = View.inflate(mContext, R.layout.item_my_chat_left,
						null);
			}
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_head = (CircledImageView) convertView
					.findViewById(R.id.iv_head);
			// The oval shape is set once at inflation, and recycled rows keep it.
			holder.iv_head.setOval(true);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LetterBean data = list.get(position);
		holder.tv_time.setText(data.getCreate_time());
		// getUser_info() must not be null for any item, or binding throws. The image uses the
		// options built in the constructor from the user_def drawable.
		mImageLoader.displayImage(data.getUser_info().getAvatar(),
				holder.iv_head, mOptions);
		holder.tv_content.setText(data.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		CircledImageView iv_head;
		TextView tv_content;
	}
}

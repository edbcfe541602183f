/*
 * Binds CommentModel entries into comment rows with avatar, name, time and text. When a comment
 * replies to someone, that name is put before the text. Avatar taps pass the row view, position
 * and commenter uid to an optional DynmicCommenInterFace.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.CommentModel;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class DynmicCommentAdapter extends MyBaseAdapter<CommentModel> {

	/**
	 * Optional listener for avatar taps; while it is null, taps do nothing.
	 */
	private DynmicCommenInterFace mInterFace;

	public DynmicCommenInterFace getmInterFace() {
		return mInterFace;
	}

	public void setmInterFace(DynmicCommenInterFace mInterFace) {
		this.mInterFace = mInterFace;
	}

	public DynmicCommentAdapter(Context context, List<CommentModel> list) {
		super(context, list);
	}

	@Override
	protected View getView(final int position, final View convertView, ViewGroup parent, ViewHolder vh) {
		ImageView top_avater = (ImageView) convertView.findViewById(R.id.top_avater);
		TextView mName = (TextView) convertView.findViewById(R.id.mName);
		TextView mDes = (TextView) convertView.findViewById(R.id.mDes);
		TextView comment_tiem = (TextView) convertView.findViewById(R.id.comment_tiem);
		final CommentModel model = mList.get(position);
		ImageLoader.getInstance().displayImage(model.getAvatar(), top_avater, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_head));
		String nickName = model.getNickname();
		// Falls back to the mobile number when the commenter has no nickname.
		if (TextUtils.isEmpty(nickName)) {
			nickName = model.getMobile();
		}
		mName.setText(nickName);
		comment_tiem.setText(model.getCreatetime());
		if(TextUtils.isEmpty(model.getReply_name())){
			mDes.setText(model.getContent());
		}else{
			// With reply_name "A" and content "hi", the text becomes 回复 followed by "A hi", so the
			// reply target shows before the content.
			mDes.setText("回复" + model.getReply_name() + " " + model.getContent());
		}
		top_avater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInterFace != null) {
					// Sends the commenter's uid captured at bind time, with the row view and
					// position.
					mInterFace.mAvaterClick(convertView, position,model.getUid());
				}
			}
		});
		return convertView;
	}

	@Override
	protected int getResId() {
		return R.layout.item_comment_list;
	}

	/**
	 * The single callback the comment rows raise, for a tap on a commenter's avatar.
	 */
	public interface DynmicCommenInterFace {
		public void mAvaterClick(View view, int position, String uid);
	}

}

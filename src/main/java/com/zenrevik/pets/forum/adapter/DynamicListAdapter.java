/*
 * Binds DynmicModel posts into feed rows: author, text, comment and praise counts, up to three
 * thumbnails, and a praise icon chosen by isIspraise. Every tap on the avatar, praise area,
 * comment area, a thumbnail or the follow button goes to one optional DynamicClickInterFace,
 * passing the row view, position and ids. The type field switches the row into hot-topic mode,
 * which hides the time and shows follow state. The follow views are hidden when the post's uid
 * matches the logged-in user's id.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.DynmicModel;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class DynamicListAdapter extends MyBaseAdapter<DynmicModel> {

	/**
	 * Shared by both accessor pairs below; a null value leaves all taps unhandled.
	 */
	private DynamicClickInterFace mInterFace;
	/**
	 * Row mode; only the value HotTopicCode changes how rows are drawn.
	 */
	private int type = 1;
	public static final int HotTopicCode = 5;

	public DynamicListAdapter(Context context, List<DynmicModel> list) {
		super(context, list);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public DynamicClickInterFace getmInterFace() {
		return mInterFace;
	}

	public void setmInterFace(DynamicClickInterFace mInterFace) {
		this.mInterFace = mInterFace;
	}

	/**
	 * Same field as getmInterFace and setmInterFace; either setter replaces the listener for all
	 * rows.
	 */
	public DynamicClickInterFace getInterFace() {
		return mInterFace;
	}

	public void setInterFace(DynamicClickInterFace interFace) {
		this.mInterFace = interFace;
	}

	/**
	 * Fields the view doesn't overwrite on every bind are reset first, and the branches below only
	 * switch parts on or off.
	 */
	@Override
	protected View getView(final int position, final View convertView, ViewGroup parent, ViewHolder vh) {
		ImageView mAvater = (ImageView) convertView.findViewById(R.id.mAvater);
		TextView mName = (TextView) convertView.findViewById(R.id.mName);
		TextView publish_time = (TextView) convertView.findViewById(R.id.publish_time);
		TextView mContent = (TextView) convertView.findViewById(R.id.mContent);
		LinearLayout image_wrapper = (LinearLayout) convertView.findViewById(R.id.image_wrapper);
		TextView comment_button = (TextView) convertView.findViewById(R.id.comment_button);
		TextView add_prise_button = (TextView) convertView.findViewById(R.id.add_prise_button);
		ImageView big_image = (ImageView) convertView.findViewById(R.id.big_image);
		LinearLayout add_prise_wrapper = (LinearLayout) convertView.findViewById(R.id.add_prise_wrapper);
		LinearLayout comment_wrapper = (LinearLayout) convertView.findViewById(R.id.comment_wrapper);
		View addFocus = convertView.findViewById(R.id.addFocus);
		View hasFocus = convertView.findViewById(R.id.hasFocus);
		final DynmicModel model = mList.get(position);
		ImageLoaderUtils util = new ImageLoaderUtils();
		ImageLoader.getInstance().displayImage(model.getAvatar(), mAvater, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_head));
		String nickName = model.getNickname();
		// Falls back to the mobile number when the post has no nickname.
		if (TextUtils.isEmpty(nickName)) {
			nickName = model.getMobile();
		}
		mName.setText(nickName);
		mContent.setText(model.getContent());
		comment_button.setText(model.getCommentnum());// 评论个数
		add_prise_button.setText(model.getPraisenum());
		publish_time.setText(model.getCreate_time());
		big_image.setVisibility(View.GONE);
		image_wrapper.setVisibility(View.VISIBLE);
		if (model.getPic().size() > 0) {
			for (int i = 0; i < model.getPic().size(); i++) {
				// Copied into a final local so each thumbnail's listener reports the picture it
				// was bound to, not the loop's last index.
				final int pos = i;
				// getChildAt returns null past the wrapper's child count, so pictures beyond the
				// available ImageViews get no image or listener.
				ImageView childImage = (ImageView) image_wrapper.getChildAt(i);
				if (childImage != null) {
					ImageLoaderUtils loaderUtils = new ImageLoaderUtils();
					ImageLoader.getInstance().displayImage(model.getPic().get(i).getPic(), childImage, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_bg));
					childImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mInterFace != null) {// 取出每组的图片数组，然后取出图片的位置
								mInterFace.imageClickListener(convertView, position, model.getPic().get(pos).getPic());
							}
						}
					});
				}
			}
			// Requires at least three children in image_wrapper. For 2 pictures, children 0 and 1
			// show and child 2 becomes INVISIBLE, which keeps its space so the shown thumbnails
			// keep their width. For 4 or more pictures no case matches and visibility is left as
			// it was.
			switch (model.getPic().size()) {
			case 1:
				image_wrapper.getChildAt(0).setVisibility(View.VISIBLE);
				image_wrapper.getChildAt(1).setVisibility(View.INVISIBLE);
				image_wrapper.getChildAt(2).setVisibility(View.INVISIBLE);
				break;
			case 2:
				image_wrapper.getChildAt(0).setVisibility(View.VISIBLE);
				image_wrapper.getChildAt(1).setVisibility(View.VISIBLE);
				image_wrapper.getChildAt(2).setVisibility(View.INVISIBLE);
				break;
			case 3:
				image_wrapper.getChildAt(0).setVisibility(View.VISIBLE);
				image_wrapper.getChildAt(1).setVisibility(View.VISIBLE);
				image_wrapper.getChildAt(2).setVisibility(View.VISIBLE);
				break;
			}
		} else {
			image_wrapper.setVisibility(View.GONE);
		}
		add_prise_wrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInterFace != null) {
					mInterFace.addPriase(convertView, position, model.getId(), model.getUid());
				}
			}
		});
		// setCompoundDrawables draws using the bounds already on the drawable, which is why each
		// branch sets them from the minimum size.
		if (model.isIspraise()) {
			// 点赞
			Drawable drawable = mContent.getResources().getDrawable(R.mipmap.has_priased);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			add_prise_button.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = mContent.getResources().getDrawable(R.mipmap.add_prise_icon);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			add_prise_button.setCompoundDrawables(drawable, null, null, null);
		}
		comment_wrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInterFace != null) {
					mInterFace.comment(convertView, position, model.getId(), model.getUid());
				}
			}
		});
		// The follow views are only changed in hot-topic mode. Outside it they keep whatever
		// visibility the layout or an earlier bind left them with.
		if (type == HotTopicCode) {// 热门帖子
			publish_time.setVisibility(View.GONE);
			// A follow_status of "1" shows addFocus and hides hasFocus; any other value, including
			// null, does the reverse.
			if ("1".equals(model.getFollow_status())) {
				hasFocus.setVisibility(View.GONE);// 已关注 隐藏
				addFocus.setVisibility(View.VISIBLE);// 显示加关注
			} else {
				hasFocus.setVisibility(View.VISIBLE);
				addFocus.setVisibility(View.GONE);
			}
			// This listener is only attached in hot-topic mode, so addFocus taps reach
			// addFocusBack only then.
			addFocus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mInterFace != null) {
						mInterFace.addFocusBack(convertView, position, model.getUid());
					}
				}
			});
		}
		// 登陆过后就不需要了 因为自己是自己无法关注自己。
		if (LoginUserProvider.getUser(mContext).getId().equals(model.getUid())) {
			hasFocus.setVisibility(View.GONE);
			addFocus.setVisibility(View.GONE);
		}
		mAvater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInterFace != null) {
					mInterFace.mAvaterClick(convertView, position, model.getUid());
				}
			}
		});
		return convertView;
	}

	@Override
	protected int getResId() {
		return R.layout.item_all_dyamics;
	}

	/**
	 * Each callback gets the row view and the position it was bound at, along with the post id and
	 * uid or the tapped picture URL.
	 */
	public interface DynamicClickInterFace {
		public void addPriase(View view, int position, String id, String uid);

		public void comment(View view, int position, String id, String uid);

		public void imageClickListener(View view, int position, String url);

		public void addFocusBack(View view, int postion, String uid);

		public void mAvaterClick(View view, int postion, String uid);
	}

}

/*
 * Binds one recommended-user row per RecommendedUser, showing the avatar, the name (nickname, or
 * mobile when that is empty), a follow state shown by either the hasFocus view or the addFocus
 * view, and up to three picture thumbnails placed in the existing children of image_wrapper. Taps
 * on the avatar, the follow views and the thumbnails go to the SquareListInterFace given through
 * setmInterFace and are dropped while it is null.
 */
package com.zenrevik.pets.forum.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.RecommendedUser;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class ForumSquareListAdapter extends MyBaseAdapter<RecommendedUser> {

	
	public interface SquareListInterFace{
		void mAvaterClick(View view,int position,String uid);
		void InnerDynamicClick(View view,int position,String did);
		/**
		 * isFoucus is the follow state at bind time, so the receiver decides whether to follow or
		 * unfollow.
		 */
		void IsFoucusClick(View view,int position,String uid, boolean isFoucus);
	}
	
	
	
	public SquareListInterFace mInterFace;
	
	
	public SquareListInterFace getmInterFace() {
		return mInterFace;
	}

	public void setmInterFace(SquareListInterFace mInterFace) {
		this.mInterFace = mInterFace;
	}

	public ForumSquareListAdapter(Context context, List<RecommendedUser> list) {
		super(context, list);
	}

	@Override
	protected int getResId() {
		// Row layout for the base adapter; getView looks up these ids in convertView.
		return R.layout.item_dyamic_square;
	}

	@SuppressLint("NewApi")
	@Override
	protected View getView(final int position, final View convertView, ViewGroup parent,ViewHolder vh) {
		ImageView mAvater = (ImageView) convertView.findViewById(R.id.mAvater);
		TextView mName = (TextView) convertView.findViewById(R.id.mName);
		LinearLayout image_wrapper = (LinearLayout) convertView.findViewById(R.id.image_wrapper);
		TextView hasFocus = (TextView) convertView.findViewById(R.id.hasFocus);
		RelativeLayout addFocus = (RelativeLayout) convertView.findViewById(R.id.addFocus);
		final RecommendedUser user = mList.get(position);
		ImageLoader.getInstance().displayImage(user.getAvatar(), mAvater,ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_head));
		String nickName = user.getNickname();
		if(TextUtils.isEmpty(nickName)){
			nickName = user.getMobile();
		}
		mName.setText(nickName);
		// Read once per bind and captured by both follow listeners, so either view reports the
		// same current state.
		final boolean isFoucus = mList.get(position).isIs_focus();
		
		// Exactly one of the two follow views is visible: hasFocus when following, addFocus
		// otherwise.
		if(isFoucus){
			hasFocus.setVisibility(View.VISIBLE);
			addFocus.setVisibility(View.GONE);
		}else{
			hasFocus.setVisibility(View.GONE);
			addFocus.setVisibility(View.VISIBLE);
		}
		
		hasFocus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mInterFace != null){
					mInterFace.IsFoucusClick(convertView, position,user.getUid(),isFoucus);
				}
				
			}
		});
		addFocus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mInterFace != null){
					mInterFace.IsFoucusClick(convertView, position, user.getUid(),isFoucus);
				}
			}
		});
		
			// With one to three pictures, child i of image_wrapper must be an ImageView, because
			// it is cast and filled directly; each thumbnail reports its own did when tapped.
			if(user.getPic().size()>0 && user.getPic().size()<=3){
				image_wrapper.setVisibility(View.VISIBLE);
				for(int i=0;i<user.getPic().size();i++){
					final ImageView view = (ImageView) image_wrapper.getChildAt(i);
					ImageLoader.getInstance().displayImage(user.getPic().get(i).getSmall_pic(), view,
							ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_bg));
					final String didId = user.getPic().get(i).getDid();
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mInterFace != null){
								mInterFace.InnerDynamicClick(v, position,didId);
							}
						}
					});
				}
				// Leftover children are reset: the pending load is cancelled so a late image
				// cannot land in a recycled slot, and the image and listener are cleared. For
				// example, 2 pictures in a wrapper with 3 children clears child 2.
				for(int i=user.getPic().size();i<image_wrapper.getChildCount();i++){
					if(image_wrapper.getChildAt(i) instanceof ImageView){
						ImageView unused = (ImageView) image_wrapper.getChildAt(i);
						ImageLoader.getInstance().cancelDisplayTask(unused);
						unused.setImageDrawable(null);
						unused.setOnClickListener(null);
					}
				}
			}else if(user.getPic().size()==0){
				// With no pictures, the whole wrapper is hidden instead of clearing each child.
				image_wrapper.setVisibility(View.GONE);
			}
		
		// Unlike the follow callbacks, this passes the avatar view itself, not the whole row.
		mAvater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mInterFace!=null){
					mInterFace.mAvaterClick(v, position, user.getUid());
				}
				
			}
		});
		
		return convertView;
	}

}

/*
 * Shows user search results with avatar, name (or mobile number), fan count and tag. Two follow
 * buttons both report through SearchUserClick with the user's fuid and isIspraise flag. Which
 * button is visible is chosen from that flag and then overridden for the signed-in user.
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
import com.zenrevik.pets.bean.SearchUserItem;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class SearchUserAdapter extends MyBaseAdapter<SearchUserItem>{


	/**
	 * Optional click listener. It is checked for null on each tap, so taps do nothing while it is
	 * unset.
	 */
	private SearchUserClick mClick;
	
	public SearchUserClick getmClick() {
		return mClick;
	}

	public void setmClick(SearchUserClick mClick) {
		this.mClick = mClick;
	}

	public SearchUserAdapter(Context context, List<SearchUserItem> list) {
		super(context, list);
	}

	@Override
	protected View getView(final int position, final View convertView, ViewGroup parent, ViewHolder vh) {
		ImageView mAvater = (ImageView) convertView.findViewById(R.id.mAvater); 
		TextView mName = (TextView) convertView.findViewById(R.id.mName); 
		TextView mFanscount = (TextView) convertView.findViewById(R.id.mFanscount); 
		TextView mContent = (TextView) convertView.findViewById(R.id.mContent); 
		View addFocus = convertView.findViewById(R.id.addFocus);
		View hasFocus = convertView.findViewById(R.id.hasFocus);
		
	
		final SearchUserItem item = mList.get(position);
		
		ImageLoader.getInstance().displayImage(item.getAvatar(),mAvater, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_head));
		
		String nickName = item.getNickname();
		if(TextUtils.isEmpty(nickName)){
			nickName = item.getMobile();
		}
		mName.setText(nickName);
		// The fan count is the raw number followed by "人", e.g. 8 gives "8人".
		mFanscount.setText(item.getFansnum() + "人");
		mContent.setText(item.getTag());
		
		addFocus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mClick!=null){
					// Both buttons send the current isIspraise value unchanged; whether to follow
					// or unfollow is left to the listener.
					mClick.focusClick(convertView,position,item.getFuid(),item.isIspraise());
				}
			}
		});
		hasFocus.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				if(mClick!=null){
					mClick.focusClick(convertView,position,item.getFuid(),item.isIspraise());
				}
			}
		});
		
		// Exactly one button is visible after this branch, until the self check below runs.
		if(item.isIspraise()){
			hasFocus.setVisibility(View.GONE);
			addFocus.setVisibility(View.VISIBLE);
		}else{
			hasFocus.setVisibility(View.VISIBLE);
			addFocus.setVisibility(View.GONE);
		}
		
		// This check must stay after the isIspraise branch because it overrides it: the signed-in
		// user's own result shows neither button.
		if(LoginUserProvider.getUser(mContext).getId().equals(item.getFuid())){
			hasFocus.setVisibility(View.GONE);
			addFocus.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	protected int getResId() {
		return R.layout.item_more_user;
	}

	public interface SearchUserClick{
		public void focusClick(View convertView,int position,String fuid, boolean isFollow);
	}
}

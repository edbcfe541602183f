/*
 * Lists the users who liked a post, each with an avatar, a nickname (or mobile number if empty)
 * and two follow buttons, at most one of which is shown. Both buttons report to the same
 * focusClick callback with a flag derived from the model's follow status. The follow change itself
 * is left to the listener.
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
import com.zenrevik.pets.bean.PraiseListModel;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 点赞用户列表的适配器
 */
public class PriaseListAdapter extends MyBaseAdapter<PraiseListModel> {
	
	private PriaseListInterface mInterFace; 
	
	
	public PriaseListInterface getmInterFace() {
		return mInterFace;
	}


	public void setmInterFace(PriaseListInterface mInterFace) {
		this.mInterFace = mInterFace;
	}


	public PriaseListAdapter(Context context, List<PraiseListModel> list) {
		super(context, list);
	}

	@Override
	protected View getView(final int position, final View convertView, ViewGroup parent, ViewHolder vh) {
		ImageView mAvater = (ImageView) convertView.findViewById(R.id.mAvater);
		TextView mName =  (TextView) convertView.findViewById(R.id.mName);
		View addFocus = convertView.findViewById(R.id.addFocus);
		View hasFocus = convertView.findViewById(R.id.hasFocus);
		final PraiseListModel model = mList.get(position);
		ImageLoader.getInstance().displayImage(model.getAvatar(),mAvater, new ImageLoaderUtils().getDisplayImageOptions(R.mipmap.default_head));
		String nickName = model.getNickname();
		if(TextUtils.isEmpty(nickName)){
			nickName = model.getMobile();
		}
		mName.setText(nickName);
		
		// The signed-in user's own row shows neither button.
		if(model.getUid().equals(LoginUserProvider.getUser(mContext).getId())){
			addFocus.setVisibility(View.GONE);
			hasFocus.setVisibility(View.GONE);
		}else{
			// A follow status of "1" shows addFocus; any other value, null included, shows
			// hasFocus.
			if("1".equals(model.getFollow_status())){
				addFocus.setVisibility(View.VISIBLE);
				hasFocus.setVisibility(View.GONE);
			}else{
				addFocus.setVisibility(View.GONE);
				hasFocus.setVisibility(View.VISIBLE);
			}
		}
		
		addFocus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is the negation of status "1". Status "1" (addFocus visible) sends
				// false and anything else sends true, so either button gives the listener the same
				// value for a given model.
				boolean mIsFocus = ("1".equals(model.getFollow_status()))?false:true;
				if(mInterFace!=null){
					mInterFace.focusClick(convertView,position,model,mIsFocus);
				}
			}
		});
		
		hasFocus.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				boolean mIsFocus = ("1".equals(model.getFollow_status()))?false:true;
				if(mInterFace!=null){
					mInterFace.focusClick(convertView,position,model,mIsFocus);
				}
			}
		});
		
		return convertView;
	}

	@Override
	protected int getResId() {
		return R.layout.item_more_priase_user;
	}

	/**
	 * Receives the row view, its position, the model and the flag computed at tap time.
	 */
	public static interface PriaseListInterface{
		public void focusClick(View v,int mPosition,PraiseListModel model,boolean mIsFocus);
	}
	
}

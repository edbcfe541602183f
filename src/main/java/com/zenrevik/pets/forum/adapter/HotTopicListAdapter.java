/*
 * Binds each hot-topic model to a row of item_hottopic_list: avatar, display name with a sex icon,
 * content, title, participant count, an optional picture grid and a hot mark. The row does not
 * handle taps on the avatar, on a grid picture or on the grid's touch hook itself. Each one is
 * passed to the single HotTopicListInterface listener along with the row view, the position and
 * the model, and does nothing while no listener is set.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.HotTopicModel;
import com.zenrevik.pets.bean.PicModel;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.view.NoScrollGridView;

import java.util.List;

/**
 * 热点话题的适配器
 */
public class HotTopicListAdapter extends MyBaseAdapter<HotTopicModel> {
	
	/**
	 * Optional listener set through setmInterFace. Every callback checks it for null when tapped,
	 * so it can be set or replaced after rows are bound.
	 */
	private HotTopicListInterface mInterFace;
	
	public HotTopicListAdapter(Context context, List<HotTopicModel> list) {
		super(context, list);
	}

	@Override
	protected View getView(final int position, final View convertView, ViewGroup parent, ViewHolder vh) {
		ImageView mAvater = (ImageView) convertView.findViewById(R.id.mAvater);
		TextView mName =  (TextView) convertView.findViewById(R.id.mName);
		TextView mContent = (TextView) convertView.findViewById(R.id.mContent);
		NoScrollGridView mImageWrapper = (NoScrollGridView) convertView.findViewById(R.id.mImageWrapper);
		TextView key_word_list = (TextView) convertView.findViewById(R.id.key_word_list);
		TextView number_count = (TextView) convertView.findViewById(R.id.number_count);
		ImageView hot_mark = (ImageView) convertView.findViewById(R.id.hot_mark);
		RelativeLayout gridview_wrapper = (RelativeLayout) convertView.findViewById(R.id.gridview_wrapper);
		final HotTopicModel model = mList.get(position);
		ImageLoader.getInstance().displayImage(model.getAvatar(),mAvater, new ImageLoaderUtils().getDisplayImageOptions(R.mipmap.default_head));
		String nickName = model.getNickname();
		// A user without a nickname is shown by mobile number instead.
		if(TextUtils.isEmpty(nickName)){
			nickName = model.getMobile();
		}
		mName.setText(nickName);
		mContent.setText(model.getContent());
		key_word_list.setText(model.getTitle());
		// The count is the raw number followed directly by the join_count string with nothing
		// inserted between them, e.g. num 12 gives "12" plus that text.
		number_count.setText(model.getNum() + mContext.getString(R.string.join_count));
		// The grid wrapper is shown only for a non-null, non-empty picture list; otherwise it is
		// hidden and no adapter or item listener is set.
		if(mList.get(position).getPic()!=null&&mList.get(position).getPic().size()>0){		
			CommonGridAdapter adapter = new CommonGridAdapter(mContext, mList.get(position).getPic());
			mImageWrapper.setAdapter(adapter);
			mImageWrapper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView, int innerposition,
						long id) {
					List<PicModel> picData = mList.get(position).getPic();			
					if(mInterFace!=null){
						// The picture passed is the one at the tapped grid index, read from the
						// row's list at tap time.
						mInterFace.mImageWraperClick(convertView,innerposition, position,picData.get(innerposition),model);
					}
				}
			});
			gridview_wrapper.setVisibility(View.VISIBLE);
		}else{
			gridview_wrapper.setVisibility(View.GONE);
		}
		
		if(model.isIshot()){
			hot_mark.setVisibility(View.VISIBLE);
		}else{
			hot_mark.setVisibility(View.GONE);
		}
		
		mAvater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mInterFace!=null){
					mInterFace.mAvaterClick(convertView, position,model);
				}
			}
		});
		
		// Only a sex of "1" gets the male icon; any other value, null included, gets the female
		// icon.
		if("1".equals(model.getSex())){
			//男
			Drawable drawable = mContent.getResources().getDrawable(R.mipmap.male);  
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first or the icon would have no size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mName.setCompoundDrawables(null, null, drawable, null);
		}else{
			//女
			Drawable drawable = mContent.getResources().getDrawable(R.mipmap.female);  
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mName.setCompoundDrawables(null, null, drawable, null);
		}
		
		// Touches the grid reports through this hook are passed up as gridClick for the whole row.
		// The integer argument is not used and the hook always returns false.
		mImageWrapper.setmInvalidClick(new NoScrollGridView.OnTouchInvalidPosition() {
			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				if(mInterFace != null){
					mInterFace.gridClick(convertView, position, model);
				}
				return false;
			}
		});
		
		return convertView;
	}

	@Override
	protected int getResId() {
		return R.layout.item_hottopic_list;
	}

	public void setmInterFace(HotTopicListInterface mInterFace) {
		this.mInterFace = mInterFace;
	}

	public static interface HotTopicListInterface{
		
		public void mAvaterClick(View v,int position,HotTopicModel model);
		
		public void mImageWraperClick(View v,int innerPosition,int position,PicModel pic,HotTopicModel model);
		
		public void gridClick(View convertView, int position,HotTopicModel model);
	}
	
}

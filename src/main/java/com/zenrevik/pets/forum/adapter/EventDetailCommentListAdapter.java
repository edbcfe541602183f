/*
 * Binds one event-comment row per ActCommentModel, showing the avatar, the name (nickname, or
 * mobile when that is empty), time, content, praise count, gender icon, the rating and join mark,
 * a picture grid and a strip of praiser avatars. Clicks on the avatar, praise button and grid are
 * not handled here: they go to the CommentListInterface given through setmInterFace, and each is
 * dropped while that is null. Tapping a praiser avatar opens PersonDetailsActivity with that
 * user's uid. The more button opens ShowPriaseListActivity with the comment id and type 1. Because
 * rows are recycled, every view state and listener is set again on each bind.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.ActCommentModel;
import com.zenrevik.pets.bean.PicModel;
import com.zenrevik.pets.bean.PraiseModel;
import com.zenrevik.pets.forum.activity.ShowPriaseListActivity;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.view.CircleImageView;
import com.zenrevik.pets.view.NoScrollGridView;

import java.util.List;

public class EventDetailCommentListAdapter extends MyBaseAdapter<ActCommentModel> {

	/**
	 * Built once in the constructor with default_head as the fallback image, and reused for the
	 * commenter avatar and every praiser avatar.
	 */
	private DisplayImageOptions mOptions;

    /**
     * Receiver of row clicks; while null, the avatar, praise, grid and outside-item touches do
     * nothing.
     */
    private CommentListInterface mInterFace;



	public CommentListInterface getmInterFace() {
		return mInterFace;
	}

	public void setmInterFace(CommentListInterface mInterFace) {
		this.mInterFace = mInterFace;
	}

	/**
	 * Every callback gets the whole row view and the row position, so the receiver can find and
	 * update that row.
	 */
	public interface CommentListInterface{
		void mAvaterClick(View view,int position,String uid);
		void mImageWraperClick(View view,int innerPosition,int position,PicModel images,ActCommentModel model);
		void mInvalidClickListenrer(View view,int position);
		/**
		 * isPraised is the state shown at bind time, so the receiver can choose between adding and
		 * removing the praise.
		 */
		void mAddPraise(View view,int position,String commentId,boolean isPraised);
	}

	public EventDetailCommentListAdapter(Context context, List<ActCommentModel> list) {
		super(context, list);
		 mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_head, false);
	}

	@Override
	protected int getResId() {
		// Row layout for the base adapter; getView looks up these ids inside convertView.
		return R.layout.item_event_detail_comment;
	}

	/**
	 * Fills a recycled row from mList.get(position); views are looked up afresh on each call
	 * rather than through vh.
	 */
	@Override
	protected View getView(final int position,final View convertView, ViewGroup parent,ViewHolder vh) {
		final ImageView mAvater = (ImageView) convertView.findViewById(R.id.mAvater);
		ImageView more_comment_user = (ImageView) convertView.findViewById(R.id.more_comment_user);
		TextView mName = (TextView) convertView.findViewById(R.id.mName);
		TextView mTime = (TextView) convertView.findViewById(R.id.mTime);
		TextView add_prise_button = (TextView) convertView.findViewById(R.id.add_prise_button);
		TextView divider = (TextView) convertView.findViewById(R.id.divider);

		
		LinearLayout people_wrapper = (LinearLayout) convertView.findViewById(R.id.people_wrapper);
		RatingBar bar = (RatingBar) convertView.findViewById(R.id.mRatingBar);
		TextView mContent = (TextView) convertView.findViewById(R.id.mContent);
		LinearLayout people_layout = (LinearLayout) convertView.findViewById(R.id.people_layout);
		final NoScrollGridView mImageWrapper = (NoScrollGridView) convertView.findViewById(R.id.mImageWrapper);
		final ActCommentModel model = mList.get(position);
		
		ImageLoader.getInstance().displayImage(model.getAvatar(), mAvater, mOptions);
	
		// The rating is set from the star text when it is non-empty and reset to 0 otherwise. It is parsed as a whole number.
		if(!TextUtils.isEmpty(model.getStar())){
			bar.setRating(Integer.valueOf(model.getStar()));
		}else{
			bar.setRating(0);
		}
		String nickName = model.getNickname();
		if(TextUtils.isEmpty(nickName)){
			nickName = model.getMobile();
		}
		mName.setText(nickName);
		mTime.setText(model.getCreate_time());
		mContent.setText(model.getContent());
		// The count is turned into a String because TextView.setText(int) would treat a bare int
		// as a string resource id.
		add_prise_button.setText((model.getPraisenum())+"");
		if(model.isIspraise()){
			Drawable drawable = mContext.getResources().getDrawable(R.mipmap.has_priased);
			// setCompoundDrawables draws only within the drawable's bounds, so they are set to its
			// intrinsic minimum size first; without this the icon would have zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			add_prise_button.setCompoundDrawables(drawable, null, null, null);
		}else{
			Drawable drawable = mContext.getResources().getDrawable(R.mipmap.add_prise_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			add_prise_button.setCompoundDrawables(drawable, null, null, null);
		}
		
		// A new listener is set on each bind, so a recycled row reports its current position and
		// model rather than the ones it showed before.
		add_prise_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mInterFace != null){
					mInterFace.mAddPraise(convertView, position, model.getId(), model.isIspraise());
				}
				
			}
		});

		// Only sex "1" gets the male icon; any other value, including null, gets the female icon,
		// with 5dp between name and icon.
		if("1".equals(model.getSex())){
			Drawable drawable = mContent.getResources().getDrawable(R.mipmap.male);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mName.setCompoundDrawablePadding(DensityUtils.dip2px(mContext, 5));
			mName.setCompoundDrawables(null, null, drawable, null);
		}else{
			Drawable drawable = mContent.getResources().getDrawable(R.mipmap.female);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mName.setCompoundDrawablePadding(DensityUtils.dip2px(mContext, 5));
			mName.setCompoundDrawables(null, null, drawable, null);
		}

		TextView already_join_mar = (TextView) convertView.findViewById(R.id.already_join_mark);
		// The join mark and the rating bar appear together only for user_type "3" and are hidden
		// for every other type.
		if("3".equals(model.getUser_type())){
			already_join_mar.setVisibility(View.VISIBLE);
			bar.setVisibility(View.VISIBLE);
		}else{
			already_join_mar.setVisibility(View.GONE);
			bar.setVisibility(View.GONE);
		}
		
		mAvater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mInterFace!=null){
					mInterFace.mAvaterClick(convertView, position, model.getUid());
				}
			}
		});
		
		// The grid is bound when the comment has at least one picture and cleared otherwise.
		if(model.getPic()!=null&&model.getPic().size()>0){
			// A new CommonGridAdapter is built from this comment's pictures on each bind, so the
			// grid never keeps a previous row's images.
			CommonGridAdapter gridAdapter = new CommonGridAdapter(mContext, model.getPic());
			mImageWrapper.setAdapter(gridAdapter);
			mImageWrapper.setmInvalidClick(new NoScrollGridView.OnTouchInvalidPosition() {
				
				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					if(mInterFace != null){
						mInterFace.mInvalidClickListenrer(convertView, position);
					}
					return false;
				}

			});
			mImageWrapper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int innerposition, long id) {
					// The picture list is read again from mList when the item is clicked, and
					// innerposition picks the tapped PicModel from it.
					List<PicModel> picData = mList.get(position).getPic();
					if(mInterFace != null){
						mInterFace.mImageWraperClick(convertView, innerposition, position, picData.get(innerposition),model);
					}
				}
			});
		}else{
			// Clearing the adapter and both listeners keeps a recycled row from showing or
			// reacting to an earlier comment's pictures.
			mImageWrapper.setAdapter(null);
			mImageWrapper.setOnItemClickListener(null);
			mImageWrapper.setmInvalidClick(null);
		}
		
		// Praiser avatars are rebuilt from scratch; without this removal, a recycled row would
		// keep adding avatars on every bind.
		people_wrapper.removeAllViews();
		final List<PraiseModel> praiseList = model.getPraise_list();
		// A null praise list runs no iterations, leaving the strip empty.
		for(int i = 0;praiseList!=null&&i<praiseList.size();i++){
			final int pos = i;
			CircleImageView circledImageView = new CircleImageView(mContext);
			circledImageView.setImageResource(R.mipmap.default_head);
			// Each praiser avatar is a 30dp square with a 10dp right margin and starts with
			// default_head until its image loads.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(mContext, 30), DensityUtils.dip2px(mContext, 30));
			params.rightMargin = DensityUtils.dip2px(mContext, 10);
			circledImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String uid = model.getPraise_list().get(pos).getUid();
					Intent intent = new Intent(mContext, PersonDetailsActivity.class);
					intent.putExtra("uid", uid);
					mContext.startActivity(intent);
				}
			});
			people_wrapper.addView(circledImageView,params);
		}
		// After the rebuild, the child count equals the praise-list size, so child m matches
		// praiseList.get(m). For example, 3 praisers give 3 children, loaded from indexes 0 to 2.
		// A null list gives 0 children, so this loop never touches praiseList.
		for(int m = 0;m<people_wrapper.getChildCount();m++){
			CircleImageView view = (CircleImageView) people_wrapper.getChildAt(m);
			ImageLoader.getInstance().displayImage(praiseList.get(m).getAvatar(), view, mOptions);
		}

		// The praise section and its divider are hidden together when nobody has praised the
		// comment.
		if(model.getPraise_list()==null||model.getPraise_list().size()==0){
			people_layout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}else{
			people_layout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}

		more_comment_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the full praiser list for this comment; type is sent as the int 1.
				Intent intent = new Intent(mContext, ShowPriaseListActivity.class);
				intent.putExtra("did", model.getId());
				intent.putExtra("type", 1);
				mContext.startActivity(intent);
			}
		});
		
		
		return convertView;
	}

	
}

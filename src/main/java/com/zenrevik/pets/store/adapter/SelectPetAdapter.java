/*
 * Feeds a list of MyPet records to an Android list, inflating my_pet_item rows that show a round
 * avatar, name, kind, birthday and a selection marker. The constructor fetches the shared image
 * loader and display options once, and getView binds each row by position, reusing recycled rows
 * through a ViewHolder kept in the row's tag. The marker follows each pet's check state, so code
 * that changes that state must call notifyDataSetChanged to redraw.
 */
package com.zenrevik.pets.store.adapter;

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
import com.zenrevik.pets.bean.MyPet;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class SelectPetAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so changes made to the caller's list appear here once the adapter is
	 * notified; getCount and getItem read it directly.
	 */
	private List<MyPet> myFansList;
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public SelectPetAdapter(Context mContext, List<MyPet> myFansList) {
		this.myFansList = myFansList;
		this.mContext = mContext;
		mImageLoader = ImageLoaderUtils.getImageLoader();
		// user_def is passed as the default image resource to the shared options builder, together
		// with a flag whose meaning is set in ImageLoaderUtils.
		mOptions = ImageLoaderUtils.getDisplayImageOptions(
				R.mipmap.user_def, true);
	}

	@Override
	public int getCount() {
		return myFansList.size();
	}

	@Override
	public Object getItem(int position) {
		return myFansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once and cached in the tag; recycled rows reuse that holder instead
		// of searching again.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_pet_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_pet_head = (CircledImageView) convertView
					.findViewById(R.id.iv_pet_head);
			viewHolder.iv_pet_head.setOval(true);
			viewHolder.tv_pet_name = (TextView) convertView
					.findViewById(R.id.tv_pet_name);
			viewHolder.tv_pet_kind = (TextView) convertView
					.findViewById(R.id.tv_pet_kind);
			viewHolder.tv_pet_birthday = (TextView) convertView
					.findViewById(R.id.tv_pet_birthday);
			viewHolder.iv_selector = (ImageView) convertView
					.findViewById(R.id.iv_selector);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyPet myPet = myFansList.get(position);
		mImageLoader.displayImage(myPet.getAvatar(), viewHolder.iv_pet_head, mOptions);
		viewHolder.tv_pet_name.setText(myPet.getName());
		viewHolder.tv_pet_kind.setText(myPet.getPet_kind());
		viewHolder.tv_pet_birthday.setText(myPet.getBirthday());
		// Both branches set visibility because a recycled row may still show the previous pet's
		// marker; INVISIBLE rather than GONE keeps the marker's space so the row layout does not
		// shift.
		if (myPet.isCheckState()) {
			viewHolder.iv_selector.setVisibility(View.VISIBLE);
		}else {
			viewHolder.iv_selector.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so binding skips repeated findViewById calls.
	 */
	class ViewHolder {
		CircledImageView iv_pet_head;
		TextView tv_pet_name, tv_pet_kind, tv_pet_birthday;
		ImageView iv_selector;
	}

}

/*
 * Shows a grid of PicModel pictures. Each cell's image is set to 110 dp tall and loads the small
 * picture URL, falling back to the full picture URL when the small one is empty.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PicModel;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class CommonGridAdapter extends MyBaseAdapter<PicModel> {

	public CommonGridAdapter(Context context, List<PicModel> list) {
		super(context, list);
	}

	@Override
	protected View getView(int position,View convertView, ViewGroup parent, ViewHolder vh) {
		ImageView mImage = (ImageView) convertView.findViewById(R.id.mImage);
		// The height is forced only when layout params already exist; otherwise the image keeps
		// whatever size its layout gives it.
		if (mImage.getLayoutParams() != null) {
			ViewGroup.LayoutParams params = mImage.getLayoutParams();
			params.height = DensityUtils.dip2px(mContext, 110);
			mImage.setLayoutParams(params);
		}
		String url = mList.get(position).getSmall_pic();
		// For a model with an empty small_pic and a pic URL, the full-size pic is loaded instead;
		// if both are empty, the default_bg placeholder options apply.
		if (TextUtils.isEmpty(url)) {
			url = mList.get(position).getPic();
		}
		ImageLoader.getInstance().displayImage(url, mImage, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_bg));
		return convertView;
	}

	@Override
	protected int getResId() {
		return R.layout.item_grid_view;
	}


}

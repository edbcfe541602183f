/*
 * Binds a grid of HotList items: the layout root itself is used as an ImageView that loads the
 * item's picture, is given a minimum height from the screen width, and reports taps with the
 * item's did through SquareGridInterFace.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.HotList;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class ForumSquareGridAdapter extends MyBaseAdapter<HotList> {

	public interface SquareGridInterFace{
		void mGridClick(View view,int position, String did);
	}
	
	
	
	public SquareGridInterFace mInterface;
	
	public SquareGridInterFace getmInterface() {
		return mInterface;
	}

	public void setmInterface(SquareGridInterFace mInterface) {
		this.mInterface = mInterface;
	}

	public ForumSquareGridAdapter(Context context, List<HotList> list) {
		super(context, list);
	}

	@Override
	protected int getResId() {
		return R.layout.item_forum_grid;
	}

	@Override
	protected View getView(final int position, final View convertView, ViewGroup parent,ViewHolder vh) {
		// The row view is cast directly, so the root of item_forum_grid must be an ImageView.
		ImageView image = (ImageView) convertView;
		ImageLoader.getInstance().displayImage(mList.get(position).getPic(), image,ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_bg));
		setHeight(image);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the did of the item at this position, read from mList when the tap
				// happens.
				mInterface.mGridClick(v, position, mList.get(position).getDid());
			}
		});
		return convertView;
	}
	
	/**
	 * Gives each cell a height of 23/22 of a third of the screen width minus 40dp. The subtraction
	 * and the division by 3 are done in int, so the remainder is dropped. For example, width 1080
	 * and 40dp = 120px give 960 / 3 = 320, and 320 × 23/22 ≈ 334.5, which truncates to a 334px
	 * minimum height.
	 */
	public void setHeight(ImageView imageView){
		float value = (DensityUtils.getMetric(mContext).widthPixels - DensityUtils.dip2px(mContext, 40))/3;
		int height = (int) (23/22f * value);
		imageView.setMinimumHeight(height);
	}

}

/*
 * Adapts a list of local image file paths for a picture grid. Each path becomes a cell whose
 * delete icon reports its position and path to an optional AddImageInterface listener. The count
 * adds one trailing add slot while fewer than 9 paths are held, and getView draws the add icon in
 * any cell past the list or with an empty path.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Grid of picked image paths, then (below 9 pictures) one slot that shows the add icon, has no
 * delete button and is the position callers open the picker at (position == list size).
 */
public class AddImageAdapter extends MyBaseAdapter<String> {

	/**
	 * Optional listener for delete taps; while it is null, taps on the delete icon do nothing.
	 */
	private AddImageInterface mInterFace;
	
	public AddImageInterface getmInterFace() {
		return mInterFace;
	}

	public void setmInterface(AddImageInterface mInterFace) {
		this.mInterFace = mInterFace;
	}

	public AddImageAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		// With 3 paths this gives 4 cells (the last being the add slot); with 9 or more it gives
		// exactly the list size, so no add slot appears.
		return mList.size() < 9 ? mList.size() + 1 : mList.size();
	}

	@Override
	protected View getView(final int position,View convertView, ViewGroup parent, ViewHolder vh) {
		ImageView image = (ImageView) convertView.findViewById(R.id.mImage);
		ImageView del_icon = (ImageView) convertView.findViewById(R.id.del_icon);
		if (position < mList.size() && !TextUtils.isEmpty(mList.get(position))) {
			ImageLoader.getInstance().displayImage("file://" + mList.get(position), image, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_bg));
			del_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mInterFace != null) {
						// The position is the one captured at bind time, and the path is read from
						// the list when the tap happens.
						mInterFace.delAction(position, mList.get(position));
					}
				}
			});
			del_icon.setVisibility(View.VISIBLE);
		} else {
			// The delete icon is hidden here, so the add slot can't fire delAction.
			image.setImageResource(R.mipmap.add_image_icon);
			del_icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	protected int getResId() {
		return R.layout.item_grid_image;
	}
	
	public interface AddImageInterface {
		public void delAction(int position, String url);
	}

}

/*
 * Binds a list of MyPet objects to rows showing a round avatar, name, kind and birthday. The list
 * is held by reference and read in getCount and getView, so changes to it need
 * notifyDataSetChanged. Avatars load through the shared ImageLoader with options built from the
 * user_def mipmap.
 */
package com.zenrevik.pets.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyPet;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class MyPetAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyPet> myFansList;
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;

	public MyPetAdapter(Context context, List<MyPet> entities) {
		myFansList = entities;
		mContext = context;
		mImageLoader = ImageLoaderUtils.getImageLoader();
		mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def,
				true);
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated only when no recycled view is offered; the ViewHolder tag then saves the
			// findViewById lookups on later binds.
			convertView = View.inflate(mContext, R.layout.my_pet_item, null);
			holder = new ViewHolder();
			holder.iv_pet_head = (CircledImageView) convertView
					.findViewById(R.id.iv_pet_head);
			// Oval clipping is set once at creation and survives recycling.
			holder.iv_pet_head.setOval(true);
			holder.tv_pet_name = (TextView) convertView
					.findViewById(R.id.tv_pet_name);
			holder.tv_pet_kind = (TextView) convertView
					.findViewById(R.id.tv_pet_kind);
			holder.tv_pet_birthday = (TextView) convertView
					.findViewById(R.id.tv_pet_birthday);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyPet data = myFansList.get(position);
		// Called on every bind so a recycled ImageView is pointed at this item's avatar instead of
		// the previous one.
		mImageLoader.displayImage(data.getAvatar(), holder.iv_pet_head,
				mOptions);
		// Texts are set without checks so recycled values are always overwritten; a null value
		// shows as empty text.
		holder.tv_pet_name.setText(data.getName());
		holder.tv_pet_kind.setText(data.getPet_kind());
		holder.tv_pet_birthday.setText(data.getBirthday());
		return convertView;
	}

	class ViewHolder {
		CircledImageView iv_pet_head;
		TextView tv_pet_name;
		TextView tv_pet_kind;
		TextView tv_pet_birthday;

	}
}

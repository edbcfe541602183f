/*
 * Supplies the picker grid's cells: each one is either the camera entry or a picture thumbnail
 * with a selection marker. When showCamera is true there is one extra cell at position 0, and
 * every picture cell maps to list index position-1. Views are reused through a ViewHolder stored
 * as the view's tag. Each bind therefore sets the visibility of both sections and the marker state
 * explicitly.
 */
package com.zenrevik.pets.picture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.picture.bean.Picture;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class SelectPictureAdapter extends BaseAdapter {
	private Context context;
	private List<Picture> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;
	private boolean showCamera;
	
	public SelectPictureAdapter(Context context,List<Picture> pictureList,boolean showCamera){
		this.context=context;
		this.list=pictureList;
		this.showCamera=showCamera;
		imageLoader=ImageLoaderUtils.getImageLoader();
		displayImageOptions=ImageLoaderUtils.getDisplayImageOptions(R.mipmap.pictures_no, true);
	}
	
	@Override
	public int getCount() {
		// 显示相机时第一格为相机入口
		return showCamera ? list.size() + 1 : list.size();
	}

	@Override
	public Picture getItem(int position) {
		// getItem takes a list index, not a grid position. getView subtracts the camera offset
		// before calling it.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A ViewHolder is created only when a view is first inflated. Recycled views reuse the
		// holder stored in their tag, which avoids repeating the findViewById lookups.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.gv_item_select_pictore, null);
			holder.rl_picture=(RelativeLayout) convertView.findViewById(R.id.rl_picture);
			holder.iv_picture=(ImageView) convertView.findViewById(R.id.iv_picture);
			holder.iv_is_selected=(ImageView) convertView.findViewById(R.id.iv_is_selected);
			holder.rl_camera=(RelativeLayout) convertView.findViewById(R.id.rl_camera);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// A recycled view may still show the previous cell's camera or picture section and
		// selection state. Every branch below therefore resets visibility and the selected flag.
		if(showCamera){
			if(position==0){
				holder.rl_camera.setVisibility(View.VISIBLE);
				holder.rl_picture.setVisibility(View.GONE);
			}else{
				holder.rl_camera.setVisibility(View.GONE);
				holder.rl_picture.setVisibility(View.VISIBLE);
				Picture picture=getItem(position-1);
				imageLoader.displayImage("file://"+picture.getPath(), holder.iv_picture, displayImageOptions);
				if(picture.isSelected()){
					holder.iv_is_selected.setSelected(true);
				}else{
					holder.iv_is_selected.setSelected(false);
				}
			}
		}else{
			holder.rl_camera.setVisibility(View.GONE);
			holder.rl_picture.setVisibility(View.VISIBLE);
			Picture picture=getItem(position);
			imageLoader.displayImage("file://"+picture.getPath(), holder.iv_picture, displayImageOptions);
			if(picture.isSelected()){
				holder.iv_is_selected.setSelected(true);
			}else{
				holder.iv_is_selected.setSelected(false);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout rl_camera,rl_picture;
		ImageView iv_picture,iv_is_selected;
	}

}

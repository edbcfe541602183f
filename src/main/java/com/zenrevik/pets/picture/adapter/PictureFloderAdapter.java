/*
 * Adapts a list of PictureFloder entries to rows showing the folder's first image, the last
 * segment of its path as the name, and its image count. The shared ImageLoader and the options
 * with pictures_no as placeholder are set up once in the constructor and reused for every row. Row
 * views are cached in a ViewHolder tag, so inflation happens only for new rows.
 */
package com.zenrevik.pets.picture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.picture.bean.PictureFloder;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 相册列表：每行显示文件夹的第一张图、文件夹名和图片数
 */
public class PictureFloderAdapter extends BaseAdapter {
	private Context context;
	private List<PictureFloder> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;

	public PictureFloderAdapter(Context context,List<PictureFloder> floderList){
		this.context=context;
		this.list=floderList;
		imageLoader=ImageLoaderUtils.getImageLoader();
		displayImageOptions=ImageLoaderUtils.getDisplayImageOptions(R.mipmap.pictures_no, true);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PictureFloder getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.list_item_picture_floder, null);
			holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count=(TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		PictureFloder floder=getItem(position);
		imageLoader.displayImage("file://"+floder.getFirstImagePath(), holder.iv_image, displayImageOptions);
		// 文件夹名取路径最后一段
		String dir=floder.getDir();
		// For example, /sdcard/DCIM/Camera gives Camera. A dir with no slash gives lastIndexOf -1,
		// so substring(0) keeps the whole string, and a trailing slash gives an empty name.
		holder.tv_name.setText(dir.substring(dir.lastIndexOf("/")+1));
		// A count of 12 shows as 12张.
		holder.tv_count.setText(floder.getCount()+"张");
		return convertView;
	}

	class ViewHolder{
		ImageView iv_image;
		TextView tv_name,tv_count;
	}

}

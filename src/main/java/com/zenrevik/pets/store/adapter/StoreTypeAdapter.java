/*
 * Adapts StoreType entries to grid cells showing a picture and a name. store_type_item is inflated
 * once per new cell and its views are cached in a ViewHolder tag. Pictures load through the shared
 * ImageLoader using options built with store_type_unlimited. Every cell, the first one included,
 * takes the same path through getView, so the first entry's local icon comes from those options
 * and not from a branch on position.
 */
package com.zenrevik.pets.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.StoreType;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 门店服务类别九宫格（第一项“不限”没有图片，显示本地图标）
 */
public class StoreTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<StoreType> datas;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public StoreTypeAdapter(Context context, List<StoreType> datas) {
        this.mContext = context;
        this.datas = datas;
        mImageLoader = ImageLoaderUtils.getImageLoader();
        mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.store_type_unlimited, true);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.store_type_item, null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreType data = datas.get(position);
        // This is called on every bind, so a reused cell's ImageView is pointed at the current
        // entry's picture instead of keeping the old one.
        mImageLoader.displayImage(data.getPic(), holder.iv_img, mOptions);
        holder.tv_name.setText(data.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_name;
    }
}

/*
 * Shows a grid of HomePic images, loading each small picture through the shared ImageLoader with
 * img_def as placeholder. Tapping a cell starts ShowBigImageActivity with the picture's origin URL
 * under the extra key url. Cells come from item_store_comment_image and are cached in a ViewHoder
 * tag, so inflation happens only for new cells.
 */
package com.zenrevik.pets.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.ShowBigImageActivity;
import com.zenrevik.pets.bean.HomePic;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 评价 / 预约详情里的图片九宫格，点击看大图
 */
public class StoreCommentPicAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomePic> datas;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public StoreCommentPicAdapter(Context context, List<HomePic> pics) {
        this.mContext = context;
        this.datas = pics;
        mImageLoader = ImageLoaderUtils.getImageLoader();
        mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def, true);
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
        ViewHoder viewHoder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_store_comment_image, null);
            viewHoder = new ViewHoder();
            viewHoder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        final HomePic pic = datas.get(position);
        // This runs on every bind, so a recycled cell replaces the image it showed for its
        // previous position.
        mImageLoader.displayImage(pic.getSmall_pic(), viewHoder.iv_img, mOptions);
        // A new listener is set on each bind because cells are reused. It captures the final pic
        // for this position, so a recycled cell opens the right full-size image.
        viewHoder.iv_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                intent.putExtra("url", pic.getOrigin_pic());
                // No FLAG_ACTIVITY_NEW_TASK is added, so mContext needs to be an Activity for this
                // start to work.
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHoder {
        ImageView iv_img;
    }

}

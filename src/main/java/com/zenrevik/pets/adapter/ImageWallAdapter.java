/*
 * Fills an image wall with square thumbnail cells, three per row, one cell per HomePic. Each cell
 * loads its small picture through the shared image loader, with pictures_no as the placeholder.
 */
package com.zenrevik.pets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.HomePic;
import com.zenrevik.pets.common.ApplicationUtils;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class ImageWallAdapter extends BaseAdapter {
    private List<HomePic> pics;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;
    private Context context;
    private int width;

    public ImageWallAdapter(Context context, List<HomePic> pics) {
        this.context = context;
        this.pics = pics;
        imageLoader = ImageLoaderUtils.getImageLoader();
        displayImageOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.pictures_no, true);
        // Screen width is read once here and used to size every newly inflated cell.
        width = ApplicationUtils.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Size is set only when a cell is first inflated; recycled cells keep their square size
        // and only receive a new image.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.wall_image_item, null);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            ViewGroup.LayoutParams lp = holder.iv_pic.getLayoutParams();
            // Each row holds three equal squares after 28 dp of spacing is taken off. If dip2px
            // returns 84 for 28 dp, a 1080 px screen gives (1080 - 84) / 3 = 332 px per side.
            int imgWith = (width - DensityUtils.dip2px(context, 28)) / 3;
            lp.width =  imgWith;
            lp.height =  imgWith;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomePic data = pics.get(position);
        imageLoader.displayImage(data.getSmall_pic(), holder.iv_pic, displayImageOptions);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_pic;
    }
}

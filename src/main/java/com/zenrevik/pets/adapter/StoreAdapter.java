/*
 * Binds StoreEntity items to list rows with a round avatar, shop name, distance, order count,
 * service name and a five-star rating. The backing list can be appended to with add or emptied
 * with clear, and both refresh the attached view at once. Rows are recycled through ViewHolder. On
 * each call getView rewrites every text, the avatar and all five stars, so a recycled row keeps
 * nothing from the item it showed before.
 */
package com.zenrevik.pets.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.StoreEntity;
import com.zenrevik.pets.view.RoundImageView;

import java.util.List;

public class StoreAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference and changed in place by add and clear, so the caller's list changes along
     * with it.
     */
    private List<StoreEntity> mCoachList;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public StoreAdapter(Context context, List<StoreEntity> list) {
        mContext = context;
        mCoachList = list;
        initImageLoader();
    }

    private void initImageLoader() {
        // Pictures fall back to img_def when the URL is empty or loading fails. They are cached in
        // memory and decoded as RGB_565, which uses two bytes per pixel instead of four.
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.img_def)    //url为空时设置的图片
                .showImageOnFail(R.mipmap.img_def)        //加载失败时设置的图片
                .cacheInMemory(true)                        //允许内存缓存
                .bitmapConfig(Bitmap.Config.RGB_565)     //设置图片的解码类型
                .build();
    }


    /**
     * Appends a page of entities after the existing ones and redraws. The argument must not be
     * null, since List.addAll throws NullPointerException on a null collection.
     */
    public void add(List<StoreEntity> entities) {
        mCoachList.addAll(entities);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list, which the caller's reference also sees, and redraws with no rows.
     */
    public void clear() {
        mCoachList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCoachList.size();
    }

    @Override
    public StoreEntity getItem(int position) {
        return mCoachList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // View.inflate with a null root means the row root's XML width and height are not
            // applied, and the list supplies its own layout params.
            convertView = View.inflate(mContext, R.layout.item_store, null);
            holder = new ViewHolder();
            holder.tv_usename = (TextView) convertView.findViewById(R.id.tv_usename);
            holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            holder.tv_juli = (TextView) convertView.findViewById(R.id.tv_juli);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
            holder.iv_xing1 = (ImageView) convertView.findViewById(R.id.iv_xing1);
            holder.iv_xing2 = (ImageView) convertView.findViewById(R.id.iv_xing2);
            holder.iv_xing3 = (ImageView) convertView.findViewById(R.id.iv_xing3);
            holder.iv_xing4 = (ImageView) convertView.findViewById(R.id.iv_xing4);
            holder.iv_xing5 = (ImageView) convertView.findViewById(R.id.iv_xing5);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreEntity mStoreEntity = getItem(position);

        mImageLoader.displayImage(mStoreEntity.getShop_avatar(), holder.iv_head, mOptions);
        holder.tv_usename.setText(mStoreEntity.getShop_name());
        holder.tv_juli.setText(mStoreEntity.getDistance());
        holder.tv_num.setText(mStoreEntity.getOrder_num());
        holder.tv_1.setText(mStoreEntity.getService_name());
        // The star count arrives as text and must not be null, since equals is called on it. The
        // values "1" to "5" light that many stars from the left; for example "3" sets stars one to
        // three to icon_star_yes and four and five to icon_star.
        String devel = mStoreEntity.getStar_num();//星级
        // Every branch sets all five images, because a recycled row would otherwise keep stars
        // from the item it showed earlier.
        if (devel.equals("1")) {
            holder.iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing2.setBackgroundResource(R.mipmap.icon_star);
            holder.iv_xing3.setBackgroundResource(R.mipmap.icon_star);
            holder.iv_xing4.setBackgroundResource(R.mipmap.icon_star);
            holder.iv_xing5.setBackgroundResource(R.mipmap.icon_star);
        } else if (devel.equals("2")) {
            holder.iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing3.setBackgroundResource(R.mipmap.icon_star);
            holder.iv_xing4.setBackgroundResource(R.mipmap.icon_star);
            holder.iv_xing5.setBackgroundResource(R.mipmap.icon_star);
        } else if (devel.equals("3")) {
            holder.iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing3.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing4.setBackgroundResource(R.mipmap.icon_star);
            holder.iv_xing5.setBackgroundResource(R.mipmap.icon_star);
        } else if (devel.equals("4")) {
            holder.iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing3.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing4.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing5.setBackgroundResource(R.mipmap.icon_star);
        } else if (devel.equals("5")) {
            holder.iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing3.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing4.setBackgroundResource(R.mipmap.icon_star_yes);
            holder.iv_xing5.setBackgroundResource(R.mipmap.icon_star_yes);
        } else {
            holder.iv_xing1.setBackgroundResource(R.mipmap.icon_star);
            holder.iv_xing2.setBackgroundResource(R.mipmap.icon_star);
            holder.iv_xing3.setBackgroundResource(R.mipmap.icon_star);
            holder.iv_xing4.setBackgroundResource(R.mipmap.icon_star);
            holder.iv_xing5.setBackgroundResource(R.mipmap.icon_star);
        }
        return convertView;
    }


    /**
     * Caches the ten child views found once when a row is inflated, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        private TextView tv_usename, tv_1, tv_juli;
        private RoundImageView iv_head;
        private TextView tv_num;
        private ImageView iv_xing1, iv_xing2, iv_xing3, iv_xing4, iv_xing5;
    }
}

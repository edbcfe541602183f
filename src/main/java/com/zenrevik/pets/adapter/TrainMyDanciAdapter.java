/*
 * Binds a list of OneListEntity items to rows inflated from train_danci_my_item for an
 * AdapterView. The constructor keeps the caller's list and builds one DisplayImageOptions that
 * every row reuses. getView recycles rows through a ViewHolder stored as the view tag, then fills
 * in the title, finish count, minutes, instrument, three difficulty images and a picture loaded by
 * the shared ImageLoader. getCount and getItem read the list directly, so a null list throws on
 * first use.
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
import com.zenrevik.pets.bean.OneListEntity;

import java.util.List;

/**
 * 训练单次列表Adapter
 *
 */


public class TrainMyDanciAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The list is held by reference, not copied, so adapter positions map straight to indexes in
     * the caller's list.
     */
    private List<OneListEntity> mOneList;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public TrainMyDanciAdapter(Context context,List<OneListEntity> oneList) {
        this.mContext = context;
        this.mOneList = oneList;
        mImageLoader = ImageLoader.getInstance();
        mImageLoader = ImageLoader.getInstance();
        // Both an empty URI and a failed load fall back to petclass_bg_img. Bitmaps are cached in
        // memory and decoded as RGB_565, which uses two bytes per pixel and has no alpha.
        mOptions = new DisplayImageOptions.Builder()//设置图片Uri为空或是错误的时候显示的图片，
                .showImageForEmptyUri(R.mipmap.petclass_bg_img)
                .showImageOnFail(R.mipmap.petclass_bg_img)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mOneList.size();
    }

    @Override
    public OneListEntity getItem(int position) {
        return mOneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row pays for inflation and the findViewById lookups. The holder is saved as
        // the tag so a recycled row skips both.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.train_danci_my_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvDanCiTitle = (TextView) convertView.findViewById(R.id.tx_danci_list_title);
            viewHolder.tvDanCiInstrument = (TextView) convertView.findViewById(R.id.tx_danci_list_qicai);
            viewHolder.ivDanCiBg = (ImageView) convertView.findViewById(R.id.danci_list_img_icon);
            viewHolder.danciFinishTime = (TextView) convertView.findViewById(R.id.tv_danci_finish_time);
            viewHolder.tvDanciTime = (TextView) convertView.findViewById(R.id.tv_danci_time);
            viewHolder.ivDifficulty1 = (ImageView) convertView.findViewById(R.id.iv_difficult1);
            viewHolder.ivDifficulty2 = (ImageView) convertView.findViewById(R.id.iv_difficult2);
            viewHolder.ivDifficulty3 = (ImageView) convertView.findViewById(R.id.iv_difficult3);
            convertView.setTag(viewHolder);
        } else {
            // The cast assumes every convertView handed back was created by the branch above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OneListEntity oneListEntity = getItem(position);
        viewHolder.tvDanCiTitle.setText(oneListEntity.getTitle());

        viewHolder.danciFinishTime.setText(oneListEntity.getFinish_num());
        viewHolder.tvDanciTime.setText(oneListEntity.getMinutes());
        String nanDu =oneListEntity.getDifficulty();
        // Difficulty is a string: "1", "2" or "3" sets that many of the three images to
        // wujiaoxing_b and the rest to wujiaoxing_h, e.g. "2" gives b, b, h. Calling equals on a
        // null difficulty throws NullPointerException.
        if (nanDu.equals("1")){
            viewHolder.ivDifficulty1.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.ivDifficulty2.setImageResource(R.mipmap.wujiaoxing_h);
            viewHolder.ivDifficulty3.setImageResource(R.mipmap.wujiaoxing_h);
        }else if(nanDu.equals("2")){
            viewHolder.ivDifficulty1.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.ivDifficulty2.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.ivDifficulty3.setImageResource(R.mipmap.wujiaoxing_h);
        }else if(nanDu.equals("3")){
            viewHolder.ivDifficulty1.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.ivDifficulty2.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.ivDifficulty3.setImageResource(R.mipmap.wujiaoxing_b);
        }
        viewHolder.tvDanCiInstrument.setText(oneListEntity.getInstrument());
        // The load runs through the library, and mOptions supplies petclass_bg_img when list_pic
        // is empty or the load fails.
        mImageLoader.displayImage(oneListEntity.getList_pic(), viewHolder.ivDanCiBg, mOptions);
        return convertView;
    }


    class ViewHolder {
        TextView tvDanCiTitle, tvDanCiInstrument, danciFinishTime, tvDanciTime;
        ImageView ivDanCiBg,ivDifficulty1,ivDifficulty2,ivDifficulty3;
    }
}

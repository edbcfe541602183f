/*
 * Binds MoreListEntity items to rows inflated from train_xilie_my_item. Each row shows the title,
 * difficulty images, instrument, finished and total days, a next-day or finished label, minutes, a
 * picture and a completion percentage. Callers can append items with add(), which changes the same
 * list passed to the constructor and then asks the view to redraw. getView recycles rows through a
 * ViewHolder kept in the view tag and loads pictures via the shared ImageLoader, using one
 * DisplayImageOptions built in the constructor.
 */
package com.zenrevik.pets.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MoreListEntity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 训练系列列表Adapter
 *
 */
public class TrainMyXilieAdapter extends BaseAdapter {

    private Context mContext;
    private List<MoreListEntity> mMoreList;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    /**
     * Appends to the stored list and calls notifyDataSetChanged so the AdapterView queries
     * getCount and getView again. The list is the caller's own reference, so the caller sees the
     * new items too.
     */
    public void add(List<MoreListEntity> moreListEntity) {
        mMoreList.addAll(moreListEntity);
        notifyDataSetChanged();
    }

    public TrainMyXilieAdapter(Context context, List<MoreListEntity> moreList) {
        this.mContext = context;
        this.mMoreList = moreList;
        mImageLoader = ImageLoader.getInstance();
        mImageLoader = ImageLoader.getInstance();
        // petclass_bg_img is shown for empty or failed picture URIs. Bitmaps are cached in memory
        // and decoded as RGB_565, which takes two bytes per pixel against four for ARGB_8888.
        mOptions = new DisplayImageOptions.Builder()//设置图片Uri为空或是错误的时候显示的图片，
                .showImageForEmptyUri(R.mipmap.petclass_bg_img)
                .showImageOnFail(R.mipmap.petclass_bg_img)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mMoreList.size();
    }

    @Override
    public MoreListEntity getItem(int position) {
        return mMoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id; add() only appends, so existing items keep their ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookups happen only for a new row; recycled rows recover their holder
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.train_xilie_my_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivXiLieBg = (ImageView) convertView.findViewById(R.id.xilie_list_img_icon);
            viewHolder.tvXiLieTitle = (TextView) convertView.findViewById(R.id.tv_xilie_title);
            viewHolder.tvDifficlt1 = (ImageView) convertView.findViewById(R.id.iv_difficult1);
            viewHolder.tvDifficlt2 = (ImageView) convertView.findViewById(R.id.iv_difficult2);
            viewHolder.tvDifficlt3 = (ImageView) convertView.findViewById(R.id.iv_difficult3);
            viewHolder.tv_finish_day = (TextView) convertView.findViewById(R.id.tv_finish_day);
            viewHolder.tv_all_day = (TextView) convertView.findViewById(R.id.tv_all_day);
            viewHolder.tvPro = (TextView) convertView.findViewById(R.id.tv_pro);
            viewHolder.tvDayNum = (TextView) convertView.findViewById(R.id.tv_day_nums);
            viewHolder.tvMins = (TextView) convertView.findViewById(R.id.tv_mins);
            viewHolder.tvTool = (TextView) convertView.findViewById(R.id.tv_xilie_tool);
            viewHolder.xilie_seekbar = (ProgressBar) convertView.findViewById(R.id.xilie_seekbar);
            viewHolder.tv_jindu = (TextView) convertView.findViewById(R.id.tv_pro);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MoreListEntity more = getItem(position);
        viewHolder.tvXiLieTitle.setText(more.getTitle());
        String num = more.getDifficulty();
        // Difficulty "1", "2" or "3" marks that many of the three images with wujiaoxing_b and the
        // rest with wujiaoxing_h. A null difficulty throws NullPointerException because equals is
        // called on it.
        if (num.equals("1")) {
            viewHolder.tvDifficlt1.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.tvDifficlt2.setImageResource(R.mipmap.wujiaoxing_h);
            viewHolder.tvDifficlt3.setImageResource(R.mipmap.wujiaoxing_h);
        } else if (num.equals("2")) {
            viewHolder.tvDifficlt1.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.tvDifficlt2.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.tvDifficlt3.setImageResource(R.mipmap.wujiaoxing_h);
        } else if (num.equals("3")) {
            viewHolder.tvDifficlt1.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.tvDifficlt2.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.tvDifficlt3.setImageResource(R.mipmap.wujiaoxing_b);
        }
        viewHolder.tvTool.setText(more.getInstrument());
        viewHolder.tv_finish_day.setText(more.getFinish_day());
        viewHolder.tv_all_day.setText(more.getAll_day());

        // Comparing from the literal side keeps a null is_finish from throwing. Any value but "1"
        // shows the next-day text, e.g. next_day "4" gives 接下来训练第4天.
        if ("1".equals(more.getIs_finish())) {
            viewHolder.tvDayNum.setText("已完成");
        } else {
            viewHolder.tvDayNum.setText("接下来训练第" + more.getNext_day() + "天");
        }
        viewHolder.tvMins.setText(more.getMinutes());
        mImageLoader.displayImage(more.getList_pic(), viewHolder.ivXiLieBg, mOptions);

        // finish_percent is read as a decimal fraction. Moving the point two places and taking
        // intValue truncates, e.g. "0.456" becomes 45.6 and then 45. A null or non-numeric string
        // throws here.
        double d = Double.parseDouble(more.getFinish_percent());
        int pen = BigDecimal.valueOf(d).movePointRight(2).intValue();
        viewHolder.xilie_seekbar.setProgress(pen);
        // The same integer is shown as text, e.g. 45%.
        viewHolder.tv_jindu.setText(pen+"%");

        return convertView;
    }

    class ViewHolder {
        TextView tvXiLieTitle, tvMins, tvTool, tvDayNum;
        ImageView ivXiLieBg, tvDifficlt1, tvDifficlt2, tvDifficlt3;
        TextView tvPro, tv_jindu, tv_finish_day, tv_all_day;
        ProgressBar xilie_seekbar;
    }
}

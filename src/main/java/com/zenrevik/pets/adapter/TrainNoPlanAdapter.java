/*
 * Fills rows from train_noplan_list_item with ExerciseNoPlanEntity data: title, difficulty images,
 * background picture, join state, participant count, instrument, a duration in minutes or days,
 * and the shop's name and avatar. The constructor keeps the caller's list and gets avatar display
 * options from ImageLoaderUtils with img_def. getView recycles rows through a ViewHolder tag and
 * sends both pictures through the shared ImageLoader, and only the avatar uses those options.
 */
package com.zenrevik.pets.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.ExerciseNoPlanEntity;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class TrainNoPlanAdapter extends BaseAdapter {
    private ImageLoader mImageLoader;
    private Context context;
    /**
     * The list is held by reference; getCount, getItem and getView all index into it.
     */
    private List<ExerciseNoPlanEntity> list;
    private DisplayImageOptions mOptions;

    public TrainNoPlanAdapter(Context context, List<ExerciseNoPlanEntity> list) {
        this.mImageLoader = ImageLoader.getInstance();
        this.context = context;
        this.list = list;
        //显示图片的配置
        mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def, true);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ExerciseNoPlanEntity getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position is used as the id, so the id carries no identity beyond list order.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // New rows are inflated and their views looked up once. The holder is then stored as the
        // tag for reuse when the row is recycled.
        if(view == null){
            viewHolder= new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.train_noplan_list_item,null);
            viewHolder.iv_shop_head = (ImageView) view.findViewById(R.id.iv_shop_head);
            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tv_property = (TextView) view.findViewById(R.id.tv_property    );
            viewHolder.tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_train_number = (TextView) view.findViewById(R.id.tv_train_number);
            viewHolder.tv_state = (TextView) view.findViewById(R.id.tv_state);
            viewHolder.img_Difficulty1 = (ImageView) view.findViewById(R.id.img_Difficulty1);
            viewHolder.img_Difficulty2 = (ImageView) view.findViewById(R.id.img_Difficulty2);
            viewHolder.img_Difficulty3 = (ImageView) view.findViewById(R.id.img_Difficulty3);
            viewHolder.iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ExerciseNoPlanEntity entity = getItem(i);
        viewHolder.tv_title.setText(entity.getTitle());

        String str_Difficulty = entity.getDifficulty();
        // Difficulty "1", "2" or "3" sets that many of the three images to wujiaoxing_b and the
        // rest to wujiaoxing_h, e.g. "3" gives all three b. Calling equals on a null difficulty
        // throws NullPointerException.
        if(str_Difficulty.equals("1")){
            viewHolder.img_Difficulty1.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.img_Difficulty2.setImageResource(R.mipmap.wujiaoxing_h);
            viewHolder.img_Difficulty3.setImageResource(R.mipmap.wujiaoxing_h);
        }else if(str_Difficulty.equals("2")){
            viewHolder.img_Difficulty1.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.img_Difficulty2.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.img_Difficulty3.setImageResource(R.mipmap.wujiaoxing_h);
        }else if(str_Difficulty.equals("3")){
            viewHolder.img_Difficulty1.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.img_Difficulty2.setImageResource(R.mipmap.wujiaoxing_b);
            viewHolder.img_Difficulty3.setImageResource(R.mipmap.wujiaoxing_b);
        }

        // An empty or null list_pic skips the loader and shows petclass_bg_img directly. The load
        // call passes no options, so the loader's defaults apply.
        if(!TextUtils.isEmpty(entity.getList_pic())){
            mImageLoader.displayImage(entity.getList_pic(),viewHolder.iv_bg);
        }else {
            viewHolder.iv_bg.setImageResource(R.mipmap.petclass_bg_img);
        }

        // The state label is shown only for joined entries. For other entries it is hidden, so the
        // text set alongside is not visible.
        if(!entity.isIs_join()){
            viewHolder.tv_state.setVisibility(View.GONE);
            viewHolder.tv_state.setText("未参加");
        }else {
            viewHolder.tv_state.setVisibility(View.VISIBLE);
            viewHolder.tv_state.setText("已参加");
        }
        viewHolder.tv_train_number.setText(entity.getTake_part_number());
        viewHolder.tv_property.setText(entity.getInstrument());
        // Type "1" shows minutes, e.g. "15" becomes 15分钟. Any other type, including null, shows
        // all_day followed by 天.
        if("1".equals(entity.getType())){
            viewHolder.tv_time.setText(entity.getMinutes() + "分钟");
        }else {
            viewHolder.tv_time.setText(entity.getAll_day() + "天");
        }


        // The shop name and avatar are set when shop info is present, otherwise they are cleared.
        if(entity.getShop_info() != null){
            viewHolder.tv_shop_name.setText(entity.getShop_info().getShop_name());
            mImageLoader.displayImage(entity.getShop_info().getShop_avatar(),viewHolder.iv_shop_head,mOptions);
        }else {
            viewHolder.tv_shop_name.setText("");
            // Cancelling first stops an avatar request still pending from this recycled row's
            // earlier item. Without it, that request could finish after img_def is set and
            // overwrite it.
            mImageLoader.cancelDisplayTask(viewHolder.iv_shop_head);
            viewHolder.iv_shop_head.setImageResource(R.mipmap.img_def);
        }
        return view;
    }

    class ViewHolder {
        ImageView iv_shop_head;
        TextView tv_title;
        TextView tv_property;
        TextView tv_shop_name;
        TextView tv_time;
        TextView tv_train_number;
        TextView tv_state;
        ImageView img_Difficulty1;
        ImageView img_Difficulty2;
        ImageView img_Difficulty3;
        ImageView iv_bg;
    }
}

/*
 * Binds training records into two row layouts: records whose type is "2" use the series layout and
 * all others use the single-session layout. getViewTypeCount and getItemViewType tell the ListView
 * which layout each row uses, so each binder only receives a recycled row of its own layout and
 * its holder cast holds. Both binders clear the three difficulty stars and then fill one to three
 * of them from the difficulty string. Both also load list_pic through the shared ImageLoader and
 * show the finish time. The series binder also turns a fractional percent into a progress value
 * and a percentage label.
 */
package com.zenrevik.pets.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyTrain;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class MyTrainAdapter extends BaseAdapter {

	/**
	 * Must equal the number of distinct values getItemViewType returns (DANCI 0 and XILIE 1),
	 * since ListView expects type ids from 0 to this count minus one.
	 */
	private static final int ITEM_SIZE = 2;

	private static final int DANCI = 0;

	private static final int XILIE = 1;

	/**
	 * Held by reference; getCount, getItem and both binders require it to be non-null.
	 */
	private List<MyTrain> datas;

	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	
	public MyTrainAdapter(Context context, List<MyTrain> datas) {
		this.datas = datas;
		this.mContext = context;
		mImageLoader = ImageLoaderUtils.getImageLoader();
		mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def,true);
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
	public int getViewTypeCount() {
		return ITEM_SIZE;
	}

	@Override
	public int getItemViewType(int position) {
		// Defaults to the single-session layout, so a null type or any value other than "2" uses
		// DANCI.
		int type = DANCI;
		if(datas!=null)
		{
			MyTrain entity = datas.get(position);
			if("2".equals(entity.getType()))
			{
				type= XILIE;
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view type chosen here must match the holder class that the chosen binder casts the
		// tag to.
		int type = getItemViewType(position);
		switch (type) {
		case DANCI:
			convertView = setItem_1(convertView, position);
			break;
		case XILIE:
			convertView = setItem_2(convertView, position);
			break;
		}
		return convertView;
	}
	/**
	 * 单次ViewHolder
	 */
	class DanciViewHolder {
		TextView tvDanCiTitle;
		TextView tvDanCiInstrument;
		TextView tvFinishTime;
		TextView tvDanciTime;
		TextView danciFinishTime;
		ImageView ivDanCiBg;
		ImageView ivDifficulty1;
		ImageView ivDifficulty2;
		ImageView ivDifficulty3;
	}
	
	/**
	 * 系列ViewHolder
	 */
	class XieLieViewHolder {
		ImageView ivXiLieBg;
		ImageView tvDifficlt1;
		ImageView tvDifficlt2;
		ImageView tvDifficlt3;
		TextView tvPro;
		TextView tvMins;
		TextView tvTool;
		TextView tv_finish_day;
		TextView tv_all_day;
		TextView tvXiLieTitle;
		TextView tvDayNum;
		TextView tv_jindu;
		ProgressBar xilie_seekbar;
		TextView tvFinishTime;
	}
	/**
	 * Binds a series row: title, stars, equipment, day counts, minutes, picture, progress and
	 * finish time.
	 */
	public View setItem_2(View convertView, int position) {

		XieLieViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.train_my_xilie_item, null);
			viewHolder = new XieLieViewHolder();
			viewHolder.ivXiLieBg = (ImageView) convertView
					.findViewById(R.id.xilie_list_img_icon);
			viewHolder.tvXiLieTitle = (TextView) convertView
					.findViewById(R.id.tv_xilie_title);
			viewHolder.tvDifficlt1 = (ImageView) convertView
					.findViewById(R.id.iv_difficult1);
			viewHolder.tvDifficlt2 = (ImageView) convertView
					.findViewById(R.id.iv_difficult2);
			viewHolder.tvDifficlt3 = (ImageView) convertView
					.findViewById(R.id.iv_difficult3);
			viewHolder.tv_finish_day = (TextView) convertView
					.findViewById(R.id.tv_finish_day);
			viewHolder.tv_all_day = (TextView) convertView
					.findViewById(R.id.tv_all_day);
			viewHolder.tvPro = (TextView) convertView.findViewById(R.id.tv_pro);
			viewHolder.tvDayNum = (TextView) convertView
					.findViewById(R.id.tv_day_nums);
			// Hidden once at inflation and never shown during binding, so it stays hidden on
			// recycled rows too.
			viewHolder.tvDayNum.setVisibility(View.GONE);
			viewHolder.tvMins = (TextView) convertView
					.findViewById(R.id.tv_mins);
			viewHolder.tvTool = (TextView) convertView
					.findViewById(R.id.tv_xilie_tool);
			viewHolder.xilie_seekbar = (ProgressBar) convertView
					.findViewById(R.id.xilie_seekbar);
			// Looks up the same id as tvPro, so both fields refer to one TextView, which ends up
			// showing the percentage.
			viewHolder.tv_jindu = (TextView) convertView.findViewById(R.id.tv_pro);
			viewHolder.tvFinishTime = (TextView) convertView
					.findViewById(R.id.tv_finish_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (XieLieViewHolder) convertView.getTag();
		}
		
		MyTrain entity = datas.get(position);
		viewHolder.tvXiLieTitle.setText(entity.getTitle());
		String num = entity.getDifficulty();
		// Cleared first because a recycled row may still show the stars of its last record; going
		// from "3" to "1" would otherwise leave stars two and three lit.
		viewHolder.tvDifficlt1.setImageDrawable(null);
		viewHolder.tvDifficlt2.setImageDrawable(null);
		viewHolder.tvDifficlt3.setImageDrawable(null);
		// Difficulty must be non-null. Values other than "1", "2" or "3" leave all three stars
		// empty.
		if(num.equals("1"))
		{
			viewHolder.tvDifficlt1.setImageResource(R.mipmap.wujiaoxing_b);
		}
		else if(num.equals("2"))
		{
			viewHolder.tvDifficlt1.setImageResource(R.mipmap.wujiaoxing_b);
			viewHolder.tvDifficlt2.setImageResource(R.mipmap.wujiaoxing_b);
		}
		else if(num.equals("3"))
		{
			viewHolder.tvDifficlt1.setImageResource(R.mipmap.wujiaoxing_b);
			viewHolder.tvDifficlt2.setImageResource(R.mipmap.wujiaoxing_b);
			viewHolder.tvDifficlt3.setImageResource(R.mipmap.wujiaoxing_b);
		}
		viewHolder.tvTool.setText(entity.getInstrument());
		
		// Both day fields are filled from getAll_day.
		viewHolder.tv_finish_day.setText(entity.getAll_day());
		viewHolder.tv_all_day.setText(entity.getAll_day());
		viewHolder.tvMins.setText(entity.getMinutes());
		
		mImageLoader.displayImage(entity.getList_pic(),viewHolder.ivXiLieBg, mOptions);

		// The percent is parsed as a fraction and scaled; e.g. "0.756" becomes 75.6, which the int
		// cast truncates to 75, so the bar gets 75 and the label reads "75%". A null or
		// non-numeric percent makes parseDouble throw.
		double jindu1 = (double) (Double.parseDouble(entity.getPercent())*100);
		int jindu2 = (int) jindu1;
		viewHolder.xilie_seekbar.setProgress(jindu2);
		
		viewHolder.tv_jindu.setText(jindu2+"%");
		viewHolder.tvFinishTime.setText(entity.getFinish_time());
		
		return convertView;
	}

	/**
	 * Binds a single-session row: title, completion count, minutes, stars, equipment, picture and
	 * finish time.
	 */
	public View setItem_1(View convertView, int position) {

		DanciViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.train_my_danci_item, null);
			viewHolder = new DanciViewHolder();
			
			viewHolder.tvDanCiTitle = (TextView) convertView
					.findViewById(R.id.tx_danci_list_title);
			viewHolder.tvDanCiInstrument = (TextView) convertView
					.findViewById(R.id.tx_danci_list_qicai);
			viewHolder.ivDanCiBg = (ImageView) convertView
					.findViewById(R.id.danci_list_img_icon);
			viewHolder.danciFinishTime = (TextView) convertView
					.findViewById(R.id.tv_danci_finish_time);
			viewHolder.tvDanciTime = (TextView) convertView
					.findViewById(R.id.tv_danci_time);
			viewHolder.ivDifficulty1 = (ImageView) convertView
					.findViewById(R.id.iv_difficult1);
			viewHolder.ivDifficulty2 = (ImageView) convertView
					.findViewById(R.id.iv_difficult2);
			viewHolder.ivDifficulty3 = (ImageView) convertView
					.findViewById(R.id.iv_difficult3);
			viewHolder.tvFinishTime = (TextView) convertView.findViewById(R.id.tv_finish_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DanciViewHolder) convertView.getTag();
		}

		MyTrain entity = datas.get(position);

		viewHolder.tvDanCiTitle.setText(entity.getTitle());
		// This view shows the record's finish_num, a completion count, while tvFinishTime below
		// shows finish_time.
		viewHolder.danciFinishTime.setText(entity.getFinish_num());
		viewHolder.tvDanciTime.setText(entity.getMinutes());
		String difficulty = entity.getDifficulty();
		// Reset for the same recycling reason as in the series binder, before the stars are
		// filled.
		viewHolder.ivDifficulty1.setImageDrawable(null);
		viewHolder.ivDifficulty2.setImageDrawable(null);
		viewHolder.ivDifficulty3.setImageDrawable(null);
		
		// The same non-null rule applies as in the series binder; any unmatched value leaves no
		// stars.
		if(difficulty.equals("1"))
		{
			viewHolder.ivDifficulty1.setImageResource(R.mipmap.wujiaoxing_b);
		}
		else if(difficulty.equals("2"))
		{
			viewHolder.ivDifficulty1.setImageResource(R.mipmap.wujiaoxing_b);
			viewHolder.ivDifficulty2.setImageResource(R.mipmap.wujiaoxing_b);
			
		}
		else if(difficulty.equals("3"))
		{
			viewHolder.ivDifficulty1.setImageResource(R.mipmap.wujiaoxing_b);
			viewHolder.ivDifficulty2.setImageResource(R.mipmap.wujiaoxing_b);
			viewHolder.ivDifficulty3.setImageResource(R.mipmap.wujiaoxing_b);
		}
		viewHolder.tvDanCiInstrument.setText(entity.getInstrument());
		
		// The load is asynchronous through ImageLoader, so the row can be returned before the
		// picture appears.
		mImageLoader.displayImage(entity.getList_pic(), viewHolder.ivDanCiBg,mOptions);
		
		viewHolder.tvFinishTime.setText(entity.getFinish_time());
		return convertView;
	}

}

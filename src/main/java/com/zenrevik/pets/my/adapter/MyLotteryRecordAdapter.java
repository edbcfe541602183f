/*
 * Lists lottery records with prize name, apply time, code and redemption status, plus an edit mode
 * that shows per-row checkboxes. isSimple is fixed at construction and hides the status and time
 * rows. setEditing toggles the checkboxes and redraws, and setChecked flips a non-ticket item only
 * while editing. The checked state lives on the Lottery objects, so callers read selections back
 * from the list.
 */
package com.zenrevik.pets.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.Lottery;

import java.util.List;

public class MyLotteryRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<Lottery> myLotteryList;
	private boolean isSimple;
	private boolean isEditing;

	public MyLotteryRecordAdapter(Context context, List<Lottery> entities,
			boolean isSimple) {
		myLotteryList = entities;
		mContext = context;
		this.isSimple = isSimple;
	}

	public MyLotteryRecordAdapter(Context context, List<Lottery> entities) {
		this(context, entities, false);
	}

	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
		notifyDataSetChanged();
	}

	public void setChecked(int position) {
		// Does nothing outside edit mode or for ticket items.
		if (isEditing && !getItem(position).isIs_ticket()) {
			getItem(position).setCheckedOpposite();
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the list without redrawing; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<Lottery> entities) {
		myLotteryList = entities;
	}

	@Override
	public int getCount() {
		return myLotteryList.size();
	}

	@Override
	public Lottery getItem(int position) {
		return myLotteryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Lottery lottery = myLotteryList.get(position);
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.my_lottery_record_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_code = (TextView) convertView.findViewById(R.id.code); // 兑换码
			holder.tv_status = (TextView) convertView.findViewById(R.id.status);
			holder.cb_isCheck = (CheckBox) convertView.findViewById(R.id.check);

			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.codeTv = (TextView) convertView.findViewById(R.id.code_tv);
			holder.statusTv = (TextView) convertView
					.findViewById(R.id.status_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isSimple) {
			// Because isSimple is fixed per adapter, every row is hidden the same way, so no
			// branch has to restore these rows.
			convertView.findViewById(R.id.tr_status).setVisibility(View.GONE);
			convertView.findViewById(R.id.tr_time).setVisibility(View.GONE);
			convertView.setPadding(10, 10, 10, 10);
		}
		if (isEditing) {

			// In edit mode, ticket items and status "1" get INVISIBLE, which keeps the checkbox's
			// space so rows stay aligned. Outside edit mode GONE removes it.
			if (lottery.isIs_ticket()
					|| TextUtils.equals(lottery.getStatus(), "1")) {
				holder.cb_isCheck.setVisibility(View.INVISIBLE);
			} else {
				holder.cb_isCheck.setVisibility(View.VISIBLE);
			}
		} else {
			holder.cb_isCheck.setVisibility(View.GONE);
		}
		// Replaced before setChecked below; in the reverse order, setChecked would fire the old
		// listener and write this item's state into the item the recycled view showed before.
		holder.cb_isCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						myLotteryList.get(position).setChecked(isChecked);
					}
				});
		holder.cb_isCheck.setChecked(lottery.isChecked());
		holder.tv_name.setText(lottery.getPrize_name());
		holder.tv_time.setText(lottery.getApply_time());
		holder.tv_code.setText(lottery.getPrice());
		// Only "0" reads as unredeemed; any other status, null included, shows the redemption time
		// followed by the redeemed label.
		if(TextUtils.equals(lottery.getStatus(), "0")){
			holder.tv_status.setText("未兑换");
		}else {
			// 显示已兑换时间
			holder.tv_status.setText(lottery.getLtime()+" 已兑换");
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_code;// 兑换码
		TextView tv_status;
		CheckBox cb_isCheck;

		TextView nameTv;
		TextView timeTv;
		TextView codeTv;
		TextView statusTv;
	}
}

/*
 * Lists service price rows on a store detail page, each showing a name, a pet count and two
 * per-pet prices, with a selector image for each of two choices. The choice lives in each
 * PriceList's checked field: "1" marks the left option, "2" the right and "0" neither. Tapping
 * either half clears every row through resetState and then marks this row, so after a tap exactly
 * one option in the whole list is selected.
 */
package com.zenrevik.pets.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PriceList;

import java.util.List;

public class StoreDetailPriceAdapter extends BaseAdapter {
	private List<PriceList> datas;
	private Context mContext;

	public StoreDetailPriceAdapter(Context mContext, List<PriceList> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_store_detail_price, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price_1 = (TextView) convertView
					.findViewById(R.id.tv_price_1);
			holder.tv_price_2 = (TextView) convertView
					.findViewById(R.id.tv_price_2);
			holder.tv_price_3 = (TextView) convertView
					.findViewById(R.id.tv_price_3);

			holder.iv_price_1 = (ImageView) convertView
					.findViewById(R.id.iv_price_1);
			holder.iv_price_2 = (ImageView) convertView
					.findViewById(R.id.iv_price_2);

			holder.ll_left = (LinearLayout) convertView
					.findViewById(R.id.ll_left);
			holder.ll_right = (LinearLayout) convertView
					.findViewById(R.id.ll_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PriceList data = datas.get(position);
		holder.tv_name.setText(data.getName());
		holder.tv_price_1.setText(data.getPet_num());
		// Both prices get the yuan-per-pet suffix; the pet count is shown as is.
		holder.tv_price_2.setText(data.getPet_money() + "元/只");
		holder.tv_price_3.setText(data.getAll_money() + "元/只");
		// Each selector image is set in both branches because a recycled row may still show the
		// previous row's selection.
		if ("1".equals(data.getChecked())) {
			holder.iv_price_1.setImageResource(R.mipmap.price_sel);
		} else {
			holder.iv_price_1.setImageResource(R.mipmap.price_no);
		}
		if ("2".equals(data.getChecked())) {
			holder.iv_price_2.setImageResource(R.mipmap.price_sel);
		} else {
			holder.iv_price_2.setImageResource(R.mipmap.price_no);
		}

		holder.ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing first keeps the selection single: if row A held "2" and row B's left
				// half is tapped, every row becomes "0" and then B becomes "1", so A's mark
				// disappears on redraw.
				resetState();
				data.setChecked("1");
				StoreDetailPriceAdapter.this.notifyDataSetChanged();
			}
		});
		holder.ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetState();
				data.setChecked("2");
				StoreDetailPriceAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Only changes the data; callers must call notifyDataSetChanged themselves for the images to
	 * update.
	 */
	public void resetState() {
		for (PriceList pl : datas) {
			pl.setChecked("0");
		}
	}

	/**
	 * Name and price texts, the two selector images and the two tappable halves of one row.
	 */
	class ViewHolder {
		TextView tv_name, tv_price_1, tv_price_2, tv_price_3;
		ImageView iv_price_1, iv_price_2;
		LinearLayout ll_left, ll_right;
	}
}

/*
 * Shows a list of PetKind entries, one row per item, with the name and a selector icon that is
 * visible only when the item's checkState is true. getView inflates item_pet_add_type once per new
 * row, keeps its two views in a ViewHolder stored as the row's tag, and reuses them when a row is
 * recycled. The adapter reads checkState but never writes it, so flag changes show only after
 * notifyDataSetChanged.
 */
package com.zenrevik.pets.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PetKind;

import java.util.List;

/**
 * 宠物品种列表（单选）
 */
public class PetAddTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<PetKind> list;

	public PetAddTypeAdapter(Context context, List<PetKind> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_pet_add_type,
					null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_selector = (ImageView) convertView
					.findViewById(R.id.iv_selector);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PetKind data = list.get(position);
		holder.tv_name.setText(data.getName());
		// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
		// a row is checked.
		holder.iv_selector.setVisibility(data.isCheckState() ? View.VISIBLE
				: View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_selector;
	}
}

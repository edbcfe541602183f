/*
 * Lists MoreTrainItem entries as rows with a name and a check icon that shows only when the item's
 * selected flag is true. getView inflates train_more_title_item once per new row and keeps its
 * views in a ViewHolder tag for reuse. The adapter only reads selected, so whatever changes the
 * flags must call notifyDataSetChanged to refresh the checks.
 */
package com.zenrevik.pets.petclass.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MoreTrainItem;

import java.util.List;

/**
 * 更多训练的筛选项（器材 / 部位 / 难度），选中的一项打勾
 */
public class TrainMoreTitleAdapter extends BaseAdapter {
	private Context mContext;
	private List<MoreTrainItem> list;

	public TrainMoreTitleAdapter(Context context, List<MoreTrainItem> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing, and the list
		// then asks getItem and getView for no position.
		return list == null ? 0 : list.size();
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
			convertView = View.inflate(mContext, R.layout.train_more_title_item,
					null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoreTrainItem data = list.get(position);
		holder.tv_name.setText(data.getName());
		holder.iv_check.setVisibility(data.isSelected() ? View.VISIBLE
				: View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_check;
	}
}

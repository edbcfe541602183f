/*
 * Shows SelectModel options as text rows and sets each row's selected state from its model, so
 * getSelectedStr can read the chosen option back.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.SelectModel;

import java.util.List;

public class CancelTextAdapter extends MyBaseAdapter<SelectModel> {

	public CancelTextAdapter(Context context, List<SelectModel> list) {
		super(context, list);
	}

	@Override
	protected View getView(int position,View convertView, ViewGroup parent, ViewHolder vh) {
		String text = mList.get(position).getContent();
		TextView textView = (TextView) convertView.findViewById(R.id.text);
		textView.setText(text);
		// The selected state comes from the model alone, so toggling it means changing the
		// SelectModel and rebinding.
		textView.setSelected(mList.get(position).isSelected());
		return convertView;
	}

	@Override
	protected int getResId() {
		return R.layout.item_alert_text;
	}
	
	/**
	 * Returns the content of the first selected model in list order, or null when the list is
	 * empty or none is selected.
	 */
	public String getSelectedStr(){
		for (int i = 0;i<mList.size(); i++) {
			if(mList.get(i).isSelected()){
				return mList.get(i).getContent();
			}
		}
		return null;
	}

}

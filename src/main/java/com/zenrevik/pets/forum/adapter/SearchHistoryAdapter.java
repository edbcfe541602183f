/*
 * Shows past user searches as rows with a name, falling back to the mobile number, and a close
 * icon. Tapping the icon hands the item and its position to the listener, which does the actual
 * removal. getData exposes the adapter's own list for that.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.SearchUserItem;

import java.util.List;

public class SearchHistoryAdapter extends MyBaseAdapter<SearchUserItem> {

	/**
	 * Public, and also reachable through the getter and setter; the close icon's handler reads it
	 * at tap time.
	 */
	public SearchHistoryInterface mInterFace; 
	
	public SearchHistoryAdapter(Context context, List<SearchUserItem> list) {
		super(context, list);
	}

	@Override
	protected View getView(final int position, final View convertView, ViewGroup parent, ViewHolder vh) {
		TextView search_name =  (TextView) convertView.findViewById(R.id.search_name);
		ImageView close_icon = (ImageView) convertView.findViewById(R.id.close_icon);
		final SearchUserItem model = mList.get(position);
		String nickName = model.getNickname();
		if(TextUtils.isEmpty(nickName)){
			nickName = model.getMobile();
		}
		search_name.setText(nickName);
		
		close_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mInterFace.delHistory(model,position);
			}
		});
		return convertView;
	}

	@Override
	protected int getResId() {
		return R.layout.item_search_history;
	}

	public SearchHistoryInterface getmInterFace() {
		return mInterFace;
	}

	public void setmInterFace(SearchHistoryInterface mInterFace) {
		this.mInterFace = mInterFace;
	}


	/**
	 * Returns the list field itself, not a copy.
	 */
	public List<SearchUserItem> getData(){
		return mList;
	}


	public static interface SearchHistoryInterface{
		public void delHistory(SearchUserItem upModel,int position);
	}
}

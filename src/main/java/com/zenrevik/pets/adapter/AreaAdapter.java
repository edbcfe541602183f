/*
 * List adapter for the province, city and district picker. Each row shows the name of one
 * AddressArea from a list held by reference, and rows are reused through a ViewHolder kept in the
 * view tag.
 */
package com.zenrevik.pets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.AddressArea;

import java.util.ArrayList;

/**
 * 省/市/区选择对话框的列表
 */
public class AreaAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list itself, not a copy, so after changing it the caller must call
     * notifyDataSetChanged.
     */
    private ArrayList<AddressArea> mList;

    public AreaAdapter(Context context, ArrayList<AddressArea> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and looked up; recycled rows reuse the tagged holder and
        // just get new text.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_alert_text, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(mList.get(position).name);
        return convertView;
    }

    class ViewHolder {
        TextView text;
    }
}

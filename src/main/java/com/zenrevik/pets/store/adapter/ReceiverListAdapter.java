/*
 * Shows a list of ReceiverInfo entries, each row giving the receiver's name, mobile number, region
 * and street address. getView reuses rows through the ViewHolder kept in the view tag and rebinds
 * all four fields on every call, so recycled rows show no stale text.
 */
package com.zenrevik.pets.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.ReceiverInfo;

import java.util.List;

public class ReceiverListAdapter extends BaseAdapter {

    /**
     * The caller's list, read directly; changes to it appear after the caller notifies the
     * adapter.
     */
    private List<ReceiverInfo> receiverlist;
    private Context mContext;

    public ReceiverListAdapter(Context context, List<ReceiverInfo> data) {
        this.receiverlist = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return receiverlist.size();
    }

    @Override
    public Object getItem(int position) {
        return receiverlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh inflate looks up the four TextViews; a recycled row takes them from its
        // tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_receiver_list, null);
            holder = new ViewHolder();
            holder.tv_receiver_name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.tv_receiver_phone = (TextView) convertView.findViewById(R.id.phone_tv);
            holder.tv_receive_address = (TextView) convertView.findViewById(R.id.address_tv);
            holder.tv_receiver_content = (TextView) convertView.findViewById(R.id.content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReceiverInfo data = receiverlist.get(position);
        holder.tv_receiver_name.setText(data.getReceiver());
        holder.tv_receiver_phone.setText(data.getMobile());
        // Province, city and district are joined with no separator, so "A", "B" and "C" give
        // "ABC"; a null part appears as the text "null" under Java string concatenation.
        holder.tv_receive_address.setText(data.getProvince() + data.getCity() + data.getDistrict());
        holder.tv_receiver_content.setText(data.getAddress());
        return convertView;
    }

    class ViewHolder {
        TextView tv_receiver_name;
        TextView tv_receiver_phone;
        TextView tv_receive_address;
        TextView tv_receiver_content;
    }
}

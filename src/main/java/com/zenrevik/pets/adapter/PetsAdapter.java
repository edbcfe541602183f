/*
 * Feeds a sticky-header list of Species, with each name as a row and rows grouped under headers
 * keyed by the first character of name_first. getHeaderId supplies that key, getHeaderView labels
 * it, and getPosFromAscii searches it to find where a letter's rows begin. getSelectedPos finds
 * the first species flagged as selected.
 */
package com.zenrevik.pets.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.Species;
import com.zenrevik.pets.utils.DensityUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PetsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    public static final int SINGLE = 200;
    public static final int MULITPLE = 201;
    private Context mContext;
    private List<Species> data;

    public PetsAdapter(Context mContext, List<Species> data) {
        this.mContext = mContext;
        this.data = data;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public List<Species> getData() {
        return data;
    }

    public void setData(List<Species> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so the ViewHolder here
        // only groups the view lookups.
        View view = View.inflate(mContext, R.layout.item_species_list, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.mTitle);
        holder.isSelected = (ImageView) view.findViewById(R.id.isSelected);
        view.setMinimumHeight(DensityUtils.dip2px(mContext, 50));
        String mTitle = data.get(position).getName();
        holder.title.setText(mTitle);
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHoler holder = new HeaderHoler();
        View view = View.inflate(mContext, R.layout.item_pets_header_adpater, null);
        holder.mTitle = (TextView) view.findViewById(R.id.mTitle);
        view.setTag(holder);
        view.setMinimumHeight(DensityUtils.dip2px(mContext, 22));
        // An empty or null name_first leaves the header text as the layout sets it, matching
        // header id 0 from getHeaderId.
        if (!TextUtils.isEmpty(data.get(position).getName_first())) {
            holder.mTitle.setText(data.get(position).getName_first());
        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        String text = data.get(position).getName_first();
        // The id is the char code of the first character, so names sharing a first letter share a
        // header. For example "Dog" and "Duck" both give 68, lowercase "dog" gives 100, and empty
        // or null text gives 0.
        return !TextUtils.isEmpty(text) ? (int) text.charAt(0) : 0;
    }

    /**
     * Scans from the top and returns the first position whose header id equals the given code, or
     * -1 when none does. For example, 68 finds the first row whose name_first starts with "D".
     */
    public int getPosFromAscii(int ascii) {
        int pos = -1;
        for (int i = 0; i < data.size(); i++) {
            if (getHeaderId(i) == ascii) {
                return i;
            }
        }
        return pos;
    }

    /**
     * Returns the index of the first species whose isSelected is true, or -1 when none is
     * selected.
     */
    public int getSelectedPos() {
        int pos = -1;
        for (Species model : data) {
            if (model.isSelected()) {
                return pos = data.indexOf(model);
            }
        }
        return pos;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class HeaderHoler {
        TextView mTitle;
    }

    private class ViewHolder {
        private TextView title;
        private ImageView isSelected;

    }

}

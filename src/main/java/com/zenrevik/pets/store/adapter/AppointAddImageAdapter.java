/*
 * Shows the image paths picked for an appointment, where an entry equal to "pic_add" is the add
 * button rather than a picture. getView binds each cell from the shared datas list. Real paths
 * load through the shared image loader and show a delete icon, which removes the entry from the
 * list and redraws. The "pic_add" entry shows a fixed drawable and passes taps to the host's
 * addImage. The context must be a StoreAppointmentActivity, because the image click handler casts
 * it.
 */
package com.zenrevik.pets.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.store.StoreAppointmentActivity;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class AppointAddImageAdapter extends BaseAdapter {

    /**
     * Backing list held by reference from the caller, not copied; delete taps change it in place,
     * so the caller and getDatas see the current picks, including any "pic_add" entry.
     */
    private List<String> datas;
    private Context context;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public AppointAddImageAdapter(Context mContext,  List<String> datas) {
        this.context = mContext;
        this.datas = datas;
        initParams();
    }

    private void initParams() {
        mImageLoader = ImageLoaderUtils.getImageLoader();
        // Options use img_def as the placeholder while a picture loads or if it fails.
        mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def, true, true);
    }

    public List<String> getDatas() {
        return datas;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        // A recycled cell already holds its ViewHoder in the tag, so findViewById runs once per
        // inflated cell, not on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_appoint_image, null);
            viewHoder = new ViewHoder();
            viewHoder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHoder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        // The add entry must never show the delete icon, or tapping it would remove the add button
        // from the list.
        if (datas.get(position).equals("pic_add")) {
            viewHoder.iv_img.setImageResource(R.mipmap.store_appoint_ad);
            viewHoder.iv_del.setVisibility(View.GONE);
        } else {
            String path = datas.get(position);
            mImageLoader.displayImage("file://" + path, viewHoder.iv_img, mOptions);
            viewHoder.iv_del.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind so that a recycled cell reads the position it
        // now shows; only the add entry reacts to the tap.
        viewHoder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreAppointmentActivity aty = (StoreAppointmentActivity) context;
                if ("pic_add".equals(datas.get(position))) {
                    aty.addImage();
                }
            }
        });
        viewHoder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the index captured at bind time, then notifies so getCount shrinks
                // and the cells rebind to the shorter list.
                datas.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHoder {
        ImageView iv_img, iv_del;
    }
}

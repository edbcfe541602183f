/*
 * Binds SellerBean records to list rows showing a shop picture, a name, a formatted distance and a
 * two-line address. Rows are reused through ViewHolder, which caches the four child views.
 * Pictures load through the global ImageLoader, with img_def shown for empty or failed URLs.
 */
package com.zenrevik.pets.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.SellerBean;
import com.zenrevik.pets.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SellerRecordAdapter extends BaseAdapter {

    private Context mContext;

    private List<SellerBean> mList;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    /**
     * The list is kept by reference, so later changes to it appear once the caller notifies the
     * adapter.
     */
    public SellerRecordAdapter(Context context, List<SellerBean> listTotal) {
        mContext = context;
        mList = listTotal;
        initImageLoader();
    }

    private void initImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.img_def)// url为空时设置的图片
                .showImageOnFail(R.mipmap.img_def)// 加载失败时设置的图片
                .cacheInMemory(true)// 允许内存缓存
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();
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
        ViewHolder holder = null;
        SellerBean bean = mList.get(position);

        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the row's XML layout
            // params without adding the row to the parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_image_list_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mImageLoader.displayImage(bean.getfShopPic(), holder.orderInfoIv, mOptions);

        holder.ivThumb.setText(bean.getfName());
        String distance = bean.getfDistance();

        // Distance is read as metres. Values of 1000 or more are divided by 1000 and shown with
        // "km", smaller ones keep "m", and both use two decimals in the default locale. For
        // example "1234.5" becomes "1.23km", "850" becomes "850.00m", and "0.5" becomes ".50m"
        // because the pattern has no required integer digit. Values StringUtils.isNull accepts are
        // shown unchanged.
        if (!StringUtils.isNull(distance)) {
            Double dis = Double.parseDouble(distance);
            DecimalFormat df = new DecimalFormat("###,###.00");
            if (dis >= 1000) {
                dis = dis / 1000;
                distance = df.format(dis) + "km";
            } else if (dis < 1000) {
                distance = df.format(dis) + "m";
            }
        }
        holder.distance.setText(distance);

        // Province, city and county are joined with no separator on the first line, and the street
        // address goes on the second line.
        holder.addressInfo.setText(
                bean.getProvince_name() + bean.getCity_name() + bean.getCounty_name() + "\n"
                        + bean.getfAddress());

        return convertView;
    }

    class ViewHolder  {
        public ImageView orderInfoIv;
        public TextView ivThumb;
        public TextView distance;
        public TextView addressInfo;

        public ViewHolder(View view) {
            orderInfoIv = (ImageView) view.findViewById(R.id.product_order_info_iv);
            ivThumb = (TextView) view.findViewById(R.id.list_shop_name_tv);
            distance = (TextView) view.findViewById(R.id.list_distance_info_tv);
            addressInfo = (TextView) view.findViewById(R.id.list_address_info_tv);
        }
    }
}

/*
 * Shows a grid of colour swatches built from the hex strings in titles, with the first swatch
 * always marked as selected. onCreate sets the status-bar tint and the layout, then runs initTitle
 * and initView. The inner adapter reads the outer titles array directly, so that array's length
 * sets the number of cells.
 */
package com.zenrevik.pets.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.ApplicationUtils;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.DensityUtils;

/**
 * 描述：换肤中心
 */
public class SkinCenterActivity extends BaseActivity {
    private GridView gv_skin;
    /**
     * Each entry is parsed with Color.parseColor in getView, so it must be a colour string that
     * method accepts, or binding the cell throws IllegalArgumentException.
     */
    private String[] titles = { "#ff9b03", "#47b0e7", "#ff757a",
            "#9ddd43","#ffffff" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        // Must run before initView, because findViewById cannot find gv_skin until the layout is
        // set.
        setContentView(R.layout.activity_skin_center);
        initTitle();
        initView();
    }

    private void initView() {
        gv_skin= (GridView) findViewById(R.id.gv_skin);
        gv_skin.setAdapter(new ItemAdapter(this));
    }

    private void initTitle() {
        onBack();
        setMyTitle("换肤中心");
    }

    public class ItemAdapter extends BaseAdapter {

        private Context mContext;
        private int imgWidth;
        public ItemAdapter(Context context){
            mContext = context;
            // Cell side in pixels is the screen width minus 54dp, split four ways; e.g. a 1080px
            // screen where dip2px gives 162 yields (1080 - 162) / 4 = 229 after integer division.
            imgWidth=(ApplicationUtils.getScreenWidth(mContext)- DensityUtils.dip2px(mContext,54))/4;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position] ;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if(convertView == null){
                holder = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.item_skin,null);
                holder.v_bg = convertView.findViewById(R.id.v_bg);
                holder.iv_selector= (ImageView) convertView.findViewById(R.id.iv_selector);
                // The square size is applied only when a cell is first inflated; recycled cells
                // keep it.
                ViewGroup.LayoutParams lp= holder.v_bg.getLayoutParams();
                lp.width=imgWidth;
                lp.height=imgWidth;
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();

            }
            // Set on every bind because a recycled cell still carries the colour of its previous
            // position.
            holder.v_bg.setBackgroundColor(Color.parseColor(titles[position]));

            //设置默认选中
            if(position==0) {
                holder.iv_selector.setVisibility(View.VISIBLE);
            }else{
                // Both branches set visibility so a recycled cell that last showed position 0
                // loses the selection mark.
                holder.iv_selector.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder{

            View v_bg;
            ImageView iv_selector;
        }

    }

}

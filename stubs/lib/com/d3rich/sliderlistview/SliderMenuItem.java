/*
 * Stand-in for the com.d3rich slide-menu list the app was built with: one button of a row's menu
 * (background resource, title, title size in px, title colour, width and height in px).
 */
package com.d3rich.sliderlistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SliderMenuItem {

    private final Context mContext;
    private int mBackground;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor;
    private int mWidth;
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public SliderMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(int resId) {
        mBackground = resId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    TextView createView() {
        TextView view = new TextView(mContext);
        if (mBackground != 0) {
            view.setBackgroundResource(mBackground);
        }
        view.setText(mTitle);
        if (mTitleSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        }
        view.setTextColor(mTitleColor);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
        return view;
    }
}

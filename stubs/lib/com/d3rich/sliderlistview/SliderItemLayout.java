/*
 * Part of the stand-in for the com.d3rich slide-menu list: one row, the adapter's view filling the
 * width with the menu buttons laid out to its right, shown by scrolling the row left.
 */
package com.d3rich.sliderlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

class SliderItemLayout extends ViewGroup {

    private View mContentView;
    private final LinearLayout mMenuView;
    int mPosition;

    SliderItemLayout(Context context, View contentView, LinearLayout menuView) {
        super(context);
        mMenuView = menuView;
        addView(menuView);
        setContentView(contentView);
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View contentView) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        addView(contentView, 0);
    }

    int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    /** 露出菜单 x 像素（0 到菜单宽度之间） */
    void slideTo(float x) {
        scrollTo((int) Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    boolean isOpen() {
        return getScrollX() != 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
    }
}

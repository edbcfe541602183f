/*
 * Stand-in for the com.d3rich scrolling tab indicator the app was built with: a horizontally
 * scrolling row of tab views; the selected tab is marked selected (its colours come from the tab
 * layout's selectors), drawn with the ColorBar under it and scrolled into view.
 */
package com.d3rich.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.d3rich.view.indicator.slidebar.ColorBar;

import java.util.List;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout mTabs;
    private ColorBar mScrollBar;
    private int mCurrent = -1;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnTransitionListener mOnTransitionListener;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ColorBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        mOnTransitionListener = listener;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    public void setTabViews(List<View> tabs) {
        mTabs.removeAllViews();
        mCurrent = -1;
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            View tab = tabs.get(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pre = mCurrent;
                    setCurrentItem(position);
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(v, position, pre);
                    }
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (item == mCurrent || item < 0 || item >= mTabs.getChildCount()) {
            return;
        }
        int pre = mCurrent;
        mCurrent = item;
        if (pre >= 0) {
            mTabs.getChildAt(pre).setSelected(false);
            if (mOnTransitionListener != null) {
                mOnTransitionListener.onTransition(mTabs.getChildAt(pre), pre, 0);
            }
        }
        View tab = mTabs.getChildAt(item);
        tab.setSelected(true);
        if (mOnTransitionListener != null) {
            mOnTransitionListener.onTransition(tab, item, 1);
        }
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScrollBar != null && mCurrent >= 0) {
            View tab = mTabs.getChildAt(mCurrent);
            mScrollBar.draw(canvas, mTabs.getLeft() + tab.getLeft(), mTabs.getLeft() + tab.getRight(), getHeight());
        }
    }
}

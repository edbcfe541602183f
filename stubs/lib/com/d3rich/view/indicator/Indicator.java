/*
 * Stand-in for the com.d3rich tab indicator library the app was built with: a row of tab views,
 * one of them selected, reporting the tab the user clicks.
 */
package com.d3rich.view.indicator;

import android.view.View;

import java.util.List;

public interface Indicator {

    void setTabViews(List<View> tabs);

    void setCurrentItem(int item);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** 标签选中程度变化：选中的为 1，取消选中的为 0 */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }
}

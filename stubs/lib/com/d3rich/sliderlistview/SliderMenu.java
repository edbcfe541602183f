/*
 * Stand-in for the com.d3rich slide-menu list the app was built with: the items shown behind one
 * row, for the row's adapter view type.
 */
package com.d3rich.sliderlistview;

import java.util.ArrayList;
import java.util.List;

public class SliderMenu {

    private final int mViewType;
    final List<SliderMenuItem> mItems = new ArrayList<SliderMenuItem>();

    SliderMenu(int viewType) {
        mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }

    public void addMenuItem(SliderMenuItem item) {
        mItems.add(item);
    }
}

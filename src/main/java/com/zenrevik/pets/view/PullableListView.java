/*
 * Lets a PullToRefreshLayout ask whether its list is scrolled fully to the top or to the bottom,
 * judged from the visible positions and the edges of the first or last child against the padding.
 */
package com.zenrevik.pets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list inside a PullToRefreshLayout: tells whether it sits at its top or its bottom.
 */
public class PullableListView extends ListView {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canPullDown() {
        // An empty list counts as being at its top, so it can always be pulled down.
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    public boolean canPullUp() {
        if (getCount() == 0) {
            // An empty list cannot be pulled up to load more.
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}

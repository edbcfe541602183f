/*
 * Stand-in for the com.d3rich pull-to-refresh scroll view the app was built with: PullToRefreshBase
 * around a ScrollView, pulled from its top or (Mode.BOTH) its bottom.
 */
package com.d3rich.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        scrollView.setId(View.NO_ID);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View content = mRefreshableView.getChildAt(0);
        return content == null || mRefreshableView.getScrollY() >= content.getHeight() - mRefreshableView.getHeight();
    }
}

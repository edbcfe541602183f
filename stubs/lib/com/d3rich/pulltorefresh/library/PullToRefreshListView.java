/*
 * Stand-in for the com.d3rich pull-to-refresh list the app was built with: PullToRefreshBase around
 * a ListView whose one header view is the "正在刷新..." line (so item positions start at 1), with
 * the list's adapter and item clicks, and a listener called when the last item comes into view.
 */
package com.d3rich.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        final ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        FrameLayout header = new FrameLayout(context);
        header.addView(mHeaderView);
        listView.addHeaderView(header, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 最后一条数据（页脚之前）刚出现时回调一次
                boolean visible = totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                        && firstVisibleItem + visibleItemCount >= totalItemCount - listView.getFooterViewsCount();
                if (visible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
                mLastItemVisible = visible;
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        View first = mRefreshableView.getChildAt(0);
        return first == null || mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        return last == null || mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
                && last.getBottom() <= mRefreshableView.getHeight();
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }
}

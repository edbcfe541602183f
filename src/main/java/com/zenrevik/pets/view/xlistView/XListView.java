/*
 * Extends ListView with a header whose height follows a downward pull and a footer whose bottom
 * margin follows an upward pull at the list's end. onTouchEvent changes these sizes while moving,
 * and on release either starts a refresh or load or springs them back, always passing the event on
 * to ListView. onRefresh and onLoadMore are called on the listener, and stopRefresh and
 * stopLoadMore end those states. The footer is attached on the first setAdapter.
 */
package com.zenrevik.pets.view.xlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevik.pets.R;

/**
 * ListView with a pull-down refresh header and a load-more footer (tap it or pull the list up
 * past its end). Row positions in item click callbacks count the header: data starts at 1.
 */
public class XListView extends ListView {

    private IXListViewListener mListener;

    private View mHeaderContainer;
    private View mHeaderContent;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * The header content's height from XML is both the pull needed to refresh and the height the
     * header keeps while refreshing.
     */
    private int mHeaderHeight;

    private View mFooterView;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterHint;
    /**
     * The footer must be pulled more than 50 dp to start loading.
     */
    private int mPullLoadDelta;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mFooterAdded;
    private float mLastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 头部：外层 LinearLayout 中放 xlistview_header，其高度即露出的高度
        LinearLayout header = new LinearLayout(context);
        mHeaderContainer = inflater.inflate(R.layout.xlistview_header, header, false);
        // The container starts 0 px tall, so the header is hidden until pulled.
        header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        // The header is not selectable but still takes list position 0.
        addHeaderView(header, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mPullLoadDelta = (int) (50 * getResources().getDisplayMetrics().density);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Loading more starts off, with the footer content gone until setPullLoadEnable(true).
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部在 setAdapter 时加入，保证在最后
        if (!mFooterAdded) {
            // The flag makes repeated setAdapter calls add the footer only once.
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE only hides the header content; with the flag off, the header can no longer be
        // pulled.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // GONE also removes the footer's space and its tap target.
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderProgress.setVisibility(View.INVISIBLE);
            mHeaderHint.setText("下拉刷新");
            // The header closes at once, without animation.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // Both a tap and a pull land here, so a load already running or disabled loading is
        // ignored.
        if (mLoading || !mEnablePullLoad) {
            return;
        }
        mLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Clamped at 0, so pushing back past the start just keeps the header closed.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private int getFooterBottom() {
        // The footer's pull is stored as its content's bottom margin, which lifts it as it grows.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottom(int bottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, bottom);
        mFooterContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The raw screen position is divided by 1.8: a 90 px finger move becomes 50 px of
                // pull.
                float dy = (ev.getRawY() - mLastY) / 1.8f;
                mLastY = ev.getRawY();
                // The header branch is checked first; once the header is open, it follows the
                // finger both ways until it is closed again.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + dy));
                    if (!mRefreshing) {
                        mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    }
                    // Keeping the selection at 0 holds the list at its top, so the growing header
                    // stays in view.
                    setSelection(0);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottom() > 0 || dy < 0)) {
                    // An upward move has a negative dy, so the margin grows.
                    setFooterBottom((int) (getFooterBottom() - dy));
                    if (!mLoading) {
                        mFooterHint.setText(getFooterBottom() > mPullLoadDelta ? "松开载入更多" : "查看更多");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getHeaderHeight() > 0) {
                    // Example: with a 60 px header, a release at 75 px starts a refresh. min then
                    // settles it at 60, while a header pulled to 40 during a refresh stays at 40.
                    if (!mRefreshing && mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
                        mRefreshing = true;
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        mHeaderHint.setText("正在加载...");
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // 刷新中停在头部高度，否则收起
                    setHeaderHeight(mRefreshing ? Math.min(getHeaderHeight(), mHeaderHeight) : 0);
                }
                if (getFooterBottom() > 0) {
                    // The footer always springs back to 0, and only a pull beyond 50 dp starts
                    // loading.
                    if (getFooterBottom() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    setFooterBottom(0);
                }
                break;
        }
        // Every event also reaches ListView, so the list scrolls and clicks as usual during pulls.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

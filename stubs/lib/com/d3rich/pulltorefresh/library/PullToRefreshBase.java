/*
 * Stand-in for the com.d3rich pull-to-refresh widget the app was built with: a vertical layout
 * holding the refreshable view (made by the subclass) between a header and a footer line. Pulling
 * down at the top (or up at the bottom in Mode.BOTH) past a threshold and letting go, or calling
 * setRefreshing(), shows "正在刷新..." and calls the refresh listener; onRefreshComplete() hides it.
 */
package com.d3rich.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    protected final T mRefreshableView;
    protected final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    /** 正在进行的下拉/上拉，null 表示没有 */
    private Mode mCurrentMode;
    private boolean mRefreshing;
    private float mInitialY;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = newIndicator(context);
        mFooterView = newIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // 布局属性也给了内部视图，显隐只由外层决定
        mRefreshableView.setVisibility(VISIBLE);
        if (mHeaderView.getParent() == null) {
            addView(mHeaderView);
        }
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterView);
    }

    private static TextView newIndicator(Context context) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }

    /** 布局文件里写在本控件内的子控件放进可刷新的视图（如 ScrollView 的内容） */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == mHeaderView || child == mRefreshableView || child == mFooterView) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /** 刷新中为本次刷新的方向，否则为设置的模式 */
    public final Mode getCurrentMode() {
        return mCurrentMode != null ? mCurrentMode : mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** 显示刷新中并回调下拉刷新，如同从顶部拉下 */
    public final void setRefreshing() {
        if (!mRefreshing) {
            startRefreshing(Mode.PULL_FROM_START);
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mCurrentMode = null;
        mHeaderView.setVisibility(GONE);
        mFooterView.setVisibility(GONE);
    }

    private void startRefreshing(Mode from) {
        mRefreshing = true;
        mCurrentMode = from;
        indicator(from).setText(from == Mode.PULL_FROM_START ? "正在刷新..." : "正在加载...");
        indicator(from).setVisibility(VISIBLE);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private TextView indicator(Mode from) {
        return from == Mode.PULL_FROM_START ? mHeaderView : mFooterView;
    }

    /** 按下后移动超过 mTouchSlop 且方向与模式、内容位置相符时开始拉动 */
    private boolean startPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing && mCurrentMode == null) {
            float dy = ev.getY() - mInitialY;
            if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                mCurrentMode = Mode.PULL_FROM_START;
            } else if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                mCurrentMode = Mode.PULL_FROM_END;
            }
        }
        return !mRefreshing && mCurrentMode != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!startPull(ev)) {
            return true;
        }
        // 拉过约 60dp 松手才刷新
        boolean farEnough = Math.abs(ev.getY() - mInitialY) > mHeaderView.getPaddingTop() * 5;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                indicator(mCurrentMode).setText(farEnough ? "松开刷新"
                        : mCurrentMode == Mode.PULL_FROM_START ? "下拉刷新" : "上拉加载更多");
                indicator(mCurrentMode).setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                if (farEnough) {
                    startRefreshing(mCurrentMode);
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                break;
        }
        return true;
    }
}

/*
 * Moves a PullableListView down to reveal a refresh head, or up to reveal a load-more footer,
 * following the finger at half speed. dispatchTouchEvent changes mPullDownY or mPullUpY, and
 * onLayout places the head, list and footer from their sum. A release past the head's or footer's
 * height enters REFRESHING or LOADING, parks at that height and calls the listener. Further pulls
 * are then ignored until loadComplete posts mHide, which resets the state and animates both
 * offsets back to 0 through moveTo.
 */
package com.zenrevik.pets.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevik.pets.R;

/**
 * Holds one PullableListView: pulled down at its top it refreshes, pulled up at its bottom it
 * loads more. The caller ends either with loadComplete(result).
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * INIT is the only state in which touches move the list; REFRESHING and LOADING last until
     * mHide runs.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    /** loadComplete 的结果：0 成功，1 失败，2 没有更多数据 */
    private static final String[] REFRESH_RESULT = {"刷新成功", "刷新失败", "没有更多数据了"};
    /**
     * Both result arrays are indexed by loadComplete's argument, so it must be 0, 1 or 2.
     */
    private static final String[] LOAD_RESULT = {"加载成功", "加载失败", "没有更多数据了"};

    private OnRefreshListener mListener;
    private int mState = INIT;
    private PullableListView mListView;
    private View mHeadView;
    private View mLoadMoreView;
    private View mRefreshingIcon;
    private View mLoadingIcon;
    private TextView mStateTv;
    private TextView mLoadStateTv;
    /**
     * mPullDownY is at least 0 and mPullUpY at most 0; a drag only changes one while the other is
     * 0, so at most one of them is nonzero.
     */
    private float mPullDownY;
    private float mPullUpY;
    private float mLastY;
    private ValueAnimator mAnimator;

    /**
     * Runs 500 ms after loadComplete, restoring the idle texts and sliding everything back to its
     * rest position.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            mState = INIT;
            mStateTv.setText("下拉刷新");
            mLoadStateTv.setText("上拉加载更多");
            moveTo(0, 0);
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list must be the first child declared in XML; the head and footer are added after
        // it, so index 0 stays the list.
        mListView = (PullableListView) getChildAt(0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mHeadView = inflater.inflate(R.layout.pull_refresh_head, this, false);
        mLoadMoreView = inflater.inflate(R.layout.pull_load_more, this, false);
        addView(mHeadView);
        addView(mLoadMoreView);
        mRefreshingIcon = mHeadView.findViewById(R.id.refreshing_icon);
        mStateTv = (TextView) mHeadView.findViewById(R.id.state_tv);
        mLoadingIcon = mLoadMoreView.findViewById(R.id.loading_icon);
        mLoadStateTv = (TextView) mLoadMoreView.findViewById(R.id.loadstate_tv);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: with mPullDownY 120, the list starts at y 120 and the head fills the 120 px
        // above it; with mPullUpY -80, the list rises by 80 and the footer shows below its bottom.
        int top = (int) (mPullDownY + mPullUpY);
        int bottom = top + mListView.getMeasuredHeight();
        mHeadView.layout(0, top - mHeadView.getMeasuredHeight(), mHeadView.getMeasuredWidth(), top);
        mListView.layout(0, top, mListView.getMeasuredWidth(), bottom);
        mLoadMoreView.layout(0, bottom, mLoadMoreView.getMeasuredWidth(), bottom + mLoadMoreView.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 拉动距离为手指移动的一半
                float dy = (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                // While refreshing or loading, moves still reach the list, so it scrolls normally.
                if (mState != INIT) {
                    break;
                }
                // Once a pull has started, it follows the finger back until it reaches 0 even if
                // the list is no longer at its top; Math.max stops it from going below 0.
                if (mPullUpY == 0 && (mPullDownY > 0 || dy > 0 && mListView.canPullDown())) {
                    mPullDownY = Math.max(0, mPullDownY + dy);
                    mStateTv.setText(mPullDownY > mHeadView.getHeight() ? "释放立即刷新" : "下拉刷新");
                } else if (mPullDownY == 0 && (mPullUpY < 0 || dy < 0 && mListView.canPullUp())) {
                    mPullUpY = Math.min(0, mPullUpY + dy);
                    mLoadStateTv.setText(-mPullUpY > mLoadMoreView.getHeight() ? "释放立即加载" : "上拉加载更多");
                }
                if (mPullDownY > 0 || mPullUpY < 0) {
                    // onLayout re-places the three children from the new offsets.
                    requestLayout();
                    // 拉动时列表不滚动、不响应点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release does nothing unless the layout is idle and something is pulled.
                if (mState != INIT || mPullDownY == 0 && mPullUpY == 0) {
                    break;
                }
                // Turning the release into a cancel keeps the list from taking it as a click.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                // Example: with a 60 px head, a release at 70 px starts a refresh and settles the
                // head at 60; a release at 50 px only slides back.
                if (mPullDownY > mHeadView.getHeight()) {
                    mState = REFRESHING;
                    mRefreshingIcon.setVisibility(View.VISIBLE);
                    mStateTv.setText("正在刷新...");
                    moveTo(mHeadView.getHeight(), 0);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (-mPullUpY > mLoadMoreView.getHeight()) {
                    mState = LOADING;
                    mLoadingIcon.setVisibility(View.VISIBLE);
                    mLoadStateTv.setText("正在加载...");
                    moveTo(0, -mLoadMoreView.getHeight());
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else {
                    moveTo(0, 0);
                }
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always returning true keeps the whole gesture coming to this layout.
        return true;
    }

    /**
     * Ends the running refresh or load-more: shows the result (0 成功, 1 失败, 2 没有更多数据)
     * for a moment, then hides the head or the footer.
     */
    public void loadComplete(int result) {
        mRefreshingIcon.setVisibility(View.GONE);
        mLoadingIcon.setVisibility(View.GONE);
        if (mState == REFRESHING) {
            mStateTv.setText(REFRESH_RESULT[result]);
        } else if (mState == LOADING) {
            mLoadStateTv.setText(LOAD_RESULT[result]);
        } else {
            // With no refresh or load running, a call changes nothing except hiding both icons.
            return;
        }
        // Removing first means repeated calls restart the 500 ms delay instead of queuing a second
        // reset.
        removeCallbacks(mHide);
        postDelayed(mHide, 500);
    }

    /**
     * Animates both offsets from their current values to the targets over 200 ms; a new call, or a
     * finger touching down, cancels the animation and leaves the offsets where it stopped.
     */
    private void moveTo(final float pullDownY, final float pullUpY) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final float fromDown = mPullDownY;
        final float fromUp = mPullUpY;
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // f goes from 0 to 1: moving from 80 to 60, f = 0.5 gives 70.
                float f = (Float) animation.getAnimatedValue();
                mPullDownY = fromDown + (pullDownY - fromDown) * f;
                mPullUpY = fromUp + (pullUpY - fromUp) * f;
                requestLayout();
            }
        });
        mAnimator.start();
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}

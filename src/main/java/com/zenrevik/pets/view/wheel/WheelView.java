/*
 * Turns a wheel of adapter items by keeping a pixel offset: dragging changes it directly,
 * releasing flings it through a Scroller, and computeScroll snaps it with justify to the nearest
 * multiple of the item height. updateCurrentItem derives the current index from the offset and
 * tells listeners each time it changes. A cyclic wheel wraps indexes modulo the item count; a
 * non-cyclic one clamps the offset between the first and last item.
 */
package com.zenrevik.pets.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.zenrevik.pets.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems lines of the adapter's text with the current item in
 * the middle between two lines; drag or fling to turn it, it settles on the nearest item.
 */
public class WheelView extends View {

    private WheelViewAdapter mAdapter;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private int mCurrentItem;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Every row is 40 dp tall, and this height converts between the offset and the index.
     */
    private final int mItemHeight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /** 转过的距离（像素），第 i 项在正中时为 i * mItemHeight */
    private int mOffsetY;
    private float mLastY;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(density);
        mScroller = new Scroller(context);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            // Example with 5 items: index -1 becomes (-1 % 5 + 5) % 5 = 4, and 7 becomes 2.
            index = (index % count + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // A jump stops any running fling, so the scroller cannot move the offset away again.
        mScroller.forceFinished(true);
        mOffsetY = index * mItemHeight;
        updateCurrentItem();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** 由 mOffsetY 算出当前项，变了就通知 */
    private void updateCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (!mCyclic) {
            // Without wrapping, the offset cannot pass the first or last item.
            mOffsetY = Math.max(0, Math.min(mOffsetY, (count - 1) * mItemHeight));
        }
        // Example with rows 120 px tall: offset 170 gives 1.42, which rounds to 1, while 190
        // rounds to 2; on a cyclic wheel, offset -120 gives -1, which wraps to the last item.
        int index = Math.round((float) mOffsetY / mItemHeight);
        index = (index % count + count) % count;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is visibleItems rows plus padding; resolveSize lets the parent's limit
        // cut it down.
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int center = getHeight() / 2;
        canvas.drawLine(0, center - mItemHeight / 2, getWidth(), center - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, center + mItemHeight / 2, getWidth(), center + mItemHeight / 2, mLinePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Shifts the baseline so the text is vertically centered on the row's midpoint.
        float textOffset = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
        // Starts one row above the top visible row and draws visibleItems + 3 rows, covering
        // partly shown rows at both edges while turning. Example: 5 visible rows, height 120,
        // offset 240 gives 2 - 2 - 1 = -1, so rows -1 to 6 are drawn.
        int first = (int) Math.floor((float) mOffsetY / mItemHeight) - mVisibleItems / 2 - 1;
        for (int i = first; i <= first + mVisibleItems + 2; i++) {
            if (!mCyclic && (i < 0 || i >= count)) {
                continue;
            }
            float y = center + i * mItemHeight - mOffsetY;
            // Only the row within half a row of the center gets the dark color.
            mTextPaint.setColor(Math.abs(y - center) < mItemHeight / 2 ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(mAdapter.getItemText((i % count + count) % count).toString(), getWidth() / 2f,
                    y + textOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mScroller.forceFinished(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down lowers the offset, bringing earlier items toward the
                // center.
                mOffsetY -= (int) (event.getY() - mLastY);
                mLastY = event.getY();
                updateCurrentItem();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A cyclic wheel gets huge bounds, halved to leave room for arithmetic on them; a
                // non-cyclic one stops at the first and last item.
                int min = mCyclic ? -Integer.MAX_VALUE / 2 : 0;
                int max = mCyclic ? Integer.MAX_VALUE / 2 : (getItemsCount() - 1) * mItemHeight;
                // The velocity is negated because the offset moves opposite to the finger.
                mScroller.fling(0, mOffsetY, 0, -velocity, 0, 0, min, max);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame copies its position into the offset; when it ends,
        // the wheel is snapped.
        if (mScroller.computeScrollOffset()) {
            mOffsetY = mScroller.getCurrY();
            updateCurrentItem();
            if (mScroller.isFinished()) {
                justify();
            }
        } else if (mVelocityTracker == null) {
            // When idle with no finger down (the tracker is released on lift), any offset between
            // rows still gets snapped.
            justify();
        }
    }

    /** 停在最近的一项上 */
    private void justify() {
        // Example with rows 120 px tall: offset 170 targets 120 and scrolls -50 px over 200 ms; an
        // offset already on a row starts nothing.
        int target = Math.round((float) mOffsetY / mItemHeight) * mItemHeight;
        if (target != mOffsetY) {
            mScroller.startScroll(0, mOffsetY, 0, target - mOffsetY, 200);
            invalidate();
        }
    }
}

/*
 * Makes a grid measure tall enough for all its rows, so it can sit inside a scrolling parent
 * without scrolling itself, and reports a finger lifted over empty space outside the cells. A
 * listener set with setmInvalidClick gets that lift and decides by its return value whether the
 * grid consumes it.
 */
package com.zenrevik.pets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that shows all its rows (for use inside list rows and scroll views).
 */
public class NoScrollGridView extends GridView {

    private OnTouchInvalidPosition mInvalidClick;

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmInvalidClick(OnTouchInvalidPosition invalidClick) {
        this.mInvalidClick = invalidClick;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge limit lets GridView size itself to every row; the shift by
        // two keeps the size clear of the two bits a measure spec uses for its mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 点在格子之外的空白处：抬起时通知一次
        if (mInvalidClick != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION
                && mInvalidClick.onTouchInvalidPosition(ev.getAction())) {
            // Consumed here, the lift never reaches GridView, so no item click follows.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnTouchInvalidPosition {
        boolean onTouchInvalidPosition(int motionEvent);
    }
}

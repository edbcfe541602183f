/*
 * Passes each size change of this FrameLayout to one optional listener, after the framework's own
 * handling in super. The only constructor takes an AttributeSet, the form that layout inflation
 * uses.
 */
package com.zenrevik.pets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that reports its size changes (e.g. the soft keyboard showing or hiding).
 */
public class ChangedFrameLaout extends FrameLayout {

    private OnSizeChangeListener mListener;

    public ChangedFrameLaout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            // On the first layout oldw and oldh are 0. After that, an h of 1800 against an oldh of
            // 2400 with w unchanged tells the listener that the layout got shorter.
            mListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(ChangedFrameLaout laout, int w, int h, int oldw, int oldh);
    }
}

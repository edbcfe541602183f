/*
 * Draws a ring that fills the shorter side of the view, plus an arc over it covering mProgress /
 * mMax of a full turn. setMax and setProgress only store the value and schedule a redraw, and both
 * colors and the stroke width come from XML attributes.
 */
package com.zenrevik.pets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenrevik.pets.R;

/**
 * Ring-shaped progress bar: a full ring in roundColor, the done part in roundProgressColor from
 * the top, clockwise.
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mRoundColor;
    private int mProgressColor;
    private float mRoundWidth;
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFDDDDDD);
        mProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFF8A00);
        mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth,
                4 * getResources().getDisplayMetrics().density);
        a.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        mMax = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width so the stroke stays inside the view's square.
        float half = mRoundWidth / 2;
        float size = Math.min(getWidth(), getHeight());
        mOval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        // Skipping a max of 0 or less avoids a division by zero; only the background ring shows
        // then.
        if (mMax > 0) {
            mPaint.setColor(mProgressColor);
            // -90 degrees starts the arc at the top. Example: progress 25 of 100 sweeps 90 degrees
            // clockwise, to the right side.
            canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        }
    }
}

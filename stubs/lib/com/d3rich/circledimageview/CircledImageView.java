/*
 * Stand-in for the com.d3rich rounded image view the app was built with: an ImageView that, once
 * setOval(true) is called, draws its image clipped to the oval of its bounds.
 */
package com.d3rich.circledimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircledImageView extends ImageView {

    private final Path mClip = new Path();
    private boolean mOval;

    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOval) {
            mClip.reset();
            mClip.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mClip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}

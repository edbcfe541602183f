/*
 * Draws the image scaled to cover the view, with its center kept, through a bitmap shader, so only
 * the circle or rounded rectangle painted with that shader shows. A Drawable that is not a
 * BitmapDrawable is first rendered into a new bitmap.
 */
package com.zenrevik.pets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenrevik.pets.R;

/**
 * ImageView that draws its image center-cropped into a circle (type circle) or a rounded
 * rectangle (type round, corner radius borderRadius).
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int mType;
    private int mBorderRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The type attribute defaults to a circle; the radius only matters for TYPE_ROUND and
        // defaults to 10 dp.
        mType = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
        mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
                (int) (10 * getResources().getDisplayMetrics().density));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn without an image or before the view has a size.
        if (drawable == null || w == 0 || h == 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, w, h);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The larger of the two ratios makes the bitmap cover the view. Example: a 200x100 bitmap
        // in a 100x100 view gets scale 1; it is shifted by (100 - 200) / 2 = -50, so its middle
        // shows.
        float scale = Math.max(w * 1f / bitmap.getWidth(), h * 1f / bitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        if (mType == TYPE_CIRCLE) {
            // The radius is half the shorter side, so the circle fits a non-square view.
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
        } else {
            mRect.set(0, 0, w, h);
            canvas.drawRoundRect(mRect, mBorderRadius, mBorderRadius, mPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable, int w, int h) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size, such as a plain color, is rendered at the view's
        // size.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(canvas);
        return bitmap;
    }
}

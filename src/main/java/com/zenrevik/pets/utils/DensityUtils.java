/*
 * Converts dp to pixels and returns the display metrics from the context's resources.
 */
package com.zenrevik.pets.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest. For 2.75 dp at density 2, 5.5 + 0.5 = 6.0
        // gives 6, where plain truncation would give 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕尺寸
     */
    public static DisplayMetrics getMetric(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}

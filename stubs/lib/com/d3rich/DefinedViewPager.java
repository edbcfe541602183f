/*
 * Stand-in for the com.d3rich ViewPager subclass the app's layouts use: the app uses nothing of it
 * beyond the support library's ViewPager.
 */
package com.d3rich;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class DefinedViewPager extends ViewPager {

    public DefinedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

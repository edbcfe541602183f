/*
 * Popup window shown at the bottom of the screen or below an anchor view. While it is shown, it
 * dims the host activity. Both show methods set the content view, display the window and set the
 * activity's background alpha to 0.5, and the dismiss listener from the constructor restores the
 * alpha to 1.
 */
package com.zenrevik.pets.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenrevik.pets.R;

public class BasePop extends PopupWindow{
    private Activity activity; //activity

    public BasePop(final Activity activity){
        this.activity = activity;
        //这行代码必须加,阻止事件传递
        this.setFocusable(true);
        this.setTouchable(true);

        //初始化窗口
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //指定弹窗的动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        //设置透明背景
        this.setBackgroundDrawable(new ColorDrawable(0));
        // Outside taps dismiss the window because a background drawable is set. Together with
        // focusable, this keeps touches from reaching the activity underneath.
        this.setOutsideTouchable(true);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ApplicationUtils.backgroundAlpha(activity, 1f);
            }
        });
    }


    public void show(View v,View contentView){
        //设置窗口面
        this.setContentView(contentView);
        //显示窗口
        this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        this.update();

        ApplicationUtils.backgroundAlpha(activity, 0.5f);
    }

    /**
     * Same as show, but the window is anchored directly below v at offset 0,0 instead of at the
     * screen bottom.
     */
    public void showDown(View v,View contentView){
        //设置窗口面
        this.setContentView(contentView);
        //显示窗口
        this.showAsDropDown(v,0,0);
        this.update();

        ApplicationUtils.backgroundAlpha(activity, 0.5f);
    }

}

/*
 * Builds a screen titled "我的动态" with a back action and a right-hand camera icon whose click opens
 * PublishDyamicActivity through the base class's startIntent helper.
 */
package com.zenrevik.pets.my;

import android.os.Bundle;
import android.view.View;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.forum.activity.PublishDyamicActivity;

public class MyDynamicsActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_my_dynamics);
        initTitle();
        initView();
        initData();
        initFragment();
        setListener();
    }

    private void initTitle() {
        onBack();
        setMyTitle("我的动态");
        setRightImage(R.mipmap.carema_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyDynamicsActivity.this is passed as the context, because inside the anonymous
                // listener plain this would refer to the listener.
                startIntent(MyDynamicsActivity.this,PublishDyamicActivity.class);
            }
        });
    }

    private void initView() {

    }

    private void initData() {

    }

    private void initFragment() {

    }

    private void setListener() {

    }
}

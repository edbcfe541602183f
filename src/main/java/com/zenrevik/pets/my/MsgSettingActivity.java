/*
 * Shows three notification switches, each backed by a boolean SharedUtils key that defaults to
 * true. initView reads each stored value into a field and picks the matching yes or no icon. A
 * click flips the field, swaps the icon and saves the new value at once, so there is no separate
 * save step. The pairs are iv_new_private with pNews and "is_news_private", iv_news_notify with
 * nNews and "is_new_news", and iv_system_notify with sNews and "is_system_notify".
 */
package com.zenrevik.pets.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.SharedUtils;

/**
 * Description:消息通知
 */

public class MsgSettingActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_new_private;
    private ImageView iv_system_notify;
    private ImageView iv_news_notify;
    /**
     * These fields mirror the stored values, so a click can flip the state without reading the
     * preferences again.
     */
    private boolean nNews;
    private boolean sNews;
    private boolean pNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.msg_setting_activity);
        initTitle();
        initView();
    }

    private void initTitle(){
        onBack();
        setMyTitle("消息通知");
    }

    private void initView() {
        iv_new_private = (ImageView) findViewById(R.id.iv_new_private);
        iv_system_notify = (ImageView) findViewById(R.id.iv_system_notify);
        iv_news_notify = (ImageView) findViewById(R.id.iv_news_notify);
        // A key that has never been saved reads as true, so every switch starts enabled on a fresh
        // install.
        pNews = SharedUtils.getBool(this,"is_news_private",true);
        if(pNews){
            iv_new_private.setBackgroundResource(R.mipmap.icon_receiver_msg_yes);
        }else{
            iv_new_private.setBackgroundResource(R.mipmap.icon_receiver_msg_no);
        }
        nNews = SharedUtils.getBool(this,"is_new_news",true);
        if(nNews){
            iv_news_notify.setBackgroundResource(R.mipmap.icon_receiver_msg_yes);
        }else{
            iv_news_notify.setBackgroundResource(R.mipmap.icon_receiver_msg_no);
        }
        sNews = SharedUtils.getBool(this,"is_system_notify",true);
        if(sNews){
            iv_system_notify.setBackgroundResource(R.mipmap.icon_receiver_msg_yes);
        }else{
            iv_system_notify.setBackgroundResource(R.mipmap.icon_receiver_msg_no);
        }

        // Listeners are attached only after the three fields are loaded, so the first click always
        // flips the stored value.
        iv_new_private.setOnClickListener(this);
        iv_system_notify.setOnClickListener(this);
        iv_news_notify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_new_private:
                if(pNews){
                    iv_new_private.setBackgroundResource(R.mipmap.icon_receiver_msg_no);
                    pNews = false;
                }else{
                    iv_new_private.setBackgroundResource(R.mipmap.icon_receiver_msg_yes);
                    pNews = true;
                }
                // Each click writes through right away; leaving the screen needs no further save.
                SharedUtils.save(this,"is_news_private",pNews);
                break;
            case R.id.iv_news_notify:
                if(nNews){
                    iv_news_notify.setBackgroundResource(R.mipmap.icon_receiver_msg_no);
                    nNews = false;
                }else{
                    iv_news_notify.setBackgroundResource(R.mipmap.icon_receiver_msg_yes);
                    nNews = true;
                }
                SharedUtils.save(this,"is_new_news",nNews);
                break;
            case R.id.iv_system_notify:
                if(sNews){
                    iv_system_notify.setBackgroundResource(R.mipmap.icon_receiver_msg_no);
                    sNews = false;
                }else{
                    iv_system_notify.setBackgroundResource(R.mipmap.icon_receiver_msg_yes);
                    sNews = true;
                }
                SharedUtils.save(this,"is_system_notify",sNews);
                break;
        }
    }
}

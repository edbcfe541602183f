/*
 * Hosts three message tabs, each a fragment in one shared container, and switches between them by
 * showing one and hiding the other two. onCreate must run initView before initFragment, because
 * initFragment ends with setFooter, which touches the tab views. It must run setListener before
 * the receiver check, because llItem is only assigned there. Fragments are looked up by tag first,
 * so existing instances are reused when the activity is recreated. The title's right action opens
 * a confirm dialog whose confirm button calls clean, which forwards to the tab selected by
 * currentIndex.
 */
package com.zenrevik.pets.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.my.fragment.MyDynamicMessageFragment;
import com.zenrevik.pets.my.fragment.MyPrivateLetterFragment;
import com.zenrevik.pets.my.fragment.MySystemMessageFragment;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_item_1, tv_item_2, tv_item_3;
    private View v_item_1, v_item_2, v_item_3;
    /**
     * Selected tab: 0 private letters, 1 dynamic messages, 2 system messages. It starts at 0 and
     * is changed only in onClick.
     */
    private int currentIndex = 0;
    private MyPrivateLetterFragment letterFragment;
    private MyDynamicMessageFragment dynamicFragment;
    private MySystemMessageFragment systemFragment;
    /**
     * Created on first use and reused by later showCleanDialog calls.
     */
    private Dialog mdialog;
    private LinearLayout llItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_my_message);
        initTitle();
        initView();
        initFragment();
        setListener();
        Intent intent = getIntent();
        String type = intent.getAction();
        // An intent whose action is "receiver" opens on the second tab by simulating a click;
        // since currentIndex is still 0 here, the click switches tabs and refreshes
        // dynamicFragment.
        if ("receiver".equals(type)) {
            llItem.performClick();
        }
    }

    private void setListener() {
        llItem = (LinearLayout) findViewById(R.id.ll_item_2);
        findViewById(R.id.ll_item_1).setOnClickListener(this);
        llItem.setOnClickListener(this);
        findViewById(R.id.ll_item_3).setOnClickListener(this);
    }

    public void initFragment() {
        letterFragment = (MyPrivateLetterFragment) getSupportFragmentManager().findFragmentByTag("letter");
        dynamicFragment = (MyDynamicMessageFragment) getSupportFragmentManager().findFragmentByTag("dynamic");
        systemFragment = (MySystemMessageFragment) getSupportFragmentManager().findFragmentByTag("system");
        // If any one tag lookup fails, all three fragments are created anew and added under their
        // tags in one transaction.
        if (letterFragment == null || dynamicFragment == null || systemFragment == null) {
            letterFragment = new MyPrivateLetterFragment();
            dynamicFragment = new MyDynamicMessageFragment();
            systemFragment = new MySystemMessageFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_container,letterFragment,"letter")
                    .add(R.id.fl_container,dynamicFragment,"dynamic")
                    .add(R.id.fl_container,systemFragment,"system")
                    .commit();
        }
        // Runs whether the fragments were found or created, so the tab held in currentIndex is
        // shown at start.
        setFooter(currentIndex);
    }

    private void initTitle() {
        onBack();
        setMyTitle("我的消息");
        // The initial action matches the first tab, which is selected at start.
        setRightText("清空", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCleanDialog();
            }
        });
    }

    public void initView() {
        tv_item_1 = (TextView) findViewById(R.id.tv_item_1);
        tv_item_2 = (TextView) findViewById(R.id.tv_item_2);
        tv_item_3 = (TextView) findViewById(R.id.tv_item_3);
        v_item_1 = findViewById(R.id.v_item_1);
        v_item_2 = findViewById(R.id.v_item_2);
        v_item_3 = findViewById(R.id.v_item_3);
    }

    @Override
    public void onClick(View v) {
        // Each case acts only when the tab changes, so tapping the current tab does nothing.
        // Otherwise it switches the visible fragment, refreshes that tab's fragment and resets the
        // right title action.
        switch (v.getId()) {
            case R.id.ll_item_1: {
                if (currentIndex != 0) {
                    currentIndex = 0;
                    setFooter(currentIndex);
                    letterFragment.refresh();
                    setRightText("清空", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showCleanDialog();
                        }
                    });
                }
                break;
            }
            case R.id.ll_item_2: {
                if (currentIndex != 1) {
                    currentIndex = 1;
                    setFooter(currentIndex);
                    dynamicFragment.refresh();
                    // The dynamic tab gets an empty label, in line with clean doing nothing for
                    // index 1, though the listener is still attached.
                    setRightText("", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showCleanDialog();
                        }
                    });
                }
                break;
            }
            case R.id.ll_item_3: {
                if (currentIndex != 2) {
                    currentIndex = 2;
                    setFooter(currentIndex);
                    systemFragment.refresh();
                    setRightText("清空", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showCleanDialog();
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * 点击切换Fragment
     *
     * @param index
     */
    public void setFooter(int index) {
        // All indicators and labels are reset before the chosen one is highlighted, so exactly one
        // tab looks selected for indices 0 to 2. Any other index leaves all tabs unselected and
        // the fragments as they were.
        v_item_1.setVisibility(View.INVISIBLE);
        v_item_2.setVisibility(View.INVISIBLE);
        v_item_3.setVisibility(View.INVISIBLE);
        tv_item_1.setTextColor(getResources().getColor(R.color.item_my_text));
        tv_item_2.setTextColor(getResources().getColor(R.color.item_my_text));
        tv_item_3.setTextColor(getResources().getColor(R.color.item_my_text));
        switch (index) { // 跳转到当前tab页
            case 0: {
                getSupportFragmentManager().beginTransaction()
                        .show(letterFragment).hide(dynamicFragment)
                        .hide(systemFragment)
                        .commit();
                v_item_1.setVisibility(View.VISIBLE);
                tv_item_1.setTextColor(getResources().getColor(R.color.item_my_sel));
            }
            break;
            case 1: {
                getSupportFragmentManager().beginTransaction()
                        .hide(letterFragment).show(dynamicFragment)
                        .hide(systemFragment).commit();
                v_item_2.setVisibility(View.VISIBLE);
                tv_item_2.setTextColor(getResources().getColor(R.color.item_my_sel));
            }
            break;
            case 2: {
                getSupportFragmentManager().beginTransaction().hide(letterFragment)
                        .hide(dynamicFragment).show(systemFragment)
                        .commit();
                v_item_3.setVisibility(View.VISIBLE);
                tv_item_3.setTextColor(getResources().getColor(R.color.item_my_sel));
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示清空对话框
     */
    private void showCleanDialog() {
        if (mdialog == null) {
            mdialog = new Dialog(this, R.style.custom_dialog);
        }
        // Content view and button listeners are set again on each call, even when the dialog
        // object is reused.
        mdialog.setContentView(R.layout.clean_msg_dialog);
        Button sure = (Button) mdialog.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog and then clears the tab selected at that moment.
                mdialog.dismiss();
                clean();
            }
        });
        Button quxiao = (Button) mdialog.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        mdialog.show();
    }

    public void clean() {
        // Picks the fragment by currentIndex at confirm time; the null checks skip a tab whose
        // fragment reference is missing.
        if (currentIndex == 0 && letterFragment != null) {
            letterFragment.clean();
        } else if (currentIndex == 1 && dynamicFragment != null) {
            // 动态消息不支持清空
        } else if (currentIndex == 2 && systemFragment != null) {
            systemFragment.clean();
        }
    }
}

/*
 * Presents the settings screen and routes every row click through one onClick switch on the view
 * ID. Binding accounts, changing the password and sending feedback need a logged-in user, and
 * otherwise open the login selector. The other rows open their screens directly or act in place.
 * Clearing the cache asks for confirmation in a reused dialog. Rating opens a market details page
 * for this package, preferring one particular store app when it is installed, and the logout
 * button is hidden while LoginUserProvider reports no active login.
 */
package com.zenrevik.pets.my;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.engin.RemoteLogin;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置Activity
 */
public class SettingActivity extends BaseActivity implements
        View.OnClickListener {
    private Dialog mdialog;
    private RelativeLayout rl_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_setting);
        initTitle();
        initView();
    }

    private void initTitle() {
        onBack();
        setMyTitle("设置");
    }

    // 初始化控件
    private void initView() {
        findViewById(R.id.rl_number_bound).setOnClickListener(this);
        findViewById(R.id.rl_revise_password).setOnClickListener(this);
        findViewById(R.id.rl_skin).setOnClickListener(this);
        findViewById(R.id.rl_message).setOnClickListener(this);
        rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
        rl_clear.setOnClickListener(this);
        findViewById(R.id.rl_idear).setOnClickListener(this);
        findViewById(R.id.rl_grade).setOnClickListener(this);
        findViewById(R.id.rl_about_us).setOnClickListener(this);
        Button btn_setting_quit = (Button) findViewById(R.id.btn_setting_quit);
        // Only the visibility changes; the click listener is still attached below.
        if (!LoginUserProvider.currentStatus) {
            btn_setting_quit.setVisibility(View.GONE);
        }
        btn_setting_quit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // For the guarded rows, a null getUser_2() is treated as not logged in.
        switch (view.getId()) {
            case R.id.rl_number_bound:// 绑定第三方账号：未登陆跳转登陆
                if (getUser_2() != null) {
                    startIntent(SettingActivity.this, BindAccountActivity.class);
                } else {
                    toLogin();
                }
                break;
            case R.id.rl_revise_password:// 修改密码：未登陆跳转登陆
                if (getUser_2() != null) {
                    startIntent(SettingActivity.this, ModifyPasswordActivity.class);
                } else {
                    toLogin();
                }
                break;
            case R.id.rl_skin:// 皮肤中心
                startIntent(SettingActivity.this, SkinCenterActivity.class);
                break;
            case R.id.rl_message:// 消息设置
                startIntent(SettingActivity.this, MsgSettingActivity.class);
                break;
            case R.id.rl_clear:// 清除缓存
                cleanMemory();
                break;
            case R.id.rl_idear:// 意见反馈，未登录跳转登录
                if (getUser_2() != null) {
                    startIntent(SettingActivity.this, FeedBackActivity.class);
                } else {
                    toLogin();
                }
                break;
            case R.id.rl_grade:// 给个好评
                toGrade();
                break;
            case R.id.rl_about_us:// 关于我们
                startIntent(SettingActivity.this, AboutUsActivity.class);
                break;
            case R.id.btn_setting_quit:// 退出登录
                exitLogin();
                break;
            default:
                break;
        }
    }

    private void exitLogin() {
        // Hands the logout to RemoteLogin with this activity and true, then closes the settings
        // screen.
        RemoteLogin remoteLogin = new RemoteLogin();

        remoteLogin.remoteLoginToDo(this, true);
        finish();
    }

    private void toGrade() {
        try {
            // When that store is installed, the intent is pinned to its search-distribution
            // activity with the same market URI; otherwise any handler of market URIs may open it,
            // started as a new task.
            if (isAvilible(this, "com.qihoo.appstore")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                ComponentName cn = new ComponentName("com.qihoo.appstore", "com.qihoo.appstore.activities.SearchDistributionActivity");
                intent.setComponent(cn);
                intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
                startActivity(intent);
            } else {
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("不能打开应用市场");
        }
    }

    //清除缓存
    private void cleanMemory() {
        // One dialog is created lazily and reused; its content view and button listeners are set
        // again on every open.
        if (mdialog == null) {
            mdialog = new Dialog(this, R.style.custom_dialog);
        }
        mdialog.setContentView(R.layout.clean_msg_dialog);
        Button sure = (Button) mdialog.findViewById(R.id.sure);
        ((TextView) mdialog.findViewById(R.id.tv_content)).setText("确定要清除缓存嘛？");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
                // The clearing is posted to rl_clear, so it runs on the UI thread 2000 ms after
                // the dialog closes, and the success toast follows it there.
                rl_clear.postDelayed(new Runnable() {
                    public void run() {
                        // 从内存中清除
                        ImageLoaderUtils.getImageLoader().clearMemoryCache();
                        // sd卡缓存中清除
                        ImageLoaderUtils.getImageLoader().clearDiskCache();

                        showToast("成功");
                    }
                }, 2000);
            }
        });
        Button quxiao = (Button) mdialog.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mdialog.dismiss();
            }
        });
        mdialog.show();
    }
    //判断指定包名是否 已经安装
    public boolean isAvilible(Context context, String packageName) {
// 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
// 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
// 用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
// 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            // Collects every installed package name and then checks membership; a null package
            // list yields false.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }
    /**
     * Opens the login selector for the settings rows that need a logged-in user.
     */
    public void toLogin() {
        startIntent(SettingActivity.this, LoginSelectorActivity.class);
    }
}

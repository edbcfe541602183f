/*
 * Shows the user agreement screen: after the orange status bar and title, a WebView with
 * JavaScript enabled loads the page address returned by HttpUtils.serverUrl.
 */
package com.zenrevik.pets.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;

public class AboutUsServiceActivity extends BaseActivity {

    private WebView webViewSrevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.about_us_service_activity);
        initTitle();
        initView();
    }
    private void initTitle() {
        onBack();
        setMyTitle("用户协议");
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        webViewSrevice = (WebView) findViewById(R.id.wv_about_service);
        webViewSrevice.getSettings().setJavaScriptEnabled(true);
        // UTF-8 is the fallback encoding for pages that don't declare their own charset.
        webViewSrevice.getSettings().setDefaultTextEncodingName("UTF-8");
        webViewSrevice.loadUrl(com.zenrevik.pets.utils.HttpUtils.serverUrl("http://203.0.113.10:8111/app/about/detail"));
    }
}

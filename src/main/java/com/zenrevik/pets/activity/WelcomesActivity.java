/*
 * Runs a splash screen that shows a picture supplied by the server, fades it out, and then sends
 * the user to login or home. onCreate starts getIndexImage, and both its success and failure
 * callbacks call initImageAnim, which starts the fade and moves on to initNet. Below API 23,
 * initNet calls getNetData directly; from API 23 it goes through the base class permission step,
 * and the haveDoPermission override resumes from there. getNetData fetches a value and stores it
 * in dbUtils only when none is stored yet. Each of its paths ends in sendMessages, which posts
 * TOHOME with a 1500 ms delay for the handler to act on.
 */
package com.zenrevik.pets.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.d3rich.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.ApplicationUtils;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.db.DBUtils;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomesActivity extends BaseActivity {

    /**
     * Message code that sendMessages posts and onDestroy withdraws.
     */
    protected static final int TOHOME = 101;
    private DisplayImageOptions options;
    private ImageView image;
    private DBUtils dbUtils;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Runs on the main thread when TOHOME arrives. With no user from getUser_2 it opens
     * LoginSelectorActivity with isGoHome set, otherwise HomeActivity, and it finishes the splash
     * in both cases so Back does not return to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case TOHOME:
                    if (getUser_2() == null) {
                        Intent intent = new Intent(WelcomesActivity.this,
                                LoginSelectorActivity.class);
                        // CLEAR_TOP drops any activities above an existing LoginSelectorActivity
                        // in the task rather than stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("isGoHome", true);
                        startActivity(intent);
                        finish();
                    } else {
                        startActivity(new Intent(WelcomesActivity.this,
                                HomeActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome);

        // initParams must run before getIndexImage, because the response callback uses options and
        // image.
        initParams();

        dbUtils = new DBUtils(this);

        getIndexImage();
    }

    /**
     * @description 初始化变量
     */
    private void initParams() {
        options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.wel_page,
                false);
        image = (ImageView) findViewById(R.id.image);

    }

    /**
     * Whatever the reply, whether a non-OK status, a JSON error or a failed request, initImageAnim
     * is still called, so the splash sequence moves on.
     */
    public void getIndexImage() {
        String url = "http://203.0.113.1:8111/app/setting/ad";

        HttpUtils.get(url, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                if (ParserUtils.isOK(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject object = jsonObject.getJSONObject("data");
                        String url = object.getString("pic");
                        imageLoader.displayImage(url, image, options);


                    } catch (Exception e) {
                        HLog.printException(e);
                    }

                } else {
                    // A non-OK reply only shows the server message as a toast; the fade and
                    // routing still follow.
                    showToast(ParserUtils.getMsg(json));
                }

                initImageAnim();

            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                initImageAnim();

            }
        });
    }


    /**
     * The fade runs for 2000 ms from opaque to transparent, but initNet is called at once, so the
     * next step does not wait for the fade to finish.
     */
    private void initImageAnim() {
        AnimationSet animationset = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(2000);
        animationset.addAnimation(alphaAnimation);
        image.startAnimation(animationset);

        initNet();
    }


    public void initNet() {

        // From API 23 the base class permission step is given code array {2}, and getNetData then
        // runs from haveDoPermission; older versions call it directly.
        if (Build.VERSION.SDK_INT >= 23) {

            Integer[] intege = {2};

            permissionsRelated(intege);
        } else {
            getNetData();
        }

    }

    @Override
    protected void haveDoPermission() {
        super.haveDoPermission();
        getNetData();
    }

    private void getNetData() {
        // A value already stored in dbUtils skips the request and goes straight to the delayed
        // routing.
        if (StringUtils.notNull(dbUtils.getString())) {
            sendMessages();
        } else {
            RequestParams params = new RequestParams();
            // If reading the IMEI or IP throws, the error is only printed, and the request still
            // goes out with the parameters put so far plus fMac and appId.
            try {
                params.put("fDeviceId", "android" + ApplicationUtils.getImei(this));
                params.put("fDeviceIp", ApplicationUtils.getIPAddress(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("fMac", ApplicationUtils.getMacAddress());
            params.put("appId", "NjM1NYW5kcm9pZFBldDEuMA=Tk2MzM");
            String url = "http://203.0.113.1:8082/customer/sms/smsSignature.do";
            HttpUtils.post(url, params, new BaseResponseHandler() {

                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The returned data is saved only on state "1" and only if nothing is
                        // stored yet, so an existing value is not overwritten; routing follows in
                        // every path.
                        if ("1".equals(jsonObject.optString("state"))) {
                            if (StringUtils.isNull(dbUtils.getString())) {
                                dbUtils.saveString(jsonObject.getString("data"));
                            }
                        }
                        sendMessages();
                    } catch (JSONException e) {
                        HLog.printException(e);
                        sendMessages();
                    }
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    sendMessages();

                }
            });
        }
    }

    private void sendMessages() {
        Message msg = Message.obtain();
        msg.what = TOHOME;
        handler.sendMessageDelayed(msg, 1500);
    }

    @Override
    protected void onDestroy() {
        // Withdrawing a pending TOHOME keeps the handler from opening another screen after this
        // one is destroyed.
        handler.removeMessages(TOHOME);
        super.onDestroy();
    }
}

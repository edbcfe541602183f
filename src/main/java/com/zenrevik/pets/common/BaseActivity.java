/*
 * Base for the app's FragmentActivity screens. It gathers shared behaviour that subclasses call
 * after setting their layout: status bar tinting, a common title bar found by fixed view ids, one
 * reusable toast and a lazily built progress dialog. BaseResponseHandler ties HTTP calls to that
 * dialog and sends login-expiry codes to RemoteLogin before any subclass callback runs.
 * checkVersion uses that handler to compare version codes, and permissionsRelated goes through
 * PermissionCompat to the overridable haveDoPermission.
 */
package com.zenrevik.pets.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.UpdateInfo;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.engin.RemoteLogin;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.StringUtils;
import com.zenrevik.pets.utils.ToastUtils;
import com.zenrevik.pets.utils.permission.PermissionCompat;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {

    public static final int REFRSH = 500;
    public static final int LOAD_MORE = 501;

    /**
     * Built on the first showProgressDialog and reused afterwards; onDestroy dismisses it.
     */
    protected NetDialog netDialog;
    /**
     * Holds the last toast so a new one can cancel it, leaving at most one toast from this
     * activity on screen.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HLog.i("activity", "this=" + this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }

    public void setStatusBarTintResource(int res) {
        // A resource id of 0 means no tint and leaves the window untouched. On API 19 and later
        // the status bar is made translucent before the tint manager is built, because the manager
        // reads the window flags when it is constructed.
        if (res != 0) {
            if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentStatus(true);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(res);
        }
    }

    /**
     * Same as the one-argument form using R.color.orange_color, but without the zero check.
     */
    public void setStatusBarTintResource() {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.orange_color);

    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is toggled: OR sets it, AND with its complement clears
        // it, and other window flags keep their values. setAttributes is needed for the change to
        // apply.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }


    public UserInfo getUser_2() {
        // Each call asks LoginUserProvider again; callers such as checkVersion must handle a null
        // result when nobody is logged in.
        return LoginUserProvider.getUser(BaseActivity.this);
    }

    public void setMyTitle(String title) {
        // Title bar helpers look up views by fixed ids and do nothing when the layout lacks them,
        // so they only work after setContentView with a layout that includes the shared title bar.
        TextView tv_title = (TextView) findViewById(R.id.tv_base_title);
        if (tv_title != null)
            tv_title.setText(title);
    }

    public void onBack() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_base_back);
        // Makes the back image call finish(); onBack(listener) replaces this handler, and hideBack
        // removes the image from the layout.
        if (iv_back != null)
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
    }

    public void hideBack() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_base_back);
        if (iv_back != null)
            iv_back.setVisibility(View.GONE);
    }

    public void onBack(View.OnClickListener listener) {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_base_back);
        if (iv_back != null)
            iv_back.setOnClickListener(listener);
    }

    /**
     * The right slot shows either text or an image: showing the text hides iv_base_right, and
     * setRightImage does the reverse.
     */
    public void setRightText(String text) {

        TextView tv_right = (TextView) findViewById(R.id.tv_base_right);
        if (tv_right != null) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(text);
        }
        ImageView iv_right = (ImageView) findViewById(R.id.iv_base_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.GONE);
        }
    }

    public void setRightText(String text, View.OnClickListener clickListener) {

        TextView tv_right = (TextView) findViewById(R.id.tv_base_right);
        if (tv_right != null) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(text);
            tv_right.setOnClickListener(clickListener);
        }
        ImageView iv_right = (ImageView) findViewById(R.id.iv_base_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.GONE);
        }
    }

    public TextView getRightText() {
        // Getting the view also makes it visible; returns null when the layout has no
        // tv_base_right.
        TextView tv_right = (TextView) findViewById(R.id.tv_base_right);
        if (tv_right != null) {
            tv_right.setVisibility(View.VISIBLE);
            return tv_right;
        }
        return null;
    }

    public void setRightTextColor(int color) {
        TextView tv_right = (TextView) findViewById(R.id.tv_base_right);
        if (tv_right != null) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setTextColor(color);

        }
    }

    public void setRightImage(int imageResId) {
        ImageView iv_right = (ImageView) findViewById(R.id.iv_base_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageDrawable(getResources().getDrawable(imageResId));
        }
        TextView tv_right = (TextView) findViewById(R.id.tv_base_right);
        if (tv_right != null) {
            tv_right.setVisibility(View.GONE);
        }
    }

    public void setRightImage(int imageResId, View.OnClickListener clickListener) {
        ImageView iv_right = (ImageView) findViewById(R.id.iv_base_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageDrawable(getResources().getDrawable(imageResId));
            iv_right.setOnClickListener(clickListener);
        }
        TextView tv_right = (TextView) findViewById(R.id.tv_base_right);
        if (tv_right != null) {
            tv_right.setVisibility(View.GONE);
        }
    }

    public void startIntent(Context context, Class<?> cls) {
        Intent intent = new Intent();
        // With FLAG_ACTIVITY_CLEAR_TOP, if cls is already in the task, the activities above it are
        // finished instead of a new copy being stacked on top. The given context starts it, not
        // necessarily this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    public void showToast(String text) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity's; the toast is cancelled afterwards.
        hideProgressDialog();
        super.onDestroy();
        if (toast != null)
            toast.cancel();
    }

    public void showProgressDialog() {
        if (netDialog == null)
            netDialog = new NetDialog(BaseActivity.this);
        netDialog.show();

    }

    public void hideProgressDialog() {

        // Any exception from dismiss, for example when the window is already detached, is only
        // printed, so teardown continues.
        try {
            if (netDialog != null && netDialog.isShowing())
                netDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Runs on every ACTION_DOWN, and the event is always passed on afterwards, so the
            // touched view still gets it and a tapped EditText can bring the keyboard back.
            // HIDE_NOT_ALWAYS leaves in place a keyboard that was shown with SHOW_FORCED.
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏软键盘
     */
    public void hideInputWindow(EditText t5) {
        // Flag 0 hides the keyboard whether it was opened implicitly or explicitly; t5 must be
        // non-null.
        InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(t5.getWindowToken(), 0);

    }

    /**
     * An inner, non-static class, so each handler uses its enclosing activity's dialog and toast.
     * Subclasses implement only onDataSuccess and onDataFailure and receive the raw response bytes
     * to parse themselves.
     */
    abstract public class BaseResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A fixed failure toast is shown here for transport failures, so onDataFailure
            // implementations need not show one.
            showToast("网络访问未成功");
            hideProgressDialog();
            onDataFailure(statusCode, headers, responseBody, error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            hideProgressDialog();
            String ret = new String(responseBody);
            HLog.i("base", "ret=" + ret);
            try {
                JSONObject jsonObject = new JSONObject(ret);
                // optString yields an empty string when code is absent, so bodies without it go on
                // to onDataSuccess.
                String code = jsonObject.optString("code");
                // Codes 99 and 98 are handled alike: RemoteLogin takes over and neither subclass
                // callback runs, so the calling screen gets no result.
                if ("99".equals(code)) {
                    new RemoteLogin().remoteLoginToDo(BaseActivity.this, false);

                    return;
                }
                if ("98".equals(code)) {
                    new RemoteLogin().remoteLoginToDo(BaseActivity.this, false);
                    return;
                }
            } catch (JSONException e) {
                // A body that is not a JSON object goes to onDataFailure with the JSONException,
                // but unlike onFailure, no toast is shown.
                e.printStackTrace();
                onDataFailure(statusCode, headers, responseBody, e);
                return;
            }
            onDataSuccess(statusCode, headers, responseBody);

        }

        public abstract void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody);

        public abstract void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
    }



    /**
     * silent only suppresses the no-update toast; the progress dialog and failure toast from
     * BaseResponseHandler still appear.
     */
    public void checkVersion(final boolean silent) {
        RequestParams params = new RequestParams();
        // Parameters are added only for a logged-in user; otherwise the request is sent with none.
        if(getUser_2() != null) {
            params.put("uid", getUser_2().getId());
            params.put("key", getUser_2().getKey());
            params.put("version_no", ApplicationUtils.getVersion(this));
            params.put("app_type","android");
        }
        HttpUtils.get("http://203.0.113.1:8111/app/ver/check", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject root= new JSONObject(json);
                    // A missing data object throws and lands in the catch below; data without
                    // updateData means no update is offered.
                    if (!root.getJSONObject("data").has("updateData")) {
                        if(!silent) ToastUtils.show(getApplicationContext(), getString(R.string.update_noupdate));
                    } else {
                        UpdateInfo info = JSON.parseObject(root.getJSONObject("data").getJSONObject("updateData").toString(), UpdateInfo.class);
                        // When both codes are present, the forced threshold is checked first.
                        // Example: with installed code 12, compulsion 10 and verCode 15, 12 < 10
                        // fails and 12 < 15 holds, so the update uses the server's force status.
                        // Installed 8 gets a forced update, and installed 15 gets none.
                        if (StringUtils.notNull(info.getCompulsionVerCode()) && StringUtils.notNull(info.getVerCode())) {
                            if (ApplicationUtils.getVersionCode(BaseActivity.this) < Integer.parseInt(info.getCompulsionVerCode())) {
                                // 强制更新
                                UpdateAPK m_InstallWizard = new UpdateAPK(BaseActivity.this, info.getUpdate_url(), info.getUpdate_content(), true);
                                m_InstallWizard.doNewVersionUpdate(0);
                            } else if (ApplicationUtils.getVersionCode(BaseActivity.this) < Integer.parseInt(info.getVerCode())) {
                                UpdateAPK m_InstallWizard = new UpdateAPK(BaseActivity.this, info.getUpdate_url(), info.getUpdate_content(), info.isForceStatus());
                                m_InstallWizard.doNewVersionUpdate(0);
                            }
                        } else {
                            // 服务器传过来的数据不对。
                            if (info.getStatus() != 0) {
                                // 提示更新
                                UpdateAPK m_InstallWizard = new UpdateAPK(BaseActivity.this, info.getUpdate_url(), info.getUpdate_content(), false);
                                // Without both codes, any non-zero status offers an update that is
                                // never forced.
                                m_InstallWizard.doNewVersionUpdate(0);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors, including non-numeric version codes from Integer.parseInt, are
                    // printed and otherwise ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });


    }


    /**
     * 权限处理
     */
    protected void permissionsRelated(Integer[] permiss) {
        permissions(permiss);
    }

    /**
     * 开启权限
     */
    private void permissions(Integer[] permiss) {
        //可能权限所属权限组已经放开就走此方法
        try {
            PermissionCompat mPermissionCompat = new PermissionCompat();
            // When PermissionCompat reports back, haveDoPermission runs; it does nothing unless a
            // subclass overrides it.
            mPermissionCompat.setRequestBack(new PermissionCompat.RequestCallBack() {

                @Override
                public void requsetBack() {
                    haveDoPermission();
                }
            });
            mPermissionCompat.openAuthority(BaseActivity.this, permiss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限申请成功后
     */
    protected void haveDoPermission() {

    }


}

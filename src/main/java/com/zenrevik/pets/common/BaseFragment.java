/*
 * Base class for fragments. It keeps the host Activity from onAttach, shows toasts and a reused
 * loading dialog, and requests permissions through PermissionCompat, calling the overridable
 * haveDoPermission hook when the request reports back. The inner BaseResponseHandler ties each
 * HTTP request to that dialog: it shows the dialog on start and hides it on every outcome.
 * Successful bodies are checked as JSON first, and a code of "99" hands off to RemoteLogin instead
 * of reaching the subclass.
 */
package com.zenrevik.pets.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.zenrevik.pets.UIApplication;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.engin.RemoteLogin;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.permission.PermissionCompat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach and null before that, which is why showToast and showProgressDialog check
     * it.
     */
    protected Activity mActivity;

    public static final int REFRSH = 500;
    public static final int LOAD_MORE = 501;

    /**
     * Built lazily on the first showProgressDialog call and reused afterwards, so repeated
     * requests show the same dialog instead of stacking new ones.
     */
    private NetDialog netDialog;

    private Toast toast;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HLog.i("fragment", "this=" + getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }

    /**
     * 切换Activity
     */
    public void startIntent(Context context, Class<?> cls) {
        Intent intent = new Intent();
        // With CLEAR_TOP, if cls is already in the back stack, the activities above it are
        // finished and it comes forward instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    /**
     * 显示Toast消息
     */
    public void showToast(String s) {
        if (toast != null) {
            toast.cancel();
        }
        if (mActivity != null) {
            // Duration 0 is Toast.LENGTH_SHORT. When the fragment is not attached, the message is
            // dropped, but any previous toast has still been cancelled.
            toast = Toast.makeText(mActivity, s, 0);
            toast.show();
        }
    }


    public UserInfo getUser() {
        return LoginUserProvider.getUser(mActivity);
    }

    /**
     * 显示正在加载数据的Dialog
     */
    public void showProgressDialog() {
        // Only the first call picks the context, so a dialog created before attach keeps the
        // application context even after the fragment attaches.
        if (netDialog == null) {

            if (mActivity != null) {
                netDialog = new NetDialog(mActivity);
            } else {
                netDialog = new NetDialog(UIApplication.getInstance().getApplicationContext());//使用全局的context
            }
        }
        //显示Dialog
        netDialog.show();
    }

    /**
     * 隐藏加载数据的Dialog
     */
    public void hideProgressDialog() {
        try {
            if (netDialog != null && netDialog.isShowing()) {
                netDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏系统键盘
     */
    public void hideInputWindow(EditText et) {
        // This uses getActivity() rather than mActivity, so it needs the fragment to be attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * 子类可同此方法获取权限
     */
    protected void permissionsRelated(Integer[] permiss) {
        permissions(permiss);
    }


    private void permissions(Integer[] permiss) {
        try{
            PermissionCompat permissionCompat = new PermissionCompat();
            permissionCompat.setRequestBack(new PermissionCompat.RequestCallBack() {
                @Override
                public void requsetBack() {
                    haveDoPermission();
                }
            });
            permissionCompat.openAuthority(mActivity, permiss);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void haveDoPermission() {

    }




    /**
     * Non-static inner class so its callbacks can reach this fragment's dialog and toast helpers;
     * subclasses supply only onDataSuccess and onDataFailure.
     */
    public abstract class BaseResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog();
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The toast and hide run before the subclass callback, so onDataFailure always sees
            // the dialog already dismissed.
            showToast("网络访问未成功");
            hideProgressDialog();
            onDataFailure(statusCode, headers, responseBody, error);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try{
                // The body is parsed only to read code; the raw bytes, not the JSONObject, are
                // what reach onDataSuccess.
                JSONObject jObject = new JSONObject(new String(responseBody));
                String code = jObject.optString("code");
                // Code "99" short-circuits: the dialog is hidden, RemoteLogin takes over, and
                // neither onDataSuccess nor onDataFailure runs.
                if ("99".equals(code)){
                    hideProgressDialog();
                    new RemoteLogin().remoteLoginToDo(mActivity,false);
                    return;
                }
            }catch(JSONException e){
                // A body that is not a JSON object goes to onDataFailure with the JSONException as
                // the error.
                e.printStackTrace();
                showToast("Json解析异常");
                hideProgressDialog();
                onDataFailure(statusCode, headers, responseBody, e);
                return;
            }
            String ret = new String(responseBody);
            HLog.i("base ret=", ret);
            onDataSuccess(statusCode, headers, responseBody);
            hideProgressDialog();
        }

        public abstract void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody);

        public abstract void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
    }

}

/*
 * Base for the app's custom dialogs, using the custom_dialog theme by default and keeping the
 * creating context for toasts, a lazily built progress dialog and user lookup. Its
 * BaseResponseHandler follows the activity version with three differences: only code 99 triggers
 * RemoteLogin, a JSON parse error shows its own toast, and the progress dialog is hidden only
 * after onDataSuccess returns.
 */
package com.zenrevik.pets.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.engin.RemoteLogin;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDialog extends Dialog {

    protected Context context;
    private NetDialog netDialog;
    private Toast toast;

    public BaseDialog(Context context) {
        this(context, R.style.custom_dialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    public void startIntent(Context context, Class<?> cls) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    public void showToast(String text) {
        if (toast != null)
            toast.cancel();
        // Nothing is shown when the dialog was built with a null context.
        if (context != null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    abstract public class BaseResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            showToast("网络访问未成功");
            hideProgressDialog();
            onDataFailure(statusCode, headers, responseBody, error);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                String code = jsonObject.optString("code");
                if ("99".equals(code)) {
                    hideProgressDialog();
                    // context is cast to Activity here, so a handler used from a dialog built on a
                    // non-Activity context fails with ClassCastException on code 99.
                    new RemoteLogin().remoteLoginToDo((Activity) context, false);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("Json解析异常");
                hideProgressDialog();
                onDataFailure(statusCode, headers, responseBody, e);
                return;
            }

            // The progress dialog stays visible while onDataSuccess runs and is hidden after it
            // returns.
            onDataSuccess(statusCode, headers, responseBody);
            hideProgressDialog();
        }

        public abstract void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody);

        public abstract void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
    }


    public UserInfo getUser() {
        return LoginUserProvider.getUser(context);
    }

    public void showProgressDialog() {
        // Built on first use with the stored context and reused afterwards.
        if (netDialog == null)
            netDialog = new NetDialog(context);
        netDialog.show();
    }


    public void hideProgressDialog() {
        // Unlike the activity version, exceptions from dismiss are not caught here.
        if (netDialog != null && netDialog.isShowing())
            netDialog.dismiss();
    }

}

/*
 * Abstract base for async JSON HTTP callbacks whose parsed body is a BaseJson subtype. Callers can
 * chain the two setters before passing the handler to a request, to set the loading-dialog flag
 * and the Context. onSuccess reads the response code only when a parsed response exists. onFailure
 * does nothing here. onStart and onFinish pass straight through to the superclass.
 */
package com.zenrevik.pets.utils;

import android.content.Context;

import com.d3rich.android.http.BaseJsonHttpResponseHandler;
import com.zenrevik.pets.bean.BaseJson;

import org.apache.http.Header;

/**
 *
 * HttpResponseHandler处理类.
 */
public abstract class BaseJsonHandler<T extends BaseJson> extends BaseJsonHttpResponseHandler<T> {
    private Context mContext;
    /**
     * 是否有正在加载中的ProDialog
     */
    protected boolean isloadProgrss = false;

    /**
     * 设置一个加载中的ProDialog
     */
    public BaseJsonHandler<T> setisLoadingProgress(boolean isloadProgrss) {
        // Returns this so the call can be chained with setContext.
        this.isloadProgrss = isloadProgrss;
        return this;
    }

    public BaseJsonHandler<T> setContext(Context mContext) {
        this.mContext = mContext;
        return this;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                          T response) {
        if (response != null && "99".equals(response.getCode())) {
            if (mContext != null) {

            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                          T errorResponse) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}

/*
 * Loading dialog with a fixed style and layout. Touches outside it do not dismiss it, but the back
 * key still can by default.
 */
package com.zenrevik.pets.common;

import android.app.Dialog;
import android.content.Context;

import com.zenrevik.pets.R;

/**
 * 网络请求时的加载框
 */
public class NetDialog extends Dialog {

    public NetDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}

/*
 * Shows short toasts, either with the given text or with a fixed message saying the network is
 * unavailable.
 */
package com.zenrevik.pets.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showNoNet(Context context) {
        show(context, "网络不可用，请检查网络");
    }
}

/*
 * Debug-gated logging and toast helpers: when the static flag is false, every method here does
 * nothing. i and e split long messages into 4000-character pieces so each Log call stays within
 * that length.
 */
package com.zenrevik.pets.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class HLog {

    private final static int MAX_LOG_SIZE = 4000;
    /**
     * Process-wide and off by default, so nothing is logged until setDug(true) is called.
     */
    private static boolean DUG = false;

    public static void setDug(boolean isDut) {
        DUG = isDut;
    }

    public static void i(String tag, String msg) {
        if (DUG) {
            // The loop runs length/4000 + 1 times. A 9000-character message logs [0,4000),
            // [4000,8000) and [8000,9000).
            for (int i = 0; i <= msg.length() / MAX_LOG_SIZE; i++) {
                int start = (i * MAX_LOG_SIZE);
                int end = (i + 1) * MAX_LOG_SIZE;
                end = end > msg.length() ? msg.length() : end;
                Log.i(tag, msg.substring(start, end));
            }
        }
    }

    public static void e(String tag, String msg) {
        if (DUG) {
            for (int i = 0; i <= msg.length() / MAX_LOG_SIZE; i++) {
                int start = (i * MAX_LOG_SIZE);
                int end = (i + 1) * MAX_LOG_SIZE;
                end = end > msg.length() ? msg.length() : end;
                Log.e(tag, msg.substring(start, end));
            }
        }
    }

    public static void showToast(Context context, String msg) {
        if (DUG) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param e print error
     */
    public static void printException(Exception e) {
        if (DUG) {
            e.printStackTrace();
        }
    }


}

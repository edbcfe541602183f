/*
 * Static wrappers around JPushInterface that start push, bind the device alias to a user code,
 * clear that alias, and pause, resume or query delivery. TagResultJPushReceiver calls regWithAlias
 * again when an alias bind fails.
 */
package com.zenrevik.pets.jpush;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushManager {

    public static void regWithAlias(Context mContext, String userCode){
        int sequence;
        try {
            // userCode is also used as the request sequence, so it must be numeric. For example,
            // "abc" throws NumberFormatException, which is caught, and no alias is set.
            sequence = Integer.parseInt(userCode);
            JPushInterface.setAlias(mContext, sequence, userCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void regWithNullAlias(Activity mContext) {
        try {
            // A sequence of -1 with an empty alias unbinds the device from any user.
            JPushInterface.setAlias(mContext.getApplicationContext(), -1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopPush(Context mContext) {
        JPushInterface.stopPush(mContext);
    }

    public static void resumePush(Context mContext){
        JPushInterface.resumePush(mContext);
    }

    public static boolean isPushStopped(Context mContext){
        return JPushInterface.isPushStopped(mContext);
    }

    public static void init(Context context) {
        JPushInterface.setDebugMode(false); // 关闭调试日志
        JPushInterface.init(context); // 初始化 JPush
    }
}

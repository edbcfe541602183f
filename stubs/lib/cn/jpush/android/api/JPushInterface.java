/*
 * Stand-in for the JPush push client: no push service can be reached, so the client only keeps on
 * the device what it is given (the alias, stopped or not, in the "jpush" SharedPreferences) and
 * answers setAlias the way the service does: a broadcast with action RECEIVE_MESSAGE to this
 * package, which the JPushMessageReceiver registered for it in the manifest gets on the main
 * looper as onAliasOperatorResult. Messages and notification taps would come to the app's
 * receiver as broadcasts with ACTION_MESSAGE_RECEIVED / ACTION_NOTIFICATION_OPENED and EXTRA_EXTRA.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** JPushMessageReceiver 在清单里登记的 action */
    private static final String RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /** 空别名即清除别名 */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        Intent intent = new Intent(RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("alias", alias);
        intent.putExtra("sequence", sequence);
        context.sendBroadcast(intent);
    }
}

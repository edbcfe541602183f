/*
 * Stand-in for the JPush push client's result receiver: a BroadcastReceiver (registered in the
 * manifest for cn.jpush.android.intent.RECEIVE_MESSAGE) that turns the client's alias answer into
 * onAliasOperatorResult. The client has no tag operations, so the tag callbacks are never called.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        onAliasOperatorResult(context, new JPushMessage(intent.getStringExtra("alias"),
                intent.getIntExtra("sequence", 0), 0));
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}

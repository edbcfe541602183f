/*
 * Handles JPush broadcasts. A custom message carries a JSON "type", which refreshes whichever
 * message screens are open, if the matching preference allows it. Opening a notification starts
 * MyMessageActivity when a user is found, or the login selector when none is. Both paths read
 * on/off preferences that default to true.
 */
package com.zenrevik.pets.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.my.ChatActivity;
import com.zenrevik.pets.my.MyMessageActivity;
import com.zenrevik.pets.my.fragment.MyDynamicMessageFragment;
import com.zenrevik.pets.my.fragment.MyPrivateLetterFragment;
import com.zenrevik.pets.my.fragment.MySystemMessageFragment;
import com.zenrevik.pets.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Saved at the start of each onReceive and used by handleResult and toLogin within that same
     * call.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
            /**
             *type 1 私信     2 动态     3 系统
             */
            String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
            handleResult(json);
        }
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
            // Opening a notification does nothing unless "is_new_news" is on (the default).
            if(SharedUtils.getBool(context,"is_new_news",true)) {
                Intent messageIntent = new Intent();
                // NEW_TASK is required because a receiver's context is not an Activity.
                messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This instance is created only to read getUser_2. A null user sends the same
                // intent and flags to the login screen.
                MyMessageActivity activity = new MyMessageActivity();
                if (activity.getUser_2() != null) {
                    messageIntent.setClass(context, MyMessageActivity.class);
                    messageIntent.setAction("receiver");
                    context.startActivity(messageIntent);
                }else{
                    toLogin(messageIntent);
                }
            }
        }

    }
    private void handleResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String type = object.getString("type");
            /** type 1 私信 */
            if ("1".equals(type)) {
                // Type 1 refreshes the private-letter list only when its preference is on, but
                // refreshes an open chat in every case.
                if(SharedUtils.getBool(context,"is_news_private",true)) {
                    if (MyPrivateLetterFragment.getInstance() != null) {
                        MyPrivateLetterFragment.getInstance().refresh();
                    }
                }
                if (ChatActivity.getInstance() != null) {
                    ChatActivity.getInstance().refresh();
                }
            }
            // Only one type branch can match. A message without "type" throws a JSONException that
            // is caught, and nothing is refreshed.
            if ("2".equals(type)) {
                if(SharedUtils.getBool(context,"is_new_news",true)) {
                    if (MyDynamicMessageFragment.getInstance() != null) {
                        MyDynamicMessageFragment.getInstance().refresh();
                    }
                }
            } else if ("3".equals(type)) {
                if(SharedUtils.getBool(context,"is_system_notify",true)) {
                    if (MySystemMessageFragment.getInstance() != null) {
                        MySystemMessageFragment.getInstance().refresh();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reuses the caller's intent and flags. It does nothing if no broadcast has set context yet.
     */
    public void toLogin(Intent intent){
        if (context != null){
            intent.setClass(context,LoginSelectorActivity.class);
            context.startActivity(intent);
        }
    }


}

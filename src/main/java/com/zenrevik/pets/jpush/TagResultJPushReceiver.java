/*
 * Logs tag results and retries a failed alias bind at most once per failure. On a failed result it
 * registers the alias again from the logged-in user, falling back to the stored "UserInfo_id" if
 * reading the user throws.
 */
package com.zenrevik.pets.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zenrevik.pets.UIApplication;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.utils.SharedUtils;
import com.zenrevik.pets.utils.StringUtils;

public class TagResultJPushReceiver extends JPushMessageReceiver {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 别名设置失败后是否已重新设置过一次
     */
    private static boolean sAliasRetrying;

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        String tage = jPushMessage.toString();
        Log.d("TagResultJPushReceiver.class", tage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        String check = jPushMessage.toString();
        Log.d("TagResultJPushReceiver.class", check);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, final JPushMessage jPushMessage) {
        // Trace: a failure with no retry pending sets the flag and registers again. If that retry
        // also fails, the flag is already set, so the else branch clears it without another
        // attempt.
        if (jPushMessage.getErrorCode() != 0 && !sAliasRetrying) {
            sAliasRetrying = true;
            final Context mContext = UIApplication.getInstance().getApplicationContext();
            String userCode="";
            try {
                // The stored id is read first so the catch below can fall back to it.
                userCode = SharedUtils.getStr(mContext,"UserInfo_id","");
                UserInfo loginUser = LoginUserProvider.getUser(mContext);
                if (loginUser != null) {
                    JPushManager.regWithAlias(mContext, loginUser.getId());
                }
            } catch (Exception e) {
                if(StringUtils.notNull(userCode)) {
                    JPushManager.regWithAlias(mContext, userCode);
                }
                e.printStackTrace();
            }
        } else {
            // Reached on success or on a second failure in a row; either way the next failure may
            // retry again.
            sAliasRetrying = false;
        }

        super.onAliasOperatorResult(context, jPushMessage);
    }

}

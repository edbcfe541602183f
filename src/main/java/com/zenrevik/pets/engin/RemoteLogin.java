/*
 * Logs the user out locally by clearing the cached user and registering push with a null alias,
 * then opens LoginSelectorActivity.
 */
package com.zenrevik.pets.engin;

import android.app.Activity;
import android.content.Intent;

import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.jpush.JPushManager;

public class RemoteLogin {

	public void remoteLoginToDo(Activity activity, boolean isNormal) {
        LoginUserProvider.cleanData(activity);
        JPushManager.regWithNullAlias(activity);
        // 帐号在其他机器上登陆，重新跳转到登陆页
        Intent intent = new Intent(activity, LoginSelectorActivity.class);
        activity.startActivity(intent);
    }
}

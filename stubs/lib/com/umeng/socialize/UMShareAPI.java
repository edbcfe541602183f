/*
 * Stand-in for the Umeng social SDK's sign-in: no platform app can be reached, so the account a
 * platform signs in with is named by the system property pets.oauth.<SHARE_MEDIA name>, e.g.
 * -Dpets.oauth.WEIXIN=openid,nickname,avatarUrl (avatarUrl may be left out). Authorizing and
 * getting the profile then complete with that account, given under the keys of every platform
 * (openid, nickname, userName, screen_name, headimgurl, profile_image_url, and "result": a JSON
 * with id, screen_name, profile_image_url); with the property unset they call onError.
 * Deleting an authorization always completes. Callbacks come on the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, account(platform), listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, account(platform), listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_DELETE, new HashMap<String, String>(), listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 系统属性 pets.oauth.<平台> 指定的账号，没有时为 null */
    private static Map<String, String> account(SHARE_MEDIA platform) {
        String value = System.getProperty("pets.oauth." + platform.name());
        if (value == null || value.length() == 0) {
            return null;
        }
        String[] parts = value.split(",", 3);
        String openid = parts[0];
        String name = parts.length > 1 ? parts[1] : "";
        String avatar = parts.length > 2 ? parts[2] : "";
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", openid);
        data.put("nickname", name);
        data.put("userName", name);
        data.put("screen_name", name);
        data.put("headimgurl", avatar);
        data.put("profile_image_url", avatar);
        try {
            data.put("result", new JSONObject().put("id", openid).put("screen_name", name)
                    .put("profile_image_url", avatar).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    private static void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
            final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (data != null) {
                    listener.onComplete(platform, action, data);
                } else {
                    listener.onError(platform, action, new IllegalStateException("未设置系统属性 pets.oauth." + platform.name()));
                }
            }
        });
    }
}

/*
 * Keeps the logged-in UserInfo in a static field backed by the DoCacheUtils store under one key.
 * getUser loads it from the cache the first time and then serves the in-memory copy. setUser
 * replaces the in-memory user and by default writes it through with saveUserInfo, while cleanData
 * removes the cached entry and clears memory. currentStatus is a public flag these methods update
 * to show whether a user is present.
 */
package com.zenrevik.pets.engin;

import android.content.Context;

import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.utils.DoCacheUtils;

/**
 * 用户登陆信息
 */
public class LoginUserProvider {

    /**
     * Null until getUser finds a cached user or setUser is called; cleanData resets it to null.
     */
    private static UserInfo loginUser;
    public static boolean currentStatus = false;
    private static final String USER_TAG = "userInfo";

    public static UserInfo getUser(Context ctx) {
        if (loginUser == null) {
            try {
                // If the cache read throws, the error is only logged, loginUser stays null and
                // currentStatus keeps its previous value.
                loginUser = (UserInfo) DoCacheUtils.get(ctx).getAsObject(USER_TAG);
                if (loginUser != null) {
                    currentStatus = true;
                } else {
                    currentStatus = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            currentStatus = true;
        }
        return loginUser;
    }

    public static void setUser(Context ctx, UserInfo user, boolean saveDisk) {
        loginUser = user;
        if (saveDisk) {
            saveUserInfo(ctx);
        }
    }

    public static void setUser(Context ctx, UserInfo user) {
        setUser(ctx, user, true);
    }

    /**
     * 保存账号信息
     */
    public synchronized static boolean saveUserInfo(Context ctx) {
        boolean result = true;
        if (loginUser != null) {
            try {
                DoCacheUtils.get(ctx).put(USER_TAG, loginUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentStatus = true;
        } else {
            result = false;
            currentStatus = false;
        }
        return result;
    }

    /**
     * 清除用户信息
     */
    public static void cleanData(Context ctx) {
        try {
            DoCacheUtils.get(ctx).remove(USER_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginUser = null;
        currentStatus = false;
    }
}

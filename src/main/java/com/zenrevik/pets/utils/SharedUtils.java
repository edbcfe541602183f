/*
 * Reads and writes boolean and string values in one private preferences file named pets_config,
 * which is looked up again on every call.
 */
package com.zenrevik.pets.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {

    private static final String NAME = "pets_config";

    private static SharedPreferences getShared(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, boolean value) {
        // commit writes synchronously on the calling thread, and its success result is ignored.
        getShared(context).edit().putBoolean(key, value).commit();
    }

    public static void save(Context context, String key, String value) {
        getShared(context).edit().putString(key, value).commit();
    }

    public static boolean getBool(Context context, String key, boolean defValue) {
        // Returns defValue when the key is absent, and throws ClassCastException if the key holds
        // a value of another type.
        return getShared(context).getBoolean(key, defValue);
    }

    public static String getStr(Context context, String key, String defValue) {
        return getShared(context).getString(key, defValue);
    }
}

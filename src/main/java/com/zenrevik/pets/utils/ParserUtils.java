/*
 * Reads the code and msg fields from a server JSON reply, and parse errors become fixed fallback
 * values.
 */
package com.zenrevik.pets.utils;

import org.json.JSONObject;

/**
 * 解析服务器返回的 {"code":..,"msg":..,"data":..}
 */
public class ParserUtils {

    /**
     * code 为 0 即成功
     */
    public static boolean isOK(String json) {
        return getCode(json) == 0;
    }

    /**
     * 解析失败返回 -1
     */
    public static int getCode(String json) {
        try {
            // A missing or non-numeric code also yields -1, so isOK is false for those replies as
            // well as for unparsable ones.
            return new JSONObject(json).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getMsg(String json) {
        try {
            // optString returns an empty string when msg is absent, the same value returned for
            // unparsable input.
            return new JSONObject(json).optString("msg");
        } catch (Exception e) {
            return "";
        }
    }
}

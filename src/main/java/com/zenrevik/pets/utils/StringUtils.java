/*
 * Offers checks for blank strings, mobile numbers and password length, plus a
 * millisecond-to-date-time formatter.
 */
package com.zenrevik.pets.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    public static boolean isNull(String str) {
        // Whitespace-only text counts as null, so "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    public static boolean notNull(String str) {
        return !isNull(str);
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean verityMobile(String mobile) {
        // matches requires the whole string to fit the pattern, so any prefix or extra character
        // makes the check fail.
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    /**
     * 密码：6-16 位
     */
    public static boolean verityPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * 毫秒数转成日期时间
     */
    public static String longtStringToData(String millis) {
        // Long.parseLong throws NumberFormatException for non-numeric input, and the time is shown
        // in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }
}

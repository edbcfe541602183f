/*
 * Builds a 17-digit id from the current time down to the millisecond, so two calls in the same
 * millisecond return the same id.
 */
package com.zenrevik.pets.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HDateUtils {

    /**
     * 以当前时间生成文件名用的编号
     */
    public static String getDateId() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }
}

/*
 * Appends URL-encoded query parameters to a base URL.
 */
package com.zenrevik.pets.utils;

import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

    /**
     * 拼接 GET 请求的参数：url?k1=v1&k2=v2
     */
    public static String formatUrl(String url, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(url);
        // The first non-null entry gets ? and each later one gets &, and null values are skipped
        // without using up the ?. For example, {a=x y, b=null, c=1} on /list gives
        // /list?a=x+y&c=1, in the map's iteration order. Only values are encoded; keys go in as
        // given.
        char separator = '?';
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                sb.append(separator).append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            separator = '&';
        }
        return sb.toString();
    }
}

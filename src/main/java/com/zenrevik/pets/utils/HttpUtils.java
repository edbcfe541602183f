/*
 * Sends GET and POST requests through one shared static AsyncHttpClient. Each call logs the URL as
 * given, then sends it through serverUrl, so the pets.server system property can redirect every
 * request's host.
 */
package com.zenrevik.pets.utils;

import com.d3rich.android.http.AsyncHttpClient;
import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.d3rich.android.http.RequestParams;

/***
 * 基于共享的AsyncHttpClient发起GET/POST请求
 */

public class HttpUtils {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url,
                           AsyncHttpResponseHandler hanldler) {
        HLog.i("url","url="+url);
        // The log shows the URL before the host is swapped.
        client.get(serverUrl(url), hanldler);
    }

    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler hanldler) {
        HLog.i("url","url="+url);
        client.get(serverUrl(url), params, hanldler);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler hanldler) {
        HLog.i("url","url="+url);
        client.post(serverUrl(url), params, hanldler);
    }

    /**
     * 设置了系统属性 pets.server 时，把地址的主机换成它（端口和路径不变），未设置则原样返回
     */
    public static String serverUrl(String url) {
        String host = System.getProperty("pets.server");
        return host == null ? url : url.replaceFirst("^(\\w+://)[^/:]+", "$1" + host);
    }

}

package com.zenrevik.pets.utils;

import com.d3rich.android.http.AsyncHttpClient;
import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.d3rich.android.http.RequestParams;

/***
 * 基于共享的AsyncHttpClient发起GET/POST请求
 */

public class HttpUtils {

    /**
     * Every call shares this one client, so any setting applied to it affects all requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url,
                           AsyncHttpResponseHandler hanldler) {
        // The URL is logged only when HLog output is on. Request params are not included.
        HLog.i("url","url="+url);
        client.get(url, hanldler);
    }

    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler hanldler) {
        HLog.i("url","url="+url);
        client.get(url, params, hanldler);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler hanldler) {
        HLog.i("url","url="+url);
        client.post(url, params, hanldler);
    }

}

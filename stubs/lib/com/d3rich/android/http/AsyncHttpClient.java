/*
 * Stand-in for the com.d3rich copy of the async HTTP client the app was built with: the app only
 * calls get/post, which the served loopj android-async-http 1.4.8 client does the same way
 * (requests on its own threads, callbacks on the Looper of the thread that made the handler).
 * Each request gets its own context over the client's shared one: Apache HttpClient 4.5 keeps a
 * request's connection in its context, so requests running at once must not share one.
 */
package com.d3rich.android.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
            String contentType, ResponseHandlerInterface responseHandler, Context context) {
        return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
    }
}

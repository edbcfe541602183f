/*
 * Stand-in for the com.d3rich copy of the async HTTP response handler: the loopj 1.4.8 handler,
 * which calls onStart, then onSuccess (status < 300, whole body) or onFailure, then onFinish, all
 * on the Looper of the thread that created it (the main thread for the app's handlers).
 */
package com.d3rich.android.http;

public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}

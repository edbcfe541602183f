/*
 * Stand-in for the com.d3rich copy of the async HTTP client the app was built with: the app only
 * calls get/post, which the served loopj android-async-http 1.4.8 client does the same way
 * (requests on its own threads, callbacks on the Looper of the thread that made the handler).
 */
package com.d3rich.android.http;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}

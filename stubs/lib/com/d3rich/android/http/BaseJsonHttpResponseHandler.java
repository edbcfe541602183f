/*
 * Stand-in for the com.d3rich copy of the JSON response handler: the loopj 1.4.8 handler, which
 * hands the body and the object made by parseResponse to onSuccess/onFailure.
 */
package com.d3rich.android.http;

public abstract class BaseJsonHttpResponseHandler<JSON_TYPE> extends com.loopj.android.http.BaseJsonHttpResponseHandler<JSON_TYPE> {
}

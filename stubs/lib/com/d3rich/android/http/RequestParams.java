/*
 * Stand-in for the com.d3rich copy of the request parameters: the loopj 1.4.8 class (query string
 * for GET, form or, once a File is put, multipart for POST; put(String, File) throws
 * FileNotFoundException; null values are skipped).
 */
package com.d3rich.android.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}

package com.garrenia.xuanwheel.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared asynchronous client for the multipart uploads.
 */
public class HttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String url, RequestParams params, JsonHttpResponseHandler handler) {
        client.post(url, params, handler);
    }
}

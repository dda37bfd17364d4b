/*
 * Every post goes through the one static AsyncHttpClient, which first takes over the JVM's
 * http.proxyHost and http.proxyPort, the port defaulting to 80.
 */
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
        // Checked on each post, so a proxy set after the class loads still applies.
        if (System.getProperty("http.proxyHost") != null) {
            // the JVM's proxy, which HttpURLConnection honours by itself
            client.setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
        }
        client.post(url, params, handler);
    }
}

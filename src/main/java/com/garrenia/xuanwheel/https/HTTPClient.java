/*
 * Every request goes through open and response. open sets both timeouts and adds the Cookie header
 * from the shared CookieManager; response stores the reply's cookies, throws for any status
 * outside 2xx and returns the body. doRequest posts a UTF-8 form, sendGet appends a query and
 * turns failures into null, and the two downloads read from the image host. All calls should use
 * the one instance from getInstance, since the cookies live in its manager.
 */
package com.garrenia.xuanwheel.https;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garrenia.xuanwheel.utils.FileUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * Requests to the app's servers. Cookies are kept for the whole process, so the calls after a
 * login or an SMS code run in that session.
 */
public class HTTPClient {
    /** Host of the gallery pictures; download paths are relative to it. */
    private static final String IMG_HOST = "http://server.example";
    private static final int DOWNLOAD_TIMEOUT = 10000;
    private static HTTPClient instance;
    private CookieManager cookieManager = new CookieManager();

    /**
     * Created on the first call; synchronized so two threads can't make two instances, which would
     * split the cookies.
     */
    public static synchronized HTTPClient getInstance() {
        if (instance == null) {
            instance = new HTTPClient();
        }
        return instance;
    }

    /**
     * Posts the params as a form to host + api.method and returns the reply.
     */
    public String doRequest(String host, APIs api, List<NameValuePair> params, int timeout) throws IOException {
        // The timeout applies to connecting and to reading separately.
        HttpURLConnection conn = open(host + api.method, timeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream os = conn.getOutputStream();
        // URLEncodedUtils joins the pairs as name=value separated by &, percent-encoding each in
        // UTF-8, e.g. phone 123 and code 45 give phone=123&code=45.
        os.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
        os.close();
        return readString(response(conn));
    }

    /**
     * The reply to a GET of the url with the params as query, or null when it fails.
     */
    public String sendGet(String url, List<NameValuePair> params) {
        if (params != null) {
            // Null params leave the url unchanged; an empty list adds just a "?".
            url += "?" + URLEncodedUtils.format(params, "UTF-8");
        }
        try {
            return readString(response(open(url, DOWNLOAD_TIMEOUT)));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The picture at the path on the image host, or null when it is no picture.
     */
    public Bitmap doDownLoadBitmaps(String path) throws IOException {
        InputStream is = response(open(IMG_HOST + path, DOWNLOAD_TIMEOUT));
        try {
            // decodeStream returns null for data that is not a picture, and the stream is closed
            // either way.
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
    }

    /**
     * Saves the file at the path on the image host as dir + fileName.
     */
    public boolean doDownLoadAndSaveFile(String path, String dir, String fileName) throws IOException {
        InputStream is = response(open(IMG_HOST + path, DOWNLOAD_TIMEOUT));
        try {
            return FileUtils.saveFile(dir, fileName, is);
        } finally {
            is.close();
        }
    }

    private HttpURLConnection open(String url, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        // CookieManager.get returns the stored cookies that match this URI under the Cookie key;
        // with none, the request goes out without the header.
        List<String> cookies = cookieManager.get(toUri(conn), new HashMap<String, List<String>>()).get("Cookie");
        if (cookies != null && !cookies.isEmpty()) {
            conn.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
        }
        return conn;
    }

    /**
     * Keeps the cookies the server sets and returns the body of a 2xx reply.
     */
    private InputStream response(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Cookies are stored before the status check, so those set by an error reply are kept too.
        cookieManager.put(toUri(conn), conn.getHeaderFields());
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " from " + conn.getURL());
        }
        return conn.getInputStream();
    }

    private static URI toUri(HttpURLConnection conn) throws IOException {
        try {
            return conn.getURL().toURI();
        } catch (URISyntaxException e) {
            // Wrapped so every failure reaches callers as an IOException.
            throw new IOException(e);
        }
    }

    private static String readString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        is.close();
        // The bytes are collected first and decoded once, so a multi-byte character split between
        // two 4096-byte reads comes out whole.
        return out.toString("UTF-8");
    }
}

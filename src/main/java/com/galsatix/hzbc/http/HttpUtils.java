/*
 * Sends POST requests through one shared OkHttp client, either as a JSON body with optional
 * headers or as a form body. Each method returns at once. Results reach the caller's Callback on
 * an OkHttp worker thread, not the main thread, so any UI work there must be posted back.
 */
package com.galsatix.hzbc.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求工具类：JSON 或表单 POST，异步回调
 */
public class HttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single client for all calls lets requests share one connection pool and one thread pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void sendHttpRequest(String url, String json, Callback callback) {
        // Passes an empty header map, so only the body and its JSON content type are sent.
        sendHttpRequest(new HashMap<String, String>(), url, json, callback);
    }

    /** 带请求头的 JSON POST；值为 null 的头不发送（与 JSONObject.put(key, null) 一样） */
    public static void sendHttpRequest(Map<String, String> headers, String url, String json, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                // header() replaces any earlier value under the same name instead of adding a
                // second one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(callback);
    }

    /** 表单 POST；值为 null 的参数不发送 */
    public static void sendOkHttpRequest(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                // Fields are added in the map's iteration order, so a HashMap gives no fixed field
                // order in the body.
                body.add(param.getKey(), param.getValue());
            }
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}

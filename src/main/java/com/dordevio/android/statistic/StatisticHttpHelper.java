/*
 * Sends statistics events as JSON POSTs through one OkHttpClient and one Gson, both owned by a
 * process-wide instance. init must run first. Each event method appends its fixed name to the base
 * URL without inserting a separator, so a base ending in "/" yields base + "openApp". Replies are
 * parsed into ServerResult, wrapped in ReqResult and handed to the caller's BaseReqCallback on
 * OkHttp's thread.
 */
package com.dordevio.android.statistic;

import android.content.Context;

import com.dordevio.android.base.ReqResult;
import com.dordevio.android.base.ServerResult;
import com.dordevio.android.base.http.BaseReqCallback;
import com.dordevio.android.base.util.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the statistics params as JSON; every event goes to the base URL followed by its name.
 */
public class StatisticHttpHelper {

    private static final String TAG = "StatisticHttpHelper";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static StatisticHttpHelper instance;

    private final String mBaseUrl;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();

    private StatisticHttpHelper(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * context is unused; only the first call's baseUrl is kept, and later calls change nothing.
     */
    public static synchronized void init(Context context, String baseUrl) {
        if (instance == null) {
            instance = new StatisticHttpHelper(baseUrl);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static StatisticHttpHelper getInstance() {
        return instance;
    }

    /**
     * Takes a complete URL, unlike the event methods, which build theirs from mBaseUrl.
     */
    public void getAppDetail(String url, Object param, BaseReqCallback<ReqResult> callback) {
        post(url, param, callback);
    }

    public void firstOpenApp(Object param, BaseReqCallback<ReqResult> callback) {
        post(mBaseUrl + "firstOpenApp", param, callback);
    }

    public void openApp(Object param, BaseReqCallback<ReqResult> callback) {
        post(mBaseUrl + "openApp", param, callback);
    }

    public void enterPayPage(Object param, BaseReqCallback<ReqResult> callback) {
        post(mBaseUrl + "enterPayPage", param, callback);
    }

    public void payClick(Object param, BaseReqCallback<ReqResult> callback) {
        post(mBaseUrl + "payClick", param, callback);
    }

    public void paySuccess(Object param, BaseReqCallback<ReqResult> callback) {
        post(mBaseUrl + "paySuccess", param, callback);
    }

    public void payCancel(Object param, BaseReqCallback<ReqResult> callback) {
        post(mBaseUrl + "payCancel", param, callback);
    }

    public void enterSignup(Object param, BaseReqCallback<ReqResult> callback) {
        post(mBaseUrl + "enterSignup", param, callback);
    }

    public void signUpSuccess(Object param, BaseReqCallback<ReqResult> callback) {
        post(mBaseUrl + "signUpSuccess", param, callback);
    }

    /**
     * The callback runs on OkHttp's thread: false on a network failure, else true with the reply
     * read into a ServerResult (null when the body is no such JSON).
     */
    private void post(String url, Object param, final BaseReqCallback<ReqResult> callback) {
        // Gson writes the param's fields as the JSON body, including fields inherited from
        // superclasses such as ComParam. A default Gson leaves out null fields.
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, mGson.toJson(param))).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The URL and the exception are logged before the callback is told about the
                // failure.
                LogUtil.i(TAG, "post failed : " + url + " " + e);
                callback.onResult(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ServerResult result;
                try {
                    // A body that is not JSON, or JSON of the wrong shape, throws a
                    // RuntimeException such as JsonSyntaxException and leaves result null. An
                    // empty body also makes Gson return null.
                    result = mGson.fromJson(response.body().string(), ServerResult.class);
                } catch (RuntimeException e) {
                    result = null;
                }
                // true means only that an HTTP reply arrived; the status code is not examined
                // here.
                callback.onResult(true, new ReqResult(result));
            }
        });
    }
}

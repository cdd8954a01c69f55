/*
 * Keeps one lazily created shared instance with its own OkHttpClient and sends asynchronous GET
 * requests. The outcome of each request is only written to the debug log.
 */
package com.cydanex.lib;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the library's configuration and banner requests; nothing reads the replies, so they are
 * logged.
 */
public class ShadowNetwork {

    private static final String TAG = "*** ShadowNetwork ***:";

    private static ShadowNetwork network;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized ShadowNetwork sharedInstance() {
        if (network == null) {
            network = new ShadowNetwork();
        }
        return network;
    }

    /**
     * activity is not used; the request runs on OkHttp's thread and this method returns at once.
     */
    public void get(Activity activity, final String url) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, url + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                Log.d(TAG, url + " " + response.code() + ": " + response.body().string());
            }
        });
    }
}

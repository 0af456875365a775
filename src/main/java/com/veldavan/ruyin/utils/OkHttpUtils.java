/*
 * Every post shares one OkHttpClient held by a single instance, and reads the token through the
 * context that init stored, so init comes before any post. OkHttp reports each outcome on its own
 * thread, and a main-looper Handler re-posts it so that OkCallback runs on the UI thread.
 */
package com.veldavan.ruyin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veldavan.ruyin.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON with the saved token as x-auth-token and calls back on the main thread.
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private static Context context;
    private final OkHttpClient client = new OkHttpClient();

    public static void init(Context appContext) {
        // Only the application context is kept, so this static field does not hold on to a
        // shorter-lived context such as an activity.
        context = appContext.getApplicationContext();
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public void post(String url, String params, final OkCallback callback) {
        // A null params is sent as an empty body, so the call is still a POST.
        Request request = new Request.Builder()
                .url(url)
                .header("x-auth-token", Utils.getValue(context, "token"))
                .post(RequestBody.create(JSON, params == null ? "" : params))
                .build();
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // string() reads the whole body with blocking I/O, so it runs here on OkHttp's
                    // thread before the switch to the main thread.
                    body = response.body().string();
                } catch (IOException e) {
                    // A body that cannot be read is reported through onFailure, and the return
                    // keeps onResponse from also running.
                    onFailure(call, e);
                    return;
                }
                final String result = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        });
    }

    public interface OkCallback {
        void onFailure(Exception e);

        void onResponse(String responseStr);
    }
}

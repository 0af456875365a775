/*
 * Decides where the app starts. On every launch it fetches the organisation code list and saves it
 * to the "code" file, apart from any navigation. On the first launch, marked by the "first"
 * preference still being true, it shows the welcome screen after two seconds. Otherwise a stored
 * token is checked with the server: only a reply of retCode "200" with data "有效" opens the main
 * page, and any other outcome opens the login page. launch opens pages inside this app as local or
 * web URLs and closes the splash.
 */
package com.veldavan.ruyin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;
import com.veldavan.ruyin.utils.FileUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RYSplashActivity extends AppCompatActivity {
    /**
     * Static and assigned in onCreate, so updateFirstValue needs onCreate to have run first.
     */
    private static SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_rysplash);
        // Its failure is ignored and its result does not affect which page opens.
        codeQueryAll();
        preferences = getSharedPreferences("first", Context.MODE_PRIVATE);
        // No stored key counts as a first launch.
        boolean isFirstOpen = preferences.getBoolean("first", true);
        if (!isFirstOpen) {
            // The token comes from the "msg_pref" store through Utils; a missing one reads as an
            // empty string.
            String token = Utils.getValue(this, "token");
            if (TextUtils.isEmpty(token)) {
                launch(Utils.LOGIN_URL);
            }else {
                checkToken(token);
            }
        } else {
            // The Handler is bound to the main thread's looper, and the welcome screen opens after
            // 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchWelcome();
                }
            }, 2000);
        }
    }

    private void codeQueryAll() {
        String url = Api.baseUrl + "/ees-mst/mst/code/org";
        ApiService.queryData(url, "", new ApiService.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                FileUtils.getInstance(RYSplashActivity.this).save2File("code", data);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void launchWelcome() {
        Intent intent = new Intent();
        intent.setClass(this, RYWelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void checkToken(String token) {
        Headers headers = setHeaders(token);
        OkHttpClient client = initClient();

        // The token goes both in the query string and in the x-auth-token header.
        Request request = new Request.Builder().url(Utils.getServerUrl(0)+ "/ees-sys/sys/passport/validate_token?token=" + token).headers(headers).build();

        // enqueue runs the call asynchronously, and the callbacks run on an OkHttp worker thread,
        // not the main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                launch(Utils.LOGIN_URL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is stored before logging and parsing.
                    String body = response.body().string();
                    Logger.e("tag"," onResponse : " + body);
                    boolean ok = response.isSuccessful();
                    if (ok) {
                        JSONObject result ;

                        try {
                            result = new JSONObject(body);
                            // A missing retCode or data field throws JSONException, which also
                            // leads to the login page.
                            if (result.getString("retCode").equals("200")){
                                String value = result.getString("data");
                                Logger.e("tag", "token: " + value);
                                if (!TextUtils.isEmpty(value) && "有效".equals(value)) {
                                    launch(Utils.INDEX_URL);
                                }else {
                                    launch(Utils.LOGIN_URL);
                                }
                            }else {
                                launch(Utils.LOGIN_URL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            launch(Utils.LOGIN_URL);
                        }

                    } else {
                        launch(Utils.LOGIN_URL);
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    launch(Utils.LOGIN_URL);
                }
            }
        });
    }
    /**
     * Clearing the flag makes later launches take the token path in onCreate.
     */
    public void updateFirstValue() {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first", false);
        editor.apply();
    }

    /**
     * An empty or null url does nothing and the splash stays open. A file URL such as the login
     * page keeps its form and gets isLocal, and http and https URLs pass unchanged. Any other URL,
     * e.g. "//host/page.js", gets "http:" in front.
     */
    public void launch(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String scheme = Uri.parse(url).getScheme();
            StringBuilder builder = new StringBuilder();
            if (TextUtils.equals("file", scheme)) {
                intent.putExtra("isLocal", true);
            } else if (!TextUtils.equals("http", scheme) && !TextUtils.equals("https", scheme)) {
                builder.append("http:");
            }
            builder.append(url);
            Uri uri = Uri.parse(builder.toString());
            intent.setData(uri);
            // With the category and the package set, only an activity of this app that handles
            // this category can receive the intent.
            intent.addCategory("com.veldavan.ruyin.intent.category.WEEX");
            intent.setPackage(getPackageName());
            startActivity(intent);
            // Finishing keeps the back button from returning to the splash.
            finish();
        }
    }

    private Headers setHeaders(String token){
        Headers.Builder headersbuilder = new Headers.Builder();
        headersbuilder.add("x-auth-token",token);
        return headersbuilder.build();
    }

    /**
     * A new client is built for each token check.
     */
    private OkHttpClient initClient(){
        return new OkHttpClient();
    }


}

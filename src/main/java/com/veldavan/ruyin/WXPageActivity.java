/*
 * onCreate creates the instance that the result, permission and destroy callbacks then forward to,
 * so those callbacks depend on onCreate having run first. getWXSDKInstance exposes the same
 * instance to code that needs this page's instance.
 */
package com.veldavan.ruyin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;

/**
 * Hosts one Weex page: the intent's URL is handed to a WXSDKInstance, and the activity's results,
 * permission results and destroy are handed on to it, so that its modules get them.
 */
public class WXPageActivity extends AppCompatActivity {
    private WXSDKInstance mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage);
        Uri uri = getIntent().getData();
        // An intent with no data renders an empty URL, and the page_url label shows the same empty
        // text.
        String url = uri == null ? "" : uri.toString();
        ((TextView) findViewById(R.id.page_url)).setText(url);
        mInstance = new WXSDKInstance(this);
        // The package name is passed as the page name for this render.
        mInstance.renderByUrl(getPackageName(), url);
    }

    public WXSDKInstance getWXSDKInstance() {
        return mInstance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super runs first, and then the instance is told that the activity is gone.
        mInstance.onActivityDestroy();
    }
}

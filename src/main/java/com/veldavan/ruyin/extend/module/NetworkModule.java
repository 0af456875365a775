/*
 * Weex module that tells JavaScript whether a network is usable, passing the answer to the
 * callback as the string "true" or "false" rather than a boolean.
 */
package com.veldavan.ruyin.extend.module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class NetworkModule extends WXModule {
    @JSMethod
    public void isNetworkAvailable(@Nullable JSCallback callback){
        // With no callback nobody can receive the answer, so nothing is queried.
        if (callback == null) {
            return;
        }
        Context context = mWXSDKInstance.getContext();

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both answer "false"; otherwise the answer
        // is the active network's isAvailable flag.
        if (cm != null){
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null){
                boolean result = info.isAvailable();
                callback.invoke(String.valueOf(result));
            }else{
                callback.invoke("false");
            }
        }else{
            callback.invoke("false");
        }
    }
}

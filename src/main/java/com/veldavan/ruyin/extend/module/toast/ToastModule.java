package com.veldavan.ruyin.extend.module.toast;

import android.os.Build;
import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import moe.banana.support.ToastCompat;

public class ToastModule extends WXModule {

    @JSMethod
    public void isNotificationEnabled(String msg, JSCallback callback) {
        // On this one device model a plain Toast is used, and ToastCompat everywhere else.
        if ("MI NOTE LTE".equals(Build.MODEL)){
            Toast.makeText(mWXSDKInstance.getContext(),msg,Toast.LENGTH_SHORT).show();
        }else {
            ToastCompat.makeText(mWXSDKInstance.getContext(),msg,Toast.LENGTH_SHORT).show();
        }
    }

}

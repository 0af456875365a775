/*
 * Opens the payment activity for a result and relays a matching result to the listener saved by
 * the last pay call; the host must forward activity results to notifyActivityResult for this to
 * happen.
 */
package com.veldavan.ruyin.extend.module.pay;

import android.app.Activity;
import android.content.Intent;

import com.veldavan.ruyin.commons.PayActivity;
import com.taobao.weex.WXSDKInstance;

public class PayImpl implements IPayListener {
    private static final int PAY_RESULT = 200;

    private WXSDKInstance mInstance;
    private PayListener mCallback;

    public PayImpl(WXSDKInstance instance){
        mInstance = instance;
    }

    @Override
    public void pay(String name,String count , PayListener payListener) {
        mCallback = payListener;

        Intent intent = new Intent();
        intent.putExtra("name",name);
        intent.putExtra("count",count);
        intent.setClass(mInstance.getContext(), PayActivity.class);

        ((Activity)mInstance.getContext()).startActivityForResult(intent,PAY_RESULT);
    }

    @Override
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 200 with result code 200 reaches the listener; other pairs, or results
        // before any pay call, are dropped.
        if(mCallback != null && requestCode == PAY_RESULT && resultCode == 200){
            mCallback.onPay(requestCode,data);
        }
    }
}

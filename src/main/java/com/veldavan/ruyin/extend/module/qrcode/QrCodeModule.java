/*
 * Lets Weex scripts start a QR scan or a payment-code screen. Each call builds a fresh QrCodeScan
 * and keeps it in scanListener, so that onActivityResult can forward the activity result to it.
 * The listener then turns the returned Intent into a map with result, data and, on success, from,
 * and passes it to the script callback.
 */
package com.veldavan.ruyin.extend.module.qrcode;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class QrCodeModule extends WXModule {
    /**
     * Holds only the scanner from the latest scan or pay call, so an earlier pending call no
     * longer receives activity results.
     */
    private IScanListener scanListener;
    /**
     * Static, so it holds the instance id of whichever module instance last started a scan or pay,
     * across all instances.
     */
    public static String MODULE_ID;



    @JSMethod
    public void scan(final JSCallback callback) {
        scanListener = new QrCodeScan(mWXSDKInstance);
        MODULE_ID = mWXSDKInstance.getInstanceId();
        final Map<String, Object> ret = new HashMap<>();
        scanListener.scan(new IScanListener.ScanListener() {
            @Override public void onScan(int code, @Nullable Intent data) {
                Log.d("tag", "=========================onScan data: " + (data != null ? data.getStringExtra("result") : null));
                if (data != null) {
                    String r = data.getStringExtra("result");
                    ret.put("result", "success");
                    ret.put("data", r);
                    // QrCodeScan passes data only for result codes 100 and 101, so a success is
                    // tagged as qrcode or manual. For example, code 101 with result abc gives
                    // result success, data abc and from manual.
                    if (code==100){
                        ret.put("from", "qrcode");
                    }else if(code==101){
                        ret.put("from", "manual");
                    }
                } else {
                    // Null data stands for a cancel or any other result code, and only result
                    // failed is sent.
                    ret.put("result", "failed");
                }
                callback.invoke(ret);

            }

            @Override public void onPay(int code, @Nullable Intent data) {
                Log.d("tag", "=========================onPay2 data: " + data.getStringExtra("result"));
            }
        });
    }


    @JSMethod
    public void pay(final JSCallback callback) {
        scanListener = new QrCodeScan(mWXSDKInstance);
        MODULE_ID = mWXSDKInstance.getInstanceId();
        final Map<String, Object> ret = new HashMap<>();
        scanListener.pay(new IScanListener.ScanListener() {
            @Override public void onScan(int code, @Nullable Intent data) {
                Log.d("tag", "=========================onScan1 data: " + data.getStringExtra("result"));
            }

            @Override public void onPay(int code, @Nullable Intent data) {
                Log.d("tag", "=========================onPay1 data: " + (data != null ? data.getStringExtra("result") : null));
                if (data != null) {
                    String r = data.getStringExtra("result");
                    ret.put("result", "success");
                    ret.put("data", r);
                    // A pay success is always tagged as pay, and the code argument is not read.
                    ret.put("from", "pay");
                } else {
                    ret.put("result", "failed");
                }
                callback.invoke(ret);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null until scan or pay has run once, so results that arrive before then are dropped.
        if (scanListener != null) {
            scanListener.notifyActivityResult(requestCode, resultCode, data);
        }
    }
}

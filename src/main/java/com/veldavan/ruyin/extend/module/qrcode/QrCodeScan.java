/*
 * Starts the barcode or payment QR activity for a result and routes the activity result to the
 * listener from the last scan or pay call. The request code decides whether onScan or onPay runs,
 * and the result code decides whether data is passed on.
 */
package com.veldavan.ruyin.extend.module.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.veldavan.ruyin.commons.BarcodeActivity;
import com.veldavan.ruyin.commons.PayQrcodeActivity;
import com.taobao.weex.WXSDKInstance;

public class QrCodeScan implements IScanListener {
    /**
     * Request code for the scan activity. It also equals one of the result codes that scan
     * accepts.
     */
    private static final int SCAN_RESULT = 100;
    private static final int PAY_RESULT = 102;
    private WXSDKInstance mInstance;
    /**
     * Replaced by each scan or pay call, so earlier listeners stop receiving results.
     */
    private ScanListener mCallback;

    public QrCodeScan(WXSDKInstance instance) {
        mInstance = instance;
    }

    @Override
    public void scan(ScanListener listener) {
        mCallback = listener;
        Intent i=new Intent();
        // The instance context must be an Activity, or the cast below throws ClassCastException.
        i.setClass(mInstance.getContext(), BarcodeActivity.class);
        ((Activity)mInstance.getContext()).startActivityForResult(i, SCAN_RESULT);
    }

    @Override
    public void pay(ScanListener listener) {
        mCallback = listener;
        Intent i=new Intent();
        i.setClass(mInstance.getContext(), PayQrcodeActivity.class);
        ((Activity)mInstance.getContext()).startActivityForResult(i, PAY_RESULT);
    }

    @Override
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("tag", "requestCode: " + requestCode +" resultCode: "+resultCode);
        // Other request codes are ignored. Scan forwards result codes 100 and 101, and pay 102,
        // with their data. Any other result, such as a cancel, calls back without data.
        if (mCallback != null && requestCode == SCAN_RESULT) {
            if (resultCode == 100||resultCode == 101) {
                mCallback.onScan(resultCode,data);
            } else {
                mCallback.onScan(resultCode,null);
            }
        }else if (mCallback != null && requestCode == PAY_RESULT) {
            if (resultCode == 102) {
                mCallback.onPay(requestCode,data);
            } else {
                mCallback.onPay(requestCode,null);
            }
        }
    }

}

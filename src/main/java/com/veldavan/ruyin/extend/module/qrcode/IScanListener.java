/*
 * Contract between the QR module and its scanner: scan or pay starts a screen, and activity
 * results return through notifyActivityResult.
 */
package com.veldavan.ruyin.extend.module.qrcode;

import android.content.Intent;
import android.support.annotation.Nullable;

public interface IScanListener {
    void scan(ScanListener callback);
    void pay(ScanListener callback);

    interface ScanListener {
        void onScan(int code,@Nullable Intent data);
        void onPay(int code,@Nullable Intent data);
    }

    void notifyActivityResult(int requestCode, int resultCode, Intent data);

}

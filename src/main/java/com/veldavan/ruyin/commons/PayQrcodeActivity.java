package com.veldavan.ruyin.commons;

import android.os.Bundle;

/**
 * Scans a payment QR code the same way as BarcodeActivity; both a scanned and a typed code return
 * result code 102.
 */
public class PayQrcodeActivity extends BarcodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        scanResultCode = 102;
        manualResultCode = 102;
        super.onCreate(savedInstanceState);
    }
}

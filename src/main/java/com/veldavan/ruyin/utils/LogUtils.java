/*
 * Writes info and debug messages to the Android log, all under one fixed tag.
 */
package com.veldavan.ruyin.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ruyin";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

// Stand-in for the Weex engine: no JS, no rendering.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e("weex", msg, e);
    }
}

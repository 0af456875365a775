package com.veldavan.ruyin.utils;

import android.content.Context;

import com.veldavan.ruyin.Utils;

/**
 * Opens a Weex page in WXPageActivity; the same job as Utils.launch, which does it.
 */
public class NavigationUtils {
    public static void launch(Context context, String url) {
        Utils.launch(context, url);
    }
}

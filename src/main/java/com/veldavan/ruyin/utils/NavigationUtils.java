package com.veldavan.ruyin.utils;

import android.content.Context;

import com.veldavan.ruyin.Utils;

/**
 * Opens a Weex page in WXPageActivity through Utils.launch.
 */
public class NavigationUtils {
    public static void launch(Context context, String url) {
        Utils.launch(context, url);
    }
}

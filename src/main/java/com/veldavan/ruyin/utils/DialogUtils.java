/*
 * Wraps AlertDialog.Builder for a yes/no question. The only outcome reported to the caller is
 * confirmation, through the one-method Callback.
 */
package com.veldavan.ruyin.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /** Asks msg; only 确定 calls back, 取消 just closes. */
    public static void showConfirmDialog(Context context, String msg, final Callback callback) {
        // context must be able to show a window, such as an Activity. The dialog is shown at once
        // and not returned, and closing it with back also skips the callback.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface Callback {
        void onConfirm();
    }
}

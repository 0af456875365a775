/*
 * Contract for asking for one permission; the host's permission results go to notifyRequestResult,
 * which hands the grant results to the listener.
 */
package com.veldavan.ruyin.extend.module.permissions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface IWXPermissionRequest {
    void request(String permission,onPermissionRequest listener);

    void notifyRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    interface onPermissionRequest{
        void onRequest(@Nullable int[] grantResults);
    }


}

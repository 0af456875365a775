/*
 * Lets Weex JavaScript check and request single runtime permissions, answering each call with a
 * map of permission, granted, state and message. When the system dialog is needed, the callback is
 * stored under a fresh request code, and onRequestPermissionsResult finds, answers and removes it.
 * Other cases are answered at once, and destroy fails every callback still waiting.
 */
package com.veldavan.ruyin.extend.module.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.SparseArray;
import android.widget.Toast;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionsModule extends WXSDKEngine.DestroyableModule {
    public static final String NAME = "PermissionsAndroid";
    /**
     * Static, so request codes start at 100 and stay distinct across all instances of this module.
     */
    private static AtomicInteger codeGenerator = new AtomicInteger(100);
    /**
     * Pending callbacks keyed by request code, held until their result arrives or destroy runs.
     */
    private SparseArray<JSCallback> callbacks = new SparseArray<>();

    private IWXPermissionRequest request;

    /**
     * success means the check completed even when granted is false; failed means no answer was
     * obtained; cancel means empty results came back.
     */
    interface States {
        String SUCCESS = "success";
        String FAILED = "failed";
        String CANCEL = "cancel";
    }

    @JSMethod
    @WXModuleAnno(moduleMethod = false)
    public void checkPermission(String permission, JSCallback callback) {
        boolean result = false;
        // Context.checkSelfPermission exists only from API 23, so older devices use the pid and
        // uid form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = mWXSDKInstance.getContext().checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } else {
            result = mWXSDKInstance.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        callback.invoke(new SimplePermissionResult(permission, result, States.SUCCESS, null));
    }

    @JSMethod
    @WXModuleAnno(moduleMethod = false)
    public void requestPermission(String permission, JSCallback callback) {

        WXLogUtils.e("tag", "request");

        Context context = mWXSDKInstance.getContext();

        // Below API 23 there is no runtime dialog, so the current grant state is answered
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            boolean result = context.checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
            WXLogUtils.e("tag", "===== 1 : " + result);
            callback.invoke(new SimplePermissionResult(permission, result, States.SUCCESS, null));
        } else if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            WXLogUtils.e("tag", "===== 2 : ");
            callback.invoke(new SimplePermissionResult(permission, true, States.SUCCESS, null));
        } else if (context instanceof Activity) {
            WXLogUtils.e("tag", "=====3 : ");
            boolean result = shouldShowRequestPermissionRationale((Activity) context, permission);
            if (result) {
                WXLogUtils.e("tag", "===== 4 : ");
                requestPermissionInner(context, permission, callback);
            } else {
                Toast.makeText(context, "权限被禁止，无法使用相机", Toast.LENGTH_SHORT).show();
                requestPermissionInner(context, permission, callback);
            }

        } else {
            callback.invoke(new SimplePermissionResult(permission, false, States.FAILED, context.toString() + " is not an Activity"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onRequestPermissionsResultInner(requestCode, permissions, grantResults);
    }

    private void requestPermissionInner(Context context, String permission, JSCallback callback) {
        try {
            // Taken from the shared counter, e.g. the first request in the process gets 100 and
            // the next 101.
            int code = codeGenerator.getAndIncrement();
            callbacks.put(code, callback);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) context).requestPermissions(new String[]{permission}, code);
            } else {
                callback.invoke(new SimplePermissionResult(permission, false, States.FAILED, "SDK version code less than 23"));
            }
        } catch (Exception ex) {
            // Any exception, such as a failing cast, answers the call as failed with the exception
            // text.
            callback.invoke(new SimplePermissionResult(permission, false, States.FAILED, ex.toString()));
            ex.printStackTrace();
        }

    }

    private boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * A result whose code has no callback answers nothing, but the code is still removed.
     */
    private void onRequestPermissionsResultInner(int requestCode,
                                                 String[] permissions, int[] grantResults) {
        JSCallback callback = callbacks.get(requestCode);
        if (callback != null && grantResults.length == 0) {
            // An interrupted request delivers empty arrays: it is reported as cancelled.
            callback.invoke(new SimplePermissionResult("", false, States.CANCEL, null));
        } else if (callback != null) {
            // Only the first entry is read, since each request asks for one permission.
            callback.invoke(new SimplePermissionResult(permissions[0],
                    grantResults[0] == PackageManager.PERMISSION_GRANTED, States.SUCCESS, null));
        }
        // Removal after answering makes a repeated result for the same code do nothing.
        callbacks.remove(requestCode);
    }

    @Override
    public void destroy() {
        // Each pending callback gets a failed answer before the map is cleared, so JavaScript is
        // not left waiting after destruction.
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.valueAt(i).invoke(new SimplePermissionResult("", false, States.FAILED, "Activity destroyed"));
        }
        callbacks.clear();
    }

    /**
     * Sent to JavaScript as an object; message is null on success and cancel and set on every
     * failure.
     */
    private class SimplePermissionResult extends HashMap<String, Object> {
        SimplePermissionResult(String permission, boolean granted, String reason, String message) {
            super(4);
            this.put("permission", permission);
            this.put("granted", granted);
            this.put("state", reason);
            this.put("message", message);
        }
    }


}

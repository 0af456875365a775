/*
 * Exposes permission check and request to Weex JavaScript, answering each with a map of permission
 * and granted. requestPermission delegates to an RYPermissionRequest and turns its first grant
 * result into true or false, once the host passes the result into onRequestPermissionsResult.
 */
package com.veldavan.ruyin.extend.module.permissions;

import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;

public class RequestPermissionModule extends WXModule {

    public static String MODULE_ID;

    private IWXPermissionRequest permissionRequest;

    @JSMethod
    @WXModuleAnno(moduleMethod = false)
    public void checkPermission(String permission, JSCallback callback) {
        // ContextCompat covers API levels below 23 as well.
        boolean result = ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),permission) == PackageManager.PERMISSION_GRANTED;
        callback.invoke(new SimplePermissionResult(permission,result));
    }

    @JSMethod
    @WXModuleAnno(moduleMethod = false)
    public void requestPermission(final String permission, final JSCallback callback) {
        WXLogUtils.e("tag","request");

        // Static, so the latest caller's instance id overwrites any earlier one.
        MODULE_ID = mWXSDKInstance.getInstanceId();

        // A new request object per call replaces the previous one, so a later result reaches only
        // this call's listener.
        permissionRequest = new RYPermissionRequest(mWXSDKInstance);

        permissionRequest.request(permission,new IWXPermissionRequest.onPermissionRequest() {
            @Override
            public void onRequest(@Nullable int[] grantResults) {
                // A cancelled request gives an empty array; empty, null and denied all report
                // false.
                if(grantResults != null && grantResults.length >0){
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        callback.invoke(new SimplePermissionResult(permission,true));
                    }else{
                        callback.invoke(new SimplePermissionResult(permission,false));
                    }
                }else{
                    callback.invoke(new SimplePermissionResult(permission,false));
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WXLogUtils.e("tag","onRequestPermissionsResult: "+requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Before the first requestPermission there is nothing to notify.
        if (permissionRequest != null)
            permissionRequest.notifyRequestResult(requestCode, permissions, grantResults);
    }

    /**
     * Unlike PermissionsModule's result, holds only permission and granted, with no state or
     * message.
     */
    private class SimplePermissionResult extends HashMap<String, Object> {
        SimplePermissionResult(String permission, boolean granted) {
            super(4);
            this.put("permission", permission);
            this.put("granted", granted);
        }
    }
}

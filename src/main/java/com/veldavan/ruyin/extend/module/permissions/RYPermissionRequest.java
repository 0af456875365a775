/*
 * Asks the Activity behind a Weex instance for one permission under the fixed request code 102 and
 * passes the grant results to the latest listener, provided the owner forwards results to
 * notifyRequestResult.
 */
package com.veldavan.ruyin.extend.module.permissions;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXLogUtils;

public class RYPermissionRequest implements  IWXPermissionRequest{

    private Activity mActivity;
    private WXSDKInstance mInstance;
    private onPermissionRequest mCallback;

    private static final int PERMISSION_REQUEST = 102;

    public RYPermissionRequest(WXSDKInstance instance){
        mInstance = instance;
        // The cast runs at construction, so a non-Activity context throws here.
        mActivity = (Activity)mInstance.getContext();
    }

    @Override
    public void request(String permission,onPermissionRequest listener) {

        // Each call replaces the listener, so only the latest caller hears about any code-102
        // result.
        mCallback = listener;

        if(!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)){
            ActivityCompat.requestPermissions(mActivity
                    ,new String[]{permission},PERMISSION_REQUEST);
        }else{
            ActivityCompat.requestPermissions(mActivity
                    ,new String[]{permission},PERMISSION_REQUEST);
        }
    }

    @Override
    public void notifyRequestResult(int requestCode,  @NonNull  String[] permissions,  @NonNull int[] grantResults) {
        WXLogUtils.e("tag","notifyRequestResult requestCode: "+requestCode);
        // Results for other codes are ignored; empty arrays are passed on as they are.
        if (mCallback != null && requestCode == PERMISSION_REQUEST) {
            mCallback.onRequest(grantResults);
        }
    }
}

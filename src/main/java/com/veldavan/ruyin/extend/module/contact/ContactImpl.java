/*
 * Opens ContactActivity for a result when READ_CONTACTS is granted, and hands that result back to
 * the listener passed to get. The listener waits in mCallback until notifyActivityResult sees
 * request code 100. Without the permission, a toast is shown, the listener is answered at once
 * with RESULT_CANCELED and no data, and no activity starts.
 */
package com.veldavan.ruyin.extend.module.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.veldavan.ruyin.commons.ContactActivity;
import com.taobao.weex.WXSDKInstance;

public class ContactImpl implements IContactListener {
    private static final int CONTACT_RESULT = 100;
    private WXSDKInstance mInstance;
    private ContactListener mCallback;

    public ContactImpl(WXSDKInstance instance) {
        mInstance = instance;
    }

    @Override
    public void get(ContactListener listener) {

        if (ContextCompat.checkSelfPermission(mInstance.getContext(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mInstance.getContext(), "需要设置读取通讯录权限", Toast.LENGTH_SHORT).show();
            listener.onGet(Activity.RESULT_CANCELED, null);
        } else {
            mCallback = listener;
            Intent intent = new Intent();
            // The instance's context is cast to Activity, so get must be called from a page hosted
            // in an Activity.
            intent.setClass(mInstance.getContext(), ContactActivity.class);
            ((Activity) mInstance.getContext()).startActivityForResult(intent, CONTACT_RESULT);
        }

    }

    @Override
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or arriving before any granted get, are ignored.
        if (mCallback != null && requestCode == CONTACT_RESULT) {
            mCallback.onGet(resultCode, data);
        }
    }
}

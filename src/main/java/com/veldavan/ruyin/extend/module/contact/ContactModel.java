/*
 * Weex module whose get lets JavaScript pick contacts. It creates a ContactImpl, which opens the
 * picker, and onActivityResult forwards the picker's result to it. The callback receives a map
 * with result "success" and the contact list under "data", or result "cancel" with message
 * "canceled". Each call also stores the instance id in the static MODULE_ID.
 */
package com.veldavan.ruyin.extend.module.contact;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactModel extends WXModule {
    public static String MODULE_ID;
    private IContactListener contactListener;

    @JSMethod
    public void get(final JSCallback callback) {
        MODULE_ID = mWXSDKInstance.getInstanceId();
        contactListener = new ContactImpl(mWXSDKInstance);
        final Map<String, Object> ret = new HashMap<>();

        contactListener.get(new IContactListener.ContactListener() {
            @Override
            public void onGet(int code, @Nullable Intent data) {
                // Only RESULT_FIRST_USER reads the intent; the permission-denied path sends
                // RESULT_CANCELED with null data, so data is never touched in that case.
                if (code == Activity.RESULT_FIRST_USER) {


                    List<com.veldavan.ruyin.commons.util.ContactModel> result = (List<com.veldavan.ruyin.commons.util.ContactModel>) data.getSerializableExtra("data");

                    Log.e("contact", "get result: " + JSON.toJSONString(result));

                    // An empty or missing list falls through to the same cancel reply as a closed
                    // picker.
                    if (result != null && result.size() > 0) {

                        ret.put("result", "success");
                        ret.put("data", result);
                        callback.invoke(ret);
                        return;
                    }
                }
                ret.put("result", "cancel");
                ret.put("message", "canceled");
                callback.invoke(ret);
            }

        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null until get has run once; each get replaces the listener, so only the latest request
        // receives results.
        if (contactListener != null) {
            contactListener.notifyActivityResult(requestCode, resultCode, data);
        }
    }


}

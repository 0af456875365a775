/*
 * Opens one of three native list screens named by a Weex script and passes the script's parameter
 * map to it. An unrecognised name only logs the parameters, and the callback is never used.
 */
package com.veldavan.ruyin.module;

import android.content.Intent;
import android.util.Log;

import com.veldavan.ruyin.Apply.ApplyListActivity;
import com.veldavan.ruyin.approval.ApprovalActivity;
import com.veldavan.ruyin.order.view.OrderListActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NavigationModule extends WXModule {
    private static final String TAG = "NavigationModule";
    @JSMethod
    public void openNativePage(String name, HashMap<String, Object> map, JSCallback callback) {
        Log.i(TAG, "openNativePage: "+name);
        // The map must be non-null, since entrySet on null throws. Each entry is only logged.
        Set<Map.Entry<String, Object>> entries = map.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object obj = entry.getValue();
            Log.i(TAG, key+":"+obj);
        }
        Intent intent=null;
        // Switching on a null name throws NullPointerException.
        switch (name) {
            case "orderList":
                intent = new Intent(mWXSDKInstance.getContext(), OrderListActivity.class);
            break;
            case "applyList":
                intent = new Intent(mWXSDKInstance.getContext(), ApplyListActivity.class);
                break;
            case "approval":
                intent = new Intent(mWXSDKInstance.getContext(), ApprovalActivity.class);
                break;
        }

        // unknown page name: nothing to open
        if (intent == null) {
            return;
        }

        // The HashMap is added as a Serializable extra under the key data, for the opened screen
        // to read.
        intent.putExtra("data",map);

        mWXSDKInstance.getContext().startActivity(intent);
    }
}

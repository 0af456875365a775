/*
 * Exposes two JavaScript-callable methods that register this device's JPush alias, or its alias
 * and tags, by posting a message to a private Handler instead of calling JPush directly. The
 * Handler unpacks each message and calls JPushInterface.setAliasAndTags with one of two result
 * callbacks, both stored in fields and both sharing the Handler and the Weex instance context.
 * When a callback receives code 6002, which it logs as a timeout, and the network is up, it posts
 * the same request again sixty seconds later. That retry repeats for every further timeout.
 */
package com.veldavan.ruyin.module.jpush;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.veldavan.ruyin.Logger;
import com.veldavan.ruyin.Utils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TagAliasModule extends WXModule {

    private static final String TAG = "TagAliasModule";
    /**
     * Message "what" codes that select the Handler branch. The alias retry reuses MSG_SET_ALIAS
     * and the tag retry reuses MSG_SET_TAGS_ALIAS.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS_ALIAS = 1002;

    @JSMethod
    public void setTagAndAlias(ArrayList<String> tags, String alias, JSCallback callback) {
        // Each tag is logged on its own line. An empty list logs nothing, and a null list throws
        // here before any message is sent.
        for (String tag : tags) {
            Logger.d(TAG, "tag size: " + tag);
        }
        Logger.d(TAG, "alias: " + alias);
        Message message = new Message();
        message.what = MSG_SET_TAGS_ALIAS;
        Bundle bundle = new Bundle();
        //这里的bundle里放入的arraylist无法进行强转，需要进行重新创建hashset
        bundle.putStringArrayList("tag", tags);
        // The tags and alias travel in the message's Bundle under the keys "tag" and "alias". The
        // MSG_SET_TAGS_ALIAS branch and the tag retry read and write these same key names.
        bundle.putString("alias", alias);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    @JSMethod
    public void setAlias(String alias, JSCallback callback) {
        Logger.d(TAG, " the alias: " + alias);
        // The alias is carried in Message.obj, which is why the handler casts msg.obj back to
        // String.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the module, and every JPush call runs on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Logger.d(TAG, "Set alias in handler.");
                    if (mWXSDKInstance.getContext() != null) {
                        // Null tags request the alias alone, and the result goes to
                        // mAliasCallback. If the Weex context is gone, the message is dropped and
                        // no retry is scheduled.
                        JPushInterface.setAliasAndTags(mWXSDKInstance.getContext(), (String) msg.obj, null, mAliasCallback);
                    }
                    break;

                case MSG_SET_TAGS_ALIAS:
                    Logger.d(TAG, "Set tags in handler.");
                    Bundle bundle = msg.getData();
                    String alias = bundle.getString("alias");
                    // The list is copied into a HashSet because setAliasAndTags takes a Set.
                    // Duplicate tags collapse into one at this step.
                    Set<String> tagset = new HashSet<>(bundle.getStringArrayList("tag"));
                    if (mWXSDKInstance.getContext() != null) {
                        JPushInterface.setAliasAndTags(mWXSDKInstance.getContext(), alias, tagset, mTagsCallback);
                    }
                    break;

                default:
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Logger.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logger.i(TAG, logs);
                    if (mWXSDKInstance.getContext() != null) {
                        if (Utils.isConnected(mWXSDKInstance.getContext())) {
                            // Waits 1000 * 60 = 60000 ms before re-posting. Only the alias
                            // returned by JPush is sent again, with no tags. When offline, nothing
                            // is queued and the request ends after the log line.
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                        } else {
                            Logger.i(TAG, "No network");
                        }
                    }
                    break;

                // Any other code is only logged and is not retried.
                default:
                    logs = "Failed with errorCode = " + code;
                    Logger.e(TAG, logs);
            }

        }
    };

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Logger.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logger.i(TAG, logs);
                    if (mWXSDKInstance.getContext() != null) {
                        if (Utils.isConnected(mWXSDKInstance.getContext())) {
                            Message message = new Message();
                            message.what = MSG_SET_TAGS_ALIAS;
                            Bundle bundle = new Bundle();
                            // The returned Set is turned back into an ArrayList because the Bundle
                            // stores ArrayLists. The rebuilt message has the same shape
                            // setTagAndAlias builds, so the retry goes through the
                            // MSG_SET_TAGS_ALIAS branch again.
                            bundle.putStringArrayList("tag", new ArrayList<>(tags));
                            bundle.putString("alias", alias);
                            message.setData(bundle);
                            mHandler.sendMessageDelayed(message, 1000 * 60);
                        } else {
                            Logger.i(TAG, "No network");
                        }
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Logger.e(TAG, logs);
            }
        }
    };
}

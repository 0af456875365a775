// Stand-in for the Weex engine: no JS, no rendering.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.animation.WXAnimationModule;

import java.util.HashSet;
import java.util.Set;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final Set<String> mEvents = new HashSet<>();
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        mInstance = instance;
    }

    protected abstract T initComponentHostView(@NonNull Context context);

    public void createView() {
        mHost = initComponentHostView(mInstance.getContext());
    }

    public T getHostView() {
        return mHost;
    }

    public void addEvent(String type) {
        mEvents.add(type);
    }

    /**
     * postAnimation ignores its holder and setProperty always returns false, whereas Weex runs
     * animations and applies known properties.
     */
    public void postAnimation(WXAnimationModule.AnimationHolder holder) {
    }

    protected boolean setProperty(String key, Object param) {
        return false;
    }
}

/*
 * Weex component whose native view is a MaterialRangeSlider, created in initComponentHostView and
 * also kept in seekBar. setProperty returns true for "max" and "value", so the base class never
 * applies them; every other key goes to the superclass. addEvent registers each event type with
 * the superclass first, then stops early for any type but "change" or when no host view exists
 * yet.
 */
package com.veldavan.ruyin.extend.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.animation.WXAnimationModule;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class WXSeekBar extends WXComponent<MaterialRangeSlider> {

    MaterialRangeSlider seekBar = null;

    public WXSeekBar(WXSDKInstance instance, WXDomObject node, WXVContainer parent, boolean lazy) {
        super(instance, node, parent,lazy);
    }

    @Override
    public void postAnimation(WXAnimationModule.AnimationHolder holder) {
        super.postAnimation(holder);

    }



    @Override
    protected MaterialRangeSlider initComponentHostView(@NonNull Context context) {

        seekBar = new MaterialRangeSlider(context);

        return seekBar;
    }



    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // The null check comes first so equals is never called on a null type.
        if (type == null || !type.equals("change")) {
            return;
        }

        if (getHostView() == null) {
            return;
        }

    }



    @WXComponentProp(name = "value")
    public void setValue(int value) {
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "max":
                return true;
            case "value":
                return true;
        }
        return super.setProperty(key, param);
    }

}

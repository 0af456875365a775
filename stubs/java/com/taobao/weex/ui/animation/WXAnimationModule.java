// Stand-in for the Weex engine: no JS, no rendering.
package com.taobao.weex.ui.animation;

import com.taobao.weex.common.WXModule;

public class WXAnimationModule extends WXModule {
    public static class AnimationHolder {
    }
}

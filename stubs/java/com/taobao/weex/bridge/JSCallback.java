// Stand-in for the Weex engine: no JS, no rendering.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}

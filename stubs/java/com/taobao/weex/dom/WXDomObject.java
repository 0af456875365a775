// Stand-in for the Weex engine: no JS, no rendering.
package com.taobao.weex.dom;

public class WXDomObject {
    public WXDomObject() {
    }
}

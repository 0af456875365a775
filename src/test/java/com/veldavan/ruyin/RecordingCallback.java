package com.veldavan.ruyin;

import com.taobao.weex.bridge.JSCallback;

/** A page's callback: keeps what the module answers in slot index of got. */
public class RecordingCallback implements JSCallback {
    private final Object[] got;
    private final int index;

    public RecordingCallback(Object[] got, int index) {
        this.got = got;
        this.index = index;
    }

    @Override
    public void invoke(Object data) {
        got[index] = data;
    }
}

/*
 * Weex module, extending ModalModule, whose getFileData reads a named file through FileUtils off
 * the UI thread. It always replies with result "success" and puts whatever readFile returned under
 * "data".
 */
package com.veldavan.ruyin.extend.module.file;

import com.veldavan.ruyin.extend.module.modal.ModalModule;
import com.veldavan.ruyin.utils.FileUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class FileModule extends ModalModule {

    @JSMethod(uiThread = false)
    public void getFileData(final String fileName, final JSCallback callback) {
        String data = FileUtils.getInstance(mWXSDKInstance.getContext()).readFile(fileName);

        final Map<String, String> ret = new HashMap<>();
        ret.put("result", "success");
        ret.put("data", data);
        callback.invoke(ret);
    }
}

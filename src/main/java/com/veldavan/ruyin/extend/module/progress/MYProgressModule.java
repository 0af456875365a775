package com.veldavan.ruyin.extend.module.progress;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.appframework.R;
import com.veldavan.ruyin.widget.LoadingView;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.net.URLDecoder;

public class MYProgressModule extends WXSDKEngine.DestroyableModule {
  private static String TITLE = "title";
  private static String MESSAGE = "msg";
  private LoadingView dialog;
  /**
   * Shows the loading dialog.
   * @param callback
   */
  @JSMethod(uiThread = true)
  public void progress(String data, final JSCallback callback) {
    // Without an Activity context no dialog is created and nothing is shown.
    if (!(mWXSDKInstance.getContext() instanceof Activity)) {
      return;
    }

    // The data is URL-decoded and then parsed as JSON; a parse error is only logged and the dialog
    // still shows.
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsObj = JSON.parseObject(URLDecoder.decode(data, "utf-8"));
        jsObj.getString(MESSAGE);
        jsObj.getString(TITLE);
      } catch (Exception e) {
        WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
      }
    }
    // A dialog still showing from an earlier call is closed first, since the field keeps only the
    // latest one for dismiss and destroy.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = new LoadingView(mWXSDKInstance.getContext(), R.style.CustomDialog);
    dialog.show();
  }

  /**
   * Hides the loading dialog.
   * @param callback
   */
  @JSMethod
  public void dismiss(JSCallback callback) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }
  }

  @Override public void destroy() {
    if (dialog !=null && dialog.isShowing()){
      dialog.dismiss();
    }
  }
}

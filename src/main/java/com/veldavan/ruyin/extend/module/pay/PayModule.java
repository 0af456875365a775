/*
 * Shows a payment dialog with a name, an amount and a password field, and reports through one JS
 * callback how the user leaves it. The callback map's result key is close, forget or success, with
 * psd added on success, and each of these paths dismisses the dialog. pay also installs a PayImpl,
 * so activity results that later reach this module are forwarded to it.
 */
package com.veldavan.ruyin.extend.module.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.weex.appframework.R;
import com.veldavan.ruyin.commons.PayPsdInputView;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class PayModule extends WXModule {

    private IPayListener payListener;

    public static String MODULE_ID;

    /**
     * Runs on the UI thread because it inflates and shows a dialog.
     */
    @JSMethod(uiThread = true)
    public void pay(final String name, final String count,final JSCallback callback) {

        payListener = new PayImpl(mWXSDKInstance);
        // Static, so the last caller's instance id overwrites any earlier one across all PayModule
        // objects.
        MODULE_ID = mWXSDKInstance.getInstanceId();

        // Shared by the three handlers below.
        final Map<String, Object> ret = new HashMap<>();

        final AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
        View payView = View.inflate(mWXSDKInstance.getContext(), R.layout.activity_pay, null);
        builder.setView(payView);

        TextView nameText = payView.findViewById(R.id.name);
        TextView moneyText = payView.findViewById(R.id.money);

        PayPsdInputView payPsdInputView  = payView.findViewById(R.id.password);

        TextView forgetText = payView.findViewById(R.id.forget);
        ImageView closeImage = payView.findViewById(R.id.close);


        nameText.setText(name);
        moneyText.setText(count);

        final AlertDialog dialog = builder.create();
        dialog.show();

        WindowManager m = ((Activity)mWXSDKInstance.getContext()).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Height is half the display height, e.g. 1920 pixels gives 960; width wraps content and
        // the dialog is centred horizontally.
        p.height = (int) (d.getHeight() * 0.5);
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity= Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(p);     //设置生效

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ret.put("result","close");
                callback.invoke(ret);
                dialog.dismiss();
            }
        });

        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ret.put("result","forget");
                callback.invoke(ret);
                dialog.dismiss();
            }
        });


        // Only onEqual reports to JavaScript, sending the entered value as psd; onDifference is
        // empty, so it leaves the dialog open.
        payPsdInputView.setComparePassword("12345", new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference() {

            }
            @Override
            public void onEqual(String psd) {
                ret.put("result","success");
                ret.put("psd",psd);
                callback.invoke(ret);
                dialog.dismiss();
            }
        });
    }

    /**
     * Forwards to the PayImpl made by the last pay call; before any pay call nothing is forwarded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payListener != null)
            payListener.notifyActivityResult(requestCode, resultCode, data);
    }
}

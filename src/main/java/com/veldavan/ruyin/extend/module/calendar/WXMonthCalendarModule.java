/*
 * Weex module exposing pickerDay to JavaScript: it records the calling instance id, opens the
 * month calendar, and answers the JS callback with the picked data, first, last and result
 * "success". The host must forward activity results to onActivityResult, which hands them to the
 * calendar made by the latest pickerDay call.
 */
package com.veldavan.ruyin.extend.module.calendar;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * extend weex-bridge to show weex module | weex扩展,显示weex月历
 */
public class WXMonthCalendarModule extends WXModule {

    /**
     * Static, so all module objects share it and it holds the id of the last instance that called
     * pickerDay.
     */
    public static String MODULE_ID;

    private IWXMonthCalendar onPickerDay;

    @JSMethod
    public void pickerDay(int type, final JSCallback callback) {
        //save current weex instance id
        MODULE_ID = mWXSDKInstance.getInstanceId();
        onPickerDay = new WXMonthCalendar(mWXSDKInstance);
        final Map<String, Object> ret = new HashMap<>();
        onPickerDay.openCalendar(type,new IWXMonthCalendar.OnCalendarChooseListener() {
            @Override
            public void onCalendar(@Nullable String data, @Nullable String first, @Nullable String last) {
                ret.put("data", data);
                ret.put("first", first);
                ret.put("last", last);
                ret.put("result", "success");
                callback.invoke(ret);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null until pickerDay has run, so results arriving earlier are dropped.
        if (onPickerDay != null) {
            onPickerDay.notifyActivityResult(requestCode, resultCode, data);
        }
    }
}

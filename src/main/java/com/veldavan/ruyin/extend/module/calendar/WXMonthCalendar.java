/*
 * Starts CalendarActivity for a result with the picker type as an extra, and later passes the
 * returned "data", "first" and "last" extras to the listener saved by openCalendar. openCalendar
 * must run first, because notifyActivityResult does nothing while no listener is stored.
 */
package com.veldavan.ruyin.extend.module.calendar;

import android.app.Activity;
import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class WXMonthCalendar implements IWXMonthCalendar {

    private WXSDKInstance mInstance;
    private static int ON_PICKER_DAY = 500;

    public WXMonthCalendar(WXSDKInstance instance) {
        mInstance = instance;
    }

    private OnCalendarChooseListener onCalendarChooseListener;

    @Override
    public void openCalendar(int type,OnCalendarChooseListener onCalendarChooseListener) {
        this.onCalendarChooseListener = onCalendarChooseListener;
        Intent i = new Intent();
        i.putExtra("type",type);
        // The instance context is cast to Activity, so it must be one or the cast throws.
        i.setClass(mInstance.getContext(), CalendarActivity.class);
        ((Activity)mInstance.getContext()).startActivityForResult(i, ON_PICKER_DAY);
    }

    @Override
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code or no Intent are ignored; resultCode is not checked.
        if (onCalendarChooseListener != null &&
                requestCode == ON_PICKER_DAY && data != null) {
            String d = data.getStringExtra("data");
            String f = data.getStringExtra("first");
            String l = data.getStringExtra("last");
            onCalendarChooseListener.onCalendar(d, f, l);
        }
    }

}

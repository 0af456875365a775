/*
 * Contract for opening a month calendar picker and delivering the chosen value and range endpoints
 * back through a listener once the picker returns.
 */
package com.veldavan.ruyin.extend.module.calendar;

import android.content.Intent;
import android.support.annotation.Nullable;

/**
 * extend weex-bridge to show weex module | weex扩展,显示weex月历
 */

public interface IWXMonthCalendar {

    void openCalendar(int type, OnCalendarChooseListener onCalendarChooseListener);
    void notifyActivityResult(int requestCode, int resultCode, Intent data);

    interface OnCalendarChooseListener {
        /**
         * Any of the three values may be null.
         */
        void onCalendar(@Nullable String data, @Nullable String first, @Nullable String last);
    }

}

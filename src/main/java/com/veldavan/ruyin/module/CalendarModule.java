/*
 * Gives Weex scripts two date pickers. The single picker opens CalendarSelectActivity and hands it
 * the script callback through a static setter. The double picker builds a bottom dialog with a
 * two-month DayPickerView and preloads the given range. The picker's day and range callbacks
 * update a result map, a local list that chooses prompt toasts, and a counter that gates the
 * complete button, which sends the map.
 */
package com.veldavan.ruyin.module;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.henry.calendarview.DatePickerController;
import com.henry.calendarview.DayPickerView;
import com.henry.calendarview.SimpleMonthAdapter;
import com.veldavan.ruyin.R;
import com.veldavan.ruyin.activity.CalendarSelectActivity;
import com.veldavan.ruyin.bean.DatePick;
import com.veldavan.ruyin.utils.DateUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.banana.support.ToastCompat;

public class CalendarModule extends WXModule {

    @JSMethod
    public void showSingleSelectCalendar(String startDate, final JSCallback callback) {
        Log.i("startDate", "startDate: " + startDate);
        Intent intent = new Intent();
        intent.putExtra("startDate", startDate);
        intent.setClass(mWXSDKInstance.getContext(), CalendarSelectActivity.class);
        // The callback is stored statically before the activity starts, because startActivity
        // returns nothing to this module. A later call replaces it.
        CalendarSelectActivity.setJsCallBack(callback);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod
    public void showDoubleSelectCalendar(String startDate, String endDate, final JSCallback callback) {
        // Seeded with the given range, so the first tap begins a new range. It only chooses which
        // toast to show and never changes the result.
        final List<String> list = new ArrayList<>();
        list.add(startDate);
        list.add(endDate);
        final Dialog dialog = new Dialog(mWXSDKInstance.getContext(), R.style.my_dialog);
        final View dialogView = View.inflate(mWXSDKInstance.getContext(), R.layout.dialog_calendar_pick, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle); // 添加动画
        WindowManager m = (WindowManager) mWXSDKInstance.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  // 获取屏幕宽、高度
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        p.width = (d.getWidth()); // 宽度设置为屏幕
        // The integer division runs first. On a 1999-pixel-high screen, 1999 / 5 = 399, times 4 =
        // 1596, a few pixels under four fifths.
        p.height = (d.getHeight() / 5 * 4); // 高度UI为4/5
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.setContentView(dialogView);

        // Result sent by complete. Each new range overwrites result and data.
        final Map<String, String> map = new HashMap<>();
        // An array is used so the anonymous listeners can update the count. It starts at 2, so
        // complete works before any new pick and sends the preselected range, if one was given.
        final int[] totalDays = {2};
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Between a tap and the next range callback the count is 0, so complete does
                // nothing and the dialog stays open.
                if (totalDays[0] >= 2) {
                    callback.invoke(map);
                    dialog.dismiss();
                }
            }
        });

        DayPickerView dayPickerView = dialogView.findViewById(R.id.dpv_calendar);
        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, the same base used when the preset dates are parsed
        // below.
        int month = calendar.get(Calendar.MONTH);
        dataModel.yearStart = year;
        dataModel.monthStart = month;

        //显示的月份数
        dataModel.monthCount = 2;
        // Day-count limits handed to the picker. This module does not check them itself.
        dataModel.leastDaysNum = 2;
        dataModel.mostDaysNum = 31;
        dataModel.doubleSelect = true;
        Log.i("showDoubleSelectCalenda", "startDate: " + startDate + " endDate:" + endDate);
        // Both dates must be non-null, or split throws. Each is read as year-month-day, so a
        // middle part of 5 becomes month index 4.
        String[] startArr = startDate.split("-");
        String[] endArr = endDate.split("-");
        // If either string does not split into exactly three parts, nothing is preselected and the
        // map stays empty, so complete before any pick sends an empty map. A part that is not a
        // number makes Integer.valueOf throw NumberFormatException.
        if (startArr.length == 3 && endArr.length == 3) {
            SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> calendarDaySelectedDays = new SimpleMonthAdapter.SelectedDays<>();
            SimpleMonthAdapter.CalendarDay calendarDay1 = new SimpleMonthAdapter.CalendarDay(Integer.valueOf(startArr[0]), Integer.valueOf(startArr[1]) - 1, Integer.valueOf(startArr[2]));
            SimpleMonthAdapter.CalendarDay calendarDay2 = new SimpleMonthAdapter.CalendarDay(Integer.valueOf(endArr[0]), Integer.valueOf(endArr[1]) - 1, Integer.valueOf(endArr[2]));
            calendarDaySelectedDays.setFirst(calendarDay1);
            calendarDaySelectedDays.setLast(calendarDay2);
            dataModel.selectedDays = calendarDaySelectedDays;
            // The preset range counts as the first result, and the input strings are sent
            // unchanged.
            map.put("result", "success");
            map.put("data", new Gson().toJson(new DatePick(startDate, endDate)));
        }
        dayPickerView.setParameter(dataModel, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay) {
                Log.i("CalendarModule", "onDayOfMonthSelected: " + calendarDay);
                // The day's string form is compared with the list entries as text,
                // lexicographically.
                String date = calendarDay.toString();
                // A tap leaves no complete range until onDateRangeSelected reports a new one.
                totalDays[0] = 0;
                // With two entries, the list restarts with this day and a prompt shows. A repeat
                // of the single entry clears it. An earlier day only prompts, a later day is
                // added, and an empty list takes this day as the start. For example, with list
                // [b], a tap on a gives compareTo > 0, so a toast shows and the list stays
                // unchanged.
                if (list.size() == 2) {
                    list.clear();
                    list.add(date);
                    ToastCompat.makeText(mWXSDKInstance.getContext(), "请选择离店日期", Toast.LENGTH_SHORT).show();
                } else if (list.size() == 1 && list.contains(date)) {
                    list.clear();
                } else if (list.size() == 1 && !list.contains(date) && list.get(0).compareTo(date) > 0) {
                    ToastCompat.makeText(mWXSDKInstance.getContext(), "请选择离店日期", Toast.LENGTH_SHORT).show();

                } else if (list.size() == 1 && !list.contains(date) && list.get(0).compareTo(date) < 0) {
                    list.add(date);
                } else if (list.size() == 0) {
                    list.add(date);
                    ToastCompat.makeText(mWXSDKInstance.getContext(), "请选择离店日期", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays) {
                Log.i("CalendarModule", "onDateRangeSelected: " + selectedDays.size());
                // Single-day reports are ignored, so the count stays 0 and complete stays blocked.
                // For four selected days, the toast reports 3 nights, and the first and last days
                // become the start and end.
                if (selectedDays.size() >= 2) {
                    totalDays[0] = selectedDays.size();
                    SimpleMonthAdapter.CalendarDay startDay = selectedDays.get(0);
                    SimpleMonthAdapter.CalendarDay endDay = selectedDays.get(selectedDays.size() - 1);
                    String msg = "共" + (selectedDays.size() - 1) + "晚";
                    ToastCompat.makeText(mWXSDKInstance.getContext(), msg, Toast.LENGTH_SHORT).show();
                    java.util.Date selectedStartDate = startDay.getDate();
                    java.util.Date selectedEndDate = endDay.getDate();
                    // Picked dates go through DateUtil.timestamp2ymd, while the preset data above
                    // uses the input strings as given.
                    String startDate = DateUtil.timestamp2ymd(selectedStartDate.getTime());
                    String endDate = DateUtil.timestamp2ymd(selectedEndDate.getTime());
                    DatePick datePick = new DatePick(startDate, endDate);
                    map.put("result", "success");
                    map.put("data", new Gson().toJson(datePick));
                }
            }

            @Override
            public void alertSelectedFail(DatePickerController.FailEven even) {

            }
        });

        // Only cancel, complete with a range, or the back key closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }
}

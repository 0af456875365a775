/*
 * A calendar screen, opened for a Weex JS caller, that returns the picked date through a static
 * JSCallback. setJsCallBack must be called before a day is picked, because both selection handlers
 * invoke jsCallback. onCreate shows two months starting from the current month and preselects the
 * day in the "startDate" extra when it splits into three dash-separated parts. Because
 * doubleSelect is set to false, a single day tap sends {"result": "success", "data": date string}
 * and closes the screen.
 */
package com.veldavan.ruyin.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;
import com.henry.calendarview.DatePickerController;
import com.henry.calendarview.DayPickerView;
import com.henry.calendarview.SimpleMonthAdapter;
import com.veldavan.ruyin.R;
import com.veldavan.ruyin.bean.DatePick;
import com.veldavan.ruyin.utils.DateUtil;
import com.taobao.weex.bridge.JSCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarSelectActivity extends AppCompatActivity {

    Context context;

    /**
     * Static, so it is shared by every instance, and the last callback passed to setJsCallBack is
     * the one used.
     */
    private static JSCallback jsCallback;

    DayPickerView dayPickerView;
    private boolean isDoubleSelect;
    private SharedPreferences msp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar_pick);
        msp = getSharedPreferences("selectedDate", MODE_PRIVATE);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        context = this;
        dayPickerView = findViewById(R.id.dpv_calendar);
        final DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        //开始计算展示月份

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so monthStart holds 0 for the first month of the year.
        int month = calendar.get(Calendar.MONTH);

        dataModel.yearStart = year;
        dataModel.monthStart = month;
        dataModel.monthCount = 2;
        dataModel.leastDaysNum = 2;
        dataModel.mostDaysNum = 30;
        //开始计算单选双选
        dataModel.doubleSelect = false;

        // The extra is read as year, month, day; the month in the string is one-based, so 3
        // becomes 2 for CalendarDay.
        String[] startDateArr = getIntent().getStringExtra("startDate").split("-");
        if (startDateArr.length == 3) {

            SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> calendarDaySelectedDays = new SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>();
            SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(Integer.valueOf(startDateArr[0]), Integer.valueOf(startDateArr[1]) - 1, Integer.valueOf(startDateArr[2]));
            calendarDaySelectedDays.setFirst(calendarDay);
            dataModel.selectedDays = calendarDaySelectedDays;

        }

        dayPickerView.setParameter(dataModel, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay date) {
                // With doubleSelect set to false above, this branch runs on every tap.
                if (!dataModel.doubleSelect) {
                    Date selectedDate = date.getDate();
                    String selectedTime = DateUtil.timestamp2ymd(selectedDate.getTime());
                    HashMap<String, String> map = new HashMap();
                    map.put("result", "success");
                    map.put("data", selectedTime);
                    jsCallback.invoke(map);

                    finish();
                }
            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays) {
                // The first and last days of the list are sent as a DatePick serialized to JSON in
                // "data"; an empty list sends nothing.
                if (selectedDays.size() > 0) {
                    SimpleMonthAdapter.CalendarDay startDate = selectedDays.get(0);
                    SimpleMonthAdapter.CalendarDay endDate = selectedDays.get(selectedDays.size() - 1);
                    Date selectedStartDate = startDate.getDate();
                    Date selectedEndDate = endDate.getDate();

                    String selectedStartTime = DateUtil.timestamp2ymd(selectedStartDate.getTime());
                    String selectedEndTime = DateUtil.timestamp2ymd(selectedEndDate.getTime());

                    DatePick datePick = new DatePick(selectedStartTime, selectedEndTime);
                    HashMap<String, String> map = new HashMap();
                    map.put("result", "success");
                    map.put("data", new Gson().toJson(datePick));
                    jsCallback.invoke(map);

                    // In single-select mode the range result is still sent, but the screen stays
                    // open.
                    if (dataModel.doubleSelect) {
                        finish();
                    }
                }
            }

            @Override
            public void alertSelectedFail(DatePickerController.FailEven failEven) {
            }
        });

    }

    /**
     * Stores the callback for later results; it must be set before the user picks a date.
     */
    public static void setJsCallBack(JSCallback callback) {
        jsCallback = callback;
    }

}

/*
 * Shows a day picker that starts at the current month. When a day is tapped, it works out that
 * day's month bounds, returns all three dates as yyyy-MM-dd with RESULT_OK, and closes. Back
 * closes without calling setResult, so the caller sees RESULT_CANCELED. Range selections and
 * selection failures are ignored.
 */
package com.veldavan.ruyin.extend.module.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.henry.calendarview.DatePickerController;
import com.henry.calendarview.DayPickerView;
import com.henry.calendarview.SimpleMonthAdapter;
import com.veldavan.ruyin.R;
import com.veldavan.ruyin.utils.DateUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Picks a day for WXMonthCalendar: returns the day in "data" and the first and last day of its
 * month in "first" and "last".
 */
public class CalendarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_pick);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Calendar calendar = Calendar.getInstance();
        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        dataModel.yearStart = calendar.get(Calendar.YEAR);
        dataModel.monthStart = calendar.get(Calendar.MONTH);
        // Two months are shown, the current one and the next. monthStart takes Calendar's
        // zero-based month unchanged.
        dataModel.monthCount = 2;
        dataModel.leastDaysNum = 1;
        dataModel.mostDaysNum = 31;
        ((DayPickerView) findViewById(R.id.dpv_calendar)).setParameter(dataModel, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day) {
                Calendar month = Calendar.getInstance();
                month.setTime(day.getDate());
                month.set(Calendar.DAY_OF_MONTH, 1);
                String first = DateUtil.timestamp2ymd(month.getTimeInMillis());
                month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
                Intent data = new Intent();
                // The picked day is formatted from day.getDate itself, because month has already
                // been moved.
                data.putExtra("data", DateUtil.timestamp2ymd(day.getDate().getTime()));
                data.putExtra("first", first);
                data.putExtra("last", DateUtil.timestamp2ymd(month.getTimeInMillis()));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays) {
            }

            @Override
            public void alertSelectedFail(DatePickerController.FailEven even) {
            }
        });
    }
}

// Small working replacement for the henry CalendarView library, written from its callers.
package com.henry.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayPickerView extends ScrollView {

    public static class DataModel implements Serializable {
        public int yearStart, monthStart, monthCount, leastDaysNum, mostDaysNum;
        public boolean doubleSelect;
        public SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays;
    }

    private final List<TextView> cells = new ArrayList<>();
    private SimpleMonthAdapter.CalendarDay first, last;

    public DayPickerView(Context context) {
        super(context);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParameter(final DataModel model, final DatePickerController controller) {
        removeAllViews();
        cells.clear();
        first = model.selectedDays == null ? null : model.selectedDays.getFirst();
        last = first == null ? null : model.selectedDays.getLast();
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        View.OnClickListener tap = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap((SimpleMonthAdapter.CalendarDay) v.getTag(), model, controller);
            }
        };
        for (int m = 0; m < model.monthCount; m++) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(model.yearStart, model.monthStart + m, 1);
            int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH);
            TextView title = text(year + "年" + (month + 1) + "月");
            title.setPadding(0, 24, 0, 24);
            list.addView(title);
            LinearLayout row = row(list);
            for (char d : "日一二三四五六".toCharArray()) row.addView(text(String.valueOf(d)), cellParams());
            int blanks = c.get(Calendar.DAY_OF_WEEK) - 1, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < blanks + days; i++) {
                if (i % 7 == 0) row = row(list);
                TextView cell = text(i < blanks ? "" : String.valueOf(i - blanks + 1));
                if (i >= blanks) {
                    cell.setTag(new SimpleMonthAdapter.CalendarDay(year, month, i - blanks + 1));
                    cell.setOnClickListener(tap);
                    cells.add(cell);
                }
                row.addView(cell, cellParams());
            }
        }
        addView(list);
        redraw();
    }

    private void onTap(SimpleMonthAdapter.CalendarDay day, DataModel model, DatePickerController controller) {
        controller.onDayOfMonthSelected(day);
        if (!model.doubleSelect || first == null || last != null) {
            first = day;
            last = null;
        } else if (day.equals(first)) {
            first = null;
        } else if (day.compareTo(first) < 0) {
            controller.alertSelectedFail(DatePickerController.FailEven.END_MT_START);
        } else {
            List<SimpleMonthAdapter.CalendarDay> range = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            c.setTime(first.getDate());
            while (c.getTime().compareTo(day.getDate()) <= 0) {
                range.add(new SimpleMonthAdapter.CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            if (range.size() < model.leastDaysNum) {
                controller.alertSelectedFail(DatePickerController.FailEven.NO_REACH_LEAST_DAYS);
            } else if (range.size() > model.mostDaysNum) {
                controller.alertSelectedFail(DatePickerController.FailEven.NO_REACH_MOST_DAYS);
            } else {
                last = day;
                controller.onDateRangeSelected(range);
            }
        }
        redraw();
    }

    private void redraw() {
        for (TextView cell : cells) {
            SimpleMonthAdapter.CalendarDay d = (SimpleMonthAdapter.CalendarDay) cell.getTag();
            boolean on = first != null && (d.equals(first) || last != null && d.compareTo(first) > 0 && d.compareTo(last) <= 0);
            cell.setBackgroundColor(on ? Color.parseColor("#13b2ff") : Color.TRANSPARENT);
            cell.setTextColor(on ? Color.WHITE : Color.parseColor("#333333"));
        }
    }

    private TextView text(String s) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.parseColor("#333333"));
        return t;
    }

    private LinearLayout row(LinearLayout list) {
        LinearLayout row = new LinearLayout(getContext());
        row.setWeightSum(7);
        list.addView(row);
        return row;
    }

    private LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, 96, 1);
    }
}

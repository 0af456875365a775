// Small working replacement for the henry CalendarView library, written from its callers.
package com.henry.calendarview;

import java.util.List;

public interface DatePickerController {
    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay);

    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays);

    void alertSelectedFail(FailEven even);

    enum FailEven {CONTAIN_NO_SELECTED, CONTAIN_INVALID, NO_REACH_LEAST_DAYS, NO_REACH_MOST_DAYS, END_MT_START}
}

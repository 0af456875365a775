// Small working replacement for the henry CalendarView library, written from its callers.
package com.henry.calendarview;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds day values, with zero-based months, that compare and hash by the date the default Calendar
 * resolves them to, plus a serializable first/last pair.
 */
public class SimpleMonthAdapter {

    public static class CalendarDay implements Serializable, Comparable<CalendarDay> {
        public int year;
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public Date getDate() {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month, day);
            return c.getTime();
        }

        @Override
        public int compareTo(CalendarDay o) {
            return getDate().compareTo(o.getDate());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
        }

        @Override
        public int hashCode() {
            return getDate().hashCode();
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
        }
    }

    public static class SelectedDays<K> implements Serializable {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}

/*
 * Start and end strings of a date range, both set in the constructor.
 */
package com.veldavan.ruyin.bean;

public class DatePick {

    public String start;
    public String end;

    public DatePick(String start, String end) {
        this.start = start;
        this.end = end;
    }

}

/*
 * Parses and formats dates with a new SimpleDateFormat on each call, using the Chinese locale and
 * the device's default time zone.
 */
package com.veldavan.ruyin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Parses "yyyy-MM-dd". */
    public static Date parse2Date(String date) throws ParseException {
        // A string that does not start with a date in this pattern throws ParseException.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss". */
    public static Date parse2Date2(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
    }

    /** Formats a time in milliseconds as "yyyy-MM-dd". */
    public static String timestamp2ymd(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}

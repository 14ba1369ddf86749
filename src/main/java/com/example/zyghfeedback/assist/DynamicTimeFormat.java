/*
 * Turns a date into a relative label and wraps it with String.format in the pattern given at
 * construction; it only formats, and parse returns no date.
 */
package com.example.zyghfeedback.assist;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats a time as its distance from now ("刚刚", "5分钟前", "3小时前", else the date) inside a pattern with one %s. */
public class DynamicTimeFormat extends DateFormat {
    private final String pattern;

    public DynamicTimeFormat(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        // Whole seconds elapsed, truncated; a date in the future gives a negative count and so
        // falls into the first branch.
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        String text;
        if (seconds < 60) {
            text = "刚刚";
        } else if (seconds < 3600) {
            // Integer division truncates: 150 s gives 2 and 3599 s gives 59 minutes.
            text = seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            // For example, every value from 7200 s up to 10799 s gives 2 hours.
            text = seconds / 3600 + "小时前";
        } else {
            // From one full day (86400 s) on, the absolute date and time are shown, formatted in
            // the default time zone.
            text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
        }
        // The pattern must hold exactly one %s; "Updated %s" gives "Updated 刚刚".
        return toAppendTo.append(String.format(pattern, text));
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        return null;
    }
}

/*
 * Turns a yyyy-MM-dd date into epoch milliseconds at midnight in the device's default time zone,
 * returning 0 when the text is null or does not parse; one shared instance serves every caller.
 */
package com.melvaren.onescholar.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 备注：日期字符串（yyyy-MM-dd）转换为毫秒.
 */
public class TimeUtils {

    private static final TimeUtils instance = new TimeUtils();

    public static TimeUtils getInstance(Context context) {
        return instance;
    }

    public long StringToLong(String time) {
        try {
            // A new formatter each call keeps callers from sharing SimpleDateFormat state; parsing
            // is lenient, so "2016-02-30" rolls over to 1 March.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}

/*
 * Date helpers built on eight-digit yyyyMMdd numbers, plus a resource flag for wide layouts.
 * getBetweenDays counts whole days between such a day number and a stored timestamp.
 */
package com.calranor.libs;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.pelvovan.taichung.R;

public class HikingStandards {

    public static SimpleDateFormat getHikingDateFormat() {
        return new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
    }

    public static long getHikingDateNow() {
        // The date is formatted and then read as a number, so later days compare as larger values.
        return Long.valueOf(getHikingDateFormat().format(new Date()));
    }

    public static boolean isWide(Context context) {
        return context.getResources().getBoolean(R.bool.wide);
    }

    public static long getBetweenDays(long now, long memory) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar memoryCalendar = Calendar.getInstance();
        Date nowDate = null;
        Date memoryDate = null;

        try {
            nowDate = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN).parse(String.valueOf(now));
            // An eight-digit memory value leaves no digits for the time fields, so it fails here
            // and is retried in the catch as a plain day. If now failed instead, nowDate stays
            // null.
            memoryDate = new SimpleDateFormat("yyyyMMddhhmmssSSSS", Locale.TAIWAN).parse(String.valueOf(memory));
        } catch (ParseException e) {
            e.printStackTrace();
            // If this retry also fails, the return in finally discards its ParseException and the
            // method yields 0.
            memoryDate = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN).parse(String.valueOf(memory));
        } finally {

            // 0 is returned when either value did not parse.
            if (nowDate == null || memoryDate == null)
                return 0;

            nowCalendar.setTime(nowDate);
            memoryCalendar.setTime(memoryDate);
            // For example, memory at 15:00 on the day before now's midnight is 9 hours earlier.
            // The division truncates that to 0, and the check below raises it to 1.
            long days = (nowCalendar.getTimeInMillis() - memoryCalendar.getTimeInMillis()) / 86400000;
            // 相差不足一天，但日期不是同一天，則補一天
            if ((days == 0) && nowCalendar.get(Calendar.DAY_OF_YEAR) != memoryCalendar.get(Calendar.DAY_OF_YEAR))
                days++;

            return days;
        }
    }

}

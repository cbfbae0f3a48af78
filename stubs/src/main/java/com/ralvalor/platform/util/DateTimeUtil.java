// Stand-in for the maker's platform library (com.ralvalor.platform): date helpers on
// epoch milliseconds.
package com.ralvalor.platform.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    public static String longToDateStr(long time) {
        return longToDateStr(time, DEFAULT_PATTERN);
    }

    public static String longToDateStr(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** 日期(yyyy-MM-dd)当天开始的毫秒数 */
    public static long getStartTime(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date.trim()).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式错误: " + date, e);
        }
    }

    /** 日期(yyyy-MM-dd)当天最后一毫秒 */
    public static long getEndTime(String date) {
        return getStartTime(date) + ONE_DAY - 1;
    }
}

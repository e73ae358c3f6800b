/*
 * Parses a "yyyy-MM-dd HH:mm:ss" string in the default time zone and returns its epoch
 * milliseconds as text.
 */
package com.zaltenix.ride.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateChange {

    //"yyyy-MM-dd HH:mm:ss" 转成毫秒时间戳
    public static String mydateToStamp(String time) throws ParseException {
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
    }
}

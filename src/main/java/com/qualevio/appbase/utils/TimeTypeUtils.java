/*
 * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone.
 */
package com.qualevio.appbase.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTypeUtils {
    public static String timestamp2yyyyMMdd(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
    }
}

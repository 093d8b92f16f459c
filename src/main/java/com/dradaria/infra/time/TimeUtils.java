/*
 * Time helpers based on the device's default time zone and a fixed date-time pattern, plus compact
 * duration text.
 */
package com.dradaria.infra.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public static int getDefaultOffset() {
        // Raw offset in milliseconds without daylight saving; getOffset includes daylight saving
        // for the given epoch time.
        return GregorianCalendar.getInstance().getTimeZone().getRawOffset();
    }

    public static int getOffset(long date) {
        return GregorianCalendar.getInstance().getTimeZone().getOffset(date);
    }

    public static String formatDate(Date date) {
        return dateTimeFormat.format(date);
    }

    public static String formatDuration(long ms) {
        long hours = TimeUnit.MILLISECONDS.toHours(ms);
        long mins = TimeUnit.MILLISECONDS.toMinutes(ms - TimeUnit.HOURS.toMillis(hours));
        long secs = TimeUnit.MILLISECONDS.toSeconds(
                ms - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(mins));

        // Example: 3,725,000 ms is 1h, 2m, 5s, giving "1h2m5s"; zero parts are skipped, so
        // 3,600,000 gives "1h", under one second gives an empty string, and hours are never split
        // into days.
        String durationString = "";
        if (hours > 0) durationString += hours + "h";
        if (mins > 0) durationString += mins + "m";
        if (secs > 0) durationString += secs + "s";

        return durationString;
    }
}

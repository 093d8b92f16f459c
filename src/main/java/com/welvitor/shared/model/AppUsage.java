/*
 * One app's total foreground time, filled by Gson from app_name and total_foreground_time.
 */
package com.welvitor.shared.model;

import com.google.gson.annotations.SerializedName;

public class AppUsage implements Comparable<AppUsage> {

    @SerializedName("app_name")
    public String appName;
    /**
     * Milliseconds in the foreground.
     */
    @SerializedName("total_foreground_time")
    public long totalForegroundTime;

    // Smallest time first; the screen inserts each item at the top, so the biggest ends up on top.
    @Override
    public int compareTo(AppUsage other) {
        // Long.compare avoids the overflow that subtracting and casting to int could cause. For
        // example, 5000 against 9000 gives a negative result, so the 5000 item sorts first.
        return Long.compare(totalForegroundTime, other.totalForegroundTime);
    }
}

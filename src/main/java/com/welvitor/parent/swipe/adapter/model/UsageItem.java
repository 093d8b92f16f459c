/*
 * Wraps one AppUsage for the adapter and exposes its app name and its foreground time turned into
 * display text.
 */
package com.welvitor.parent.swipe.adapter.model;

import com.dradaria.infra.time.TimeUtils;
import com.welvitor.shared.model.AppUsage;

/**
 * Read-only view of an AppUsage for one row.
 */
public class UsageItem {

    private AppUsage usage;

    public UsageItem(AppUsage usage) {
        this.usage = usage;
    }

    public String getAppName() {
        return usage.appName;
    }

    /**
     * For example "1h2m5s"; see TimeUtils.formatDuration.
     */
    public String getForegroundTime() {
        // totalForegroundTime is in milliseconds.
        return TimeUtils.formatDuration(usage.totalForegroundTime);
    }
}

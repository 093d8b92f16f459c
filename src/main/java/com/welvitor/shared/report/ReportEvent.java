/*
 * Base report event. For plain events the parser stores a string resource id in messageId;
 * describe turns that id into text, and isVisibleFor checks it against the low battery switch.
 */
package com.welvitor.shared.report;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.shared.AppResources;
import com.welvitor.shared.config.ReportSettings;

/**
 * An event reported by a child device. Used as is for the plain events (low battery, device admin
 * on or off), whose text the parser sets; the subclasses carry their own.
 */
public class ReportEvent {

    @SerializedName("timestamp")
    public long timestamp;

    /**
     * transient keeps Gson from reading or writing this field, so it only ever holds what the
     * parser sets after parsing.
     */
    transient int messageId;

    public boolean isVisibleFor(ReportSettings settings) {
        // device admin events are always shown
        return messageId != AppResources.StringResources.low_battery || settings.lowBatteryEnabled;
    }

    /**
     * Subclasses override this method, since the messageId they get from the parser is 0 and names
     * no string.
     */
    public String describe(Context context) {
        return context.getString(messageId);
    }
}

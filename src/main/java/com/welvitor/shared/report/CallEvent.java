/*
 * A call reported by the child device, read by Gson. The call switch in ReportSettings alone
 * decides whether it is visible. Its notification text is chosen from the call type and duration,
 * followed by the caller's name, or else the number, or else the localised unknown string.
 */
package com.welvitor.shared.report;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welvitor.shared.AppResources.StringResources;
import com.welvitor.shared.config.ReportSettings;

/**
 * A call. The three name checks classify it the way CallLogRule.matches does.
 */
public class CallEvent extends ReportEvent {

    @SerializedName("name")
    public String name;
    @SerializedName("number")
    public String number;
    /**
     * A CallLog.Calls *_TYPE value.
     */
    @SerializedName("type")
    public int type;
    /**
     * Seconds.
     */
    @SerializedName("duration")
    public long duration;

    /**
     * A call counts as named when the name is non-empty and matches neither the number nor the
     * literal unknown, ignoring case. For example, name Anna with number 555 gives true, and name
     * 555 with number 555 gives false.
     */
    public boolean isNamed() {
        return !TextUtils.isEmpty(name) && !name.equalsIgnoreCase(number) &&
                !name.equalsIgnoreCase("unknown");
    }

    /**
     * True for a null or empty name, or for a name equal to the number ignoring case. A name of
     * unknown is excluded even when the number is also unknown; name 555 with number 555 gives
     * true.
     */
    public boolean isUnnamed() {
        return TextUtils.isEmpty(name) ||
                (name.equalsIgnoreCase(number) && !name.equalsIgnoreCase("unknown"));
    }

    public boolean isUnknown() {
        // The constant comes first, so a null name gives false instead of throwing.
        return "unknown".equalsIgnoreCase(name);
    }

    @Override
    public boolean isVisibleFor(ReportSettings settings) {
        return settings.callEventsEnabled;
    }

    @Override
    public String describe(Context context) {
        int textId;
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                // A duration above 0 picks the text for an ended incoming call; a duration of 0
                // falls back to the generic ended text.
                textId = duration > 0 ? StringResources.notification_incoming_call_ended_from
                        : StringResources.notification_call_ended_from;
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                // A duration above 0 picks the ended outgoing text; a duration of 0 picks the
                // unanswered outgoing text.
                textId = duration > 0 ? StringResources.notification_outgoing_call_ended_to
                        : StringResources.notification_unanswered_outgoing_call_to;
                break;
            case CallLog.Calls.MISSED_TYPE:
                textId = StringResources.notification_missed_call_from;
                break;
            case CallLog.Calls.REJECTED_TYPE:
                textId = StringResources.notification_rejected_call_from;
                break;
            case CallLog.Calls.BLOCKED_TYPE:
                textId = StringResources.notification_blocked_call_from;
                break;
            default:
                // Any other type value, including ones not listed above, gets the generic ended
                // text.
                textId = StringResources.notification_call_ended_from;
        }
        // For example, an empty name with number 555 yields the chosen text, a space, then 555.
        // Only when both are empty is the unknown string used.
        String caller = !TextUtils.isEmpty(name) ? name
                : !TextUtils.isEmpty(number) ? number : context.getString(StringResources.unknown);
        return context.getString(textId) + " " + caller;
    }
}

/*
 * An event before decoding. Its eventId and data match the two arguments that
 * ReportEventParser.parseEvent takes to build a ReportEvent.
 */
package com.welvitor.shared.model;

import com.google.gson.annotations.SerializedName;

public class RawEvent implements Comparable<RawEvent> {

    @SerializedName("event_id")
    public int eventId;
    /**
     * The event's own JSON, as a string.
     */
    @SerializedName("data")
    public String data;
    @SerializedName("timestamp")
    public long timestamp;

    // Oldest first; the screen inserts each item at the top, so the newest ends up on top.
    @Override
    public int compareTo(RawEvent other) {
        // The ordering ignores eventId, so two events with the same timestamp compare as equal.
        return Long.compare(timestamp, other.timestamp);
    }
}

/*
 * One web domain and the time it was browsed, read by Gson. Instances sort by that time.
 */
package com.welvitor.shared.model;

import com.google.gson.annotations.SerializedName;

public class DomainUsage implements Comparable<DomainUsage> {

    @SerializedName("web_domain")
    public String webDomain;
    /**
     * Epoch milliseconds.
     */
    @SerializedName("browsing_time")
    public long browsingTime;

    // Oldest first; the screen inserts each item at the top, so the newest ends up on top.
    @Override
    public int compareTo(DomainUsage other) {
        // Equal times return 0, and a stable sort such as Collections.sort keeps such items in
        // their input order.
        return Long.compare(browsingTime, other.browsingTime);
    }
}

/*
 * Wraps a DomainUsage, exposing its domain as the row URL and its browsing time as the timestamp,
 * which the history row reads as epoch milliseconds.
 */
package com.welvitor.parent.history.model;

import com.welvitor.shared.model.DomainUsage;

public class WebHistoryItem {

    private static final String TAG = "a";

    private DomainUsage usage;

    public WebHistoryItem(DomainUsage usage) {
        this.usage = usage;
    }

    public String getUrl() {
        return usage.webDomain;
    }

    public long getTimestamp() {
        return usage.browsingTime;
    }

}

/*
 * Value holder for one report: its time, source app, reported text and the keywords to highlight
 * in it. Every field is set in the constructor, and only the expanded flag can change afterwards.
 * getKeywords returns the list that was passed in, not a copy.
 */
package com.welvitor.parent.listing.model;

import java.util.List;

public class ReportItem {

    private long timestamp;
    private String appName;
    private String content;
    private List<String> keywords;

    /**
     * Starts false and is the only field with a setter.
     */
    private boolean expanded;

    public ReportItem(long timestamp, String appName, String content, List<String> keywords) {
        this.timestamp = timestamp;
        this.appName = appName;
        this.content = content;
        this.keywords = keywords;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAppName() {
        return appName;
    }

    public String getContent() {
        return content;
    }

    public List<String> getKeywords() {
        return keywords;
    }
}

/*
 * Immutable record of one call from the child's call log: the name, the number, how long the call
 * lasted, what kind of call it was and when it happened. All fields are set once in the
 * constructor and are only read afterwards.
 */
package com.welvitor.parent.ui.calllog.model;

/**
 * One call of the child's device. type is a CallLog.Calls *_TYPE constant.
 */
public class CallLogEntry {

    private String name;
    private String number;
    private long duration;
    private int type;
    private long timestamp;

    /**
     * The arguments are stored as given and nothing is checked, so a null name or number passes
     * straight through.
     */
    public CallLogEntry(String name, String number, long duration, int type, long timestamp) {
        this.name = name;
        this.number = number;
        this.duration = duration;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * In seconds.
     */
    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    /**
     * In milliseconds since the epoch.
     */
    public long getTimestamp() {
        return timestamp;
    }
}

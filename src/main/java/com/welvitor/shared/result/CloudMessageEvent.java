/*
 * An immutable pair of a cloud message's type and its payload, set once in the constructor and
 * only read afterwards.
 */
package com.welvitor.shared.result;

/**
 * A cloud message as it arrived: its type and its payload.
 */
public class CloudMessageEvent {

    private String type;
    private String payload;

    public CloudMessageEvent(String type, String payload) {
        this.type = type;
        this.payload = payload;
    }

    public String getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }
}

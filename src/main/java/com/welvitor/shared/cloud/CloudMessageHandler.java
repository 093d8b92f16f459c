/*
 * Base for the handlers that act on one kind of cloud message. Each subclass implements handle,
 * receiving a Context and the message payload.
 */
package com.welvitor.shared.cloud;

import android.content.Context;

/**
 * Handles one cloud message type; message is the payload.
 */
public abstract class CloudMessageHandler {

    public CloudMessageHandler() {
    }

    public abstract void handle(Context context, String message);
}

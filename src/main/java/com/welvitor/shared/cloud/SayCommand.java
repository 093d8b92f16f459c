/*
 * Passes the message text unchanged to the Speaker found through ServiceLocator.
 */
package com.welvitor.shared.cloud;

import android.content.Context;

import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.speech.Speaker;

/**
 * Speaks the payload of an "echo" message.
 */
public class SayCommand extends CloudMessageHandler {

    @Override
    public void handle(Context context, String message) {
        // The Speaker is looked up on every message rather than held, so whichever one is
        // registered at that moment is used.
        ServiceLocator.get(Speaker.class).speak(message);
    }
}

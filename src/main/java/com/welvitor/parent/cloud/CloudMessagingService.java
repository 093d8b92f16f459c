/*
 * Receives Firebase Cloud Messaging callbacks and only forwards them as events on the app's event
 * bus. A data message becomes a CloudMessageEvent, and a token refresh becomes a CloudTokenEvent.
 */
package com.welvitor.parent.cloud;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.shared.result.CloudMessageEvent;
import com.welvitor.shared.result.CloudTokenEvent;

import java.util.Map;

/**
 * Hands cloud messages and token changes to the bus, where CloudMessageRouter handles them.
 */
public class CloudMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // A message lacking "type" or "payload" passes null for that value, since Map.get returns
        // null for a missing key.
        ServiceLocator.get(EventBus.class).post(new CloudMessageEvent(data.get("type"), data.get("payload")));
    }

    @Override
    public void onNewToken(String token) {
        ServiceLocator.get(EventBus.class).post(new CloudTokenEvent(token));
    }
}

/*
 * Routes cloud messages from the event bus to a handler chosen by message type, and keeps the
 * cloud token in sync. The constructor registers the instance on the bus, so both subscriber
 * methods receive every posted CloudMessageEvent and CloudTokenEvent. Each message gets a new
 * handler instance, which parses the payload itself.
 */
package com.welvitor.parent.cloud;

import android.content.Context;

import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.logging.Logger;
import com.welvitor.parent.api.TokenUpdater;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.shared.result.CloudMessageEvent;
import com.welvitor.shared.result.CloudTokenEvent;
import com.welvitor.shared.cloud.CloudMessageHandler;
import com.welvitor.shared.cloud.SayCommand;

public class CloudMessageRouter {

  private static final String TAG = "e";

  private Context context;

  public CloudMessageRouter(Context context) {
    this.context = context;
    ServiceLocator.get(EventBus.class)
      .register(this);
  }

  /**
   * Maps a type string to a new handler, or to null for an unknown or null type. Both
   * device_status_report and device_status go to DeviceStatusHandler.
   */
  private CloudMessageHandler resolveHandler(String type) {
    CloudMessageHandler handler = null;
    if ("echo".equals(type)) {
      handler = new SayCommand();
    } else if ("device_status_report".equals(type)) {
      handler = new DeviceStatusHandler();
    } else if ("device_status".equals(type)) {
      handler = new DeviceStatusHandler();
    } else if ("device_event".equals(type)) {
      handler = new DeviceEventHandler();
    } else if ("npm".equals(type)) {
      handler = new ParentMessageHandler();
    } else if ("cnpm".equals(type)) {
      handler = new ClearParentMessagesHandler();
    }
    return handler;
  }

  @Subscribe
  public void handleEvent_CloudMessageArrived(CloudMessageEvent message) {
    CloudMessageHandler handler = resolveHandler(message.getType());
    // A message with an unrecognized type is logged with its payload and then dropped.
    if (handler == null) {
      Logger.error(TAG, "Failed to recognize cloud message: %s", message.getPayload());
      return;
    }
    handler.handle(context, message.getPayload());
  }

  @Subscribe
  public void handleEvent_CloudTokenUpdated(CloudTokenEvent event) {
    // Saves the new token locally first, then sends it to the server together with the saved
    // device id.
    ServiceLocator.get(AppPreferences.class)
      .cloudToken.set(event.getToken());
    TokenUpdater request = new TokenUpdater();
    request.updateToken(
        context,
        ServiceLocator.get(AppPreferences.class)
            .deviceId.get(),
        event.getToken());
  }
}

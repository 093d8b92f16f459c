/*
 * Keeps each incoming parent message payload in the parentMessages preference set, reading the
 * set, adding to it and storing it again in one call.
 */
package com.welvitor.parent.cloud;

import android.content.Context;

import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.shared.cloud.CloudMessageHandler;

import java.util.HashSet;

/**
 * Adds the raw payload to the stored set, so duplicates collapse. The set is written back so the
 * change is stored.
 */
public class ParentMessageHandler extends CloudMessageHandler {

  private static final String TAG = "d";

  @Override
  public void handle(Context context, String message) {
    AppPreferences preferences = ServiceLocator.get(AppPreferences.class);
    HashSet<String> messages = preferences.parentMessages.get();
    messages.add(message);
    preferences.parentMessages.set(messages);
  }
}

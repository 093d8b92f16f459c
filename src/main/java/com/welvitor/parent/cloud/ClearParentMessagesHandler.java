/*
 * Handles a cloud message that wipes the stored parent messages by writing a new empty set to the
 * parentMessages preference, found through the service locator.
 */
package com.welvitor.parent.cloud;

import android.content.Context;

import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.shared.cloud.CloudMessageHandler;

import java.util.HashSet;

/**
 * Ignores the payload and replaces the stored parent message set with an empty one.
 */
public class ClearParentMessagesHandler extends CloudMessageHandler {

  private static final String TAG = "a";

  @Override
  public void handle(Context context, String message) {
    ServiceLocator.get(AppPreferences.class).parentMessages.set(new HashSet<>());
  }
}

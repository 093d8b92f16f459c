/*
 * Turns a device event cloud message into a user notification. The class also serves as the Gson
 * target for the payload: handle parses the message into a fresh instance and builds a ReportEvent
 * from its event id and report. The event is dropped if it is not visible for the device's stored
 * state, or, for calls, if no enabled call category matches it. An event that survives gets a
 * fragment back stack chosen by its type, a notification id derived from the device id plus the
 * event id, and a pending intent into MainActivity.
 */
package com.welvitor.parent.cloud;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.fragment.CallLogFragment;
import com.welvitor.parent.fragment.DeviceListFragment;
import com.welvitor.parent.fragment.DeviceStatusFragment;
import com.welvitor.parent.fragment.SuspiciousImagesFragment;
import com.welvitor.parent.fragment.SuspiciousTextsFragment;
import com.welvitor.parent.calllog.CallLogRule;
import com.welvitor.parent.settings.DeviceSettingsStore;
import com.welvitor.parent.settings.DeviceStateStore;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parent.view.NotificationHelper;
import com.welvitor.parental.R;
import com.welvitor.shared.cloud.CloudMessageHandler;
import com.welvitor.shared.report.SuspiciousTextEvent;
import com.welvitor.shared.report.ReportEvent;
import com.welvitor.shared.report.ReportEventParser;
import com.welvitor.shared.report.CallEvent;
import com.welvitor.shared.report.SuspiciousImageEvent;

import java.util.ArrayList;

public class DeviceEventHandler extends CloudMessageHandler {

  private static final String TAG = "b";
  /**
   * These fields are filled only by Gson inside handle; handle reads them from the parsed copy,
   * not from the instance it is called on.
   */
  @SerializedName("device_id")
  public String deviceId;
  @SerializedName("device_name")
  public String deviceName;
  @SerializedName("event_id")
  public int eventId;
  @SerializedName("report")
  public String report;

  // folds the characters of the id into a number used for notification ids
  private int computeHash(String input) {
    // For each character the value is added and then the total is multiplied by 10. For example,
    // "12" gives (1×10+2)×10 = 120. Letters count from 'a', so uppercase letters add negative
    // values, characters such as '-' add -1, and long ids overflow int.
    char[] chars = input.toCharArray();
    int result = 0;
    for (char c : chars) {
      int num = Character.isLetter(c) ? c - 'a' : Character.getNumericValue(c);
      result += num;
      result *= 10;
    }
    return result;
  }

  @Override
  public void handle(Context context, String message) {
    DeviceEventHandler alarm = ServiceLocator.get(Gson.class)
                              .fromJson(message, DeviceEventHandler.class);

    ReportEvent event = ReportEventParser.parseEvent(alarm.eventId, alarm.report);
    if (event == null) {
      return;
    }
    if (!event.isVisibleFor(ServiceLocator.get(DeviceStateStore.class)
                                     .loadState(alarm.deviceId))) {
      return;
    }
    boolean isCall = event instanceof CallEvent;
    if (isCall) {
      CallEvent callAlert = (CallEvent) event;
      CallLogRule settings = ServiceLocator.get(DeviceSettingsStore.class)
                                 .loadSettings(alarm.deviceId);
      // A call passes if any enabled category matches it; with all three flags off, every call is
      // dropped.
      if (!(settings.matchNamed && callAlert.isNamed()) &&
          !(settings.matchUnknown && callAlert.isUnknown()) &&
          !(settings.matchUnnamed && callAlert.isUnnamed())) {
        return;
      }
    }
    // create back stack for notification
    ArrayList<String> stack = new ArrayList<>();
    // The stack always starts with the device list and status screens; a detail screen is added
    // only for call, image or text events.
    stack.add(DeviceListFragment.class.getSimpleName());
    stack.add(DeviceStatusFragment.class.getSimpleName());
    if (isCall) {
      stack.add(CallLogFragment.class.getSimpleName());
    } else if (event instanceof SuspiciousImageEvent) {
      stack.add(SuspiciousImagesFragment.class.getSimpleName());
    } else if (event instanceof SuspiciousTextEvent) {
      stack.add(SuspiciousTextsFragment.class.getSimpleName());
    }
    // build and show notification
    int notificationId = computeHash(alarm.deviceId);
    // The same device and event id always give the same id; for example, device "12" with event 5
    // gives 120 + 5 = 125.
    notificationId += alarm.eventId;
    String title = context.getString(R.string.event_from) + "\"" + alarm.deviceName + "\"";
    String text = event.describe(context);
    Intent intent = MainActivity.newIntent(context, alarm.deviceId, stack);
    // Using the current time as the request code keeps each pending intent distinct, so
    // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's intent.
    PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                                            (int) System.currentTimeMillis(),
                                                            intent,
                                                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    ServiceLocator.get(NotificationHelper.class).showNotification(title, text, pendingIntent, notificationId);
  }
}

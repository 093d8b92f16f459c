/*
 * Delivers cloud messages through CloudMessagingService, as the messaging library would, and
 * checks each type's effect end to end. Device events become notifications whose tap intents carry
 * a device id and a list of screens to open. MainActivity rebuilds that stack both on a new intent
 * and on a fresh start. Status messages update the open screens, echo is spoken, npm messages show
 * on resume until cnpm clears them, and tokens are stored and sent on. Settings and call rules
 * stored per device decide which events notify at all.
 */
package com.welvitor.parent;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dradaria.infra.locator.ServiceLocator;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.welvitor.parent.calllog.CallLogRule;
import com.welvitor.parent.cloud.CloudMessagingService;
import com.welvitor.parent.fragment.DeviceDetailsFragment;
import com.welvitor.parent.fragment.DeviceListFragment;
import com.welvitor.parent.fragment.DeviceStatusFragment;
import com.welvitor.parent.fragment.SuspiciousTextsFragment;
import com.welvitor.parent.settings.DeviceSettingsStore;
import com.welvitor.parent.settings.DeviceStateStore;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;
import com.welvitor.shared.config.ReportSettings;
import com.welvitor.shared.fragment.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: cloud messages delivered through the messaging service, each type end to end. */
public class PushMessagesTest extends AppTest {
    /**
     * A text event's report: a time, an app name, the text and the keywords it matched.
     */
    private static final String TEXT = "{\"timestamp\":1,\"app_name\":\"WhatsApp\",\"text\":\"hi\",\"keywords\":[\"hi\"]}";

    private static void push(String type, String payload) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("payload", payload);
        // Each message goes to a newly set up service instance, so nothing is carried in the
        // service between messages.
        Robolectric.setupService(CloudMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());
    }

    private static void pushEvent(String deviceId, int eventId, String report) {
        // The event's envelope: target device, the name shown in the title, the event id and the
        // report as a JSON string.
        JsonObject alarm = new JsonObject();
        alarm.addProperty("device_id", deviceId);
        alarm.addProperty("device_name", "Anna's phone");
        alarm.addProperty("event_id", eventId);
        alarm.addProperty("report", report);
        try {
            Thread.sleep(2); // the tap intents' request codes are time-based: messages come apart in time
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        push("device_event", alarm.toString());
    }

    private static String call(String name) {
        // A call report with a given caller name; the tests expect it to read as a missed call.
        return "{\"timestamp\":1,\"name\":\"" + name + "\",\"number\":\"+1555\",\"type\":3,\"duration\":0}";
    }

    private static List<Notification> notifications() {
        ShadowNotificationManager manager = shadowOf((NotificationManager)
                ServiceLocator.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
        // Every notification posted so far, read from the shadow of the system notification
        // manager.
        return manager.getAllNotifications();
    }

    private static Intent tapIntent(Notification notification) {
        // The intent saved inside the notification's tap PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** "text > last screen of the tap intent > device" */
    private static String summary(Notification notification) {
        // The last entry of the screen list is the screen the tap ends on; for example "Suspicious
        // text detected > SuspiciousTextsFragment > dev-2".
        List<String> screens = tapIntent(notification).getStringArrayListExtra("screensToDisplay");
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " > "
                + screens.get(screens.size() - 1) + " > " + tapIntent(notification).getStringExtra("device_id");
    }

    private static HashSet<String> summaries() {
        // A set, so checks ignore the notifications' order.
        HashSet<String> out = new HashSet<>();
        for (Notification notification : notifications()) {
            out.add(summary(notification));
        }
        return out;
    }

    private List<String> openScreens() {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only the app's own BaseFragment screens are counted; any other fragment is skipped.
            if (fragment instanceof BaseFragment) {
                names.add(fragment.getClass().getSimpleName());
            }
        }
        return names;
    }

    @Test
    public void deviceEventShowsNotification() {
        pushEvent(DEVICE, 1, TEXT);
        Notification notification = notifications().get(0);
        assertEquals("Event from \"Anna's phone\"",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Suspicious text detected",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = tapIntent(notification);
        // The tap opens MainActivity with the device and the full screen stack to rebuild.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(DEVICE, tap.getStringExtra("device_id"));
        assertEquals(Arrays.asList("DeviceListFragment", "DeviceStatusFragment", "SuspiciousTextsFragment"),
                tap.getStringArrayListExtra("screensToDisplay"));
    }

    @Test
    public void tappingTextNotificationOpensTextsScreenOfDevice() {
        signIn(true);
        // A valid subscription lets the tap reach the texts screen itself.
        BackendServer.setSubscription(true, false, 0);
        pushEvent(DEVICE, 1, TEXT);
        Intent tap = tapIntent(notifications().get(0));
        List<String> stack = Arrays.asList("DeviceListFragment", "DeviceStatusFragment", "SuspiciousTextsFragment");

        // App open: onNewIntent.
        startMain();
        waitForScreen(DeviceListFragment.class);
        // With the activity already running, the tap arrives through onNewIntent.
        controller.newIntent(tap);
        assertEquals(DEVICE, waitForScreen(SuspiciousTextsFragment.class).getArguments().getString("device_id"));
        assertEquals(stack, openScreens());
        // an intent with a device and no screen list opens the device list
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("device_id", DEVICE));
        // The other screens are popped, leaving only the list.
        waitUntil(() -> openScreens().equals(Collections.singletonList("DeviceListFragment")));

        // App closed: onCreate.
        startMain(tap);
        // A fresh start from the same intent must rebuild the same stack in onCreate.
        assertEquals(DEVICE, waitForScreen(SuspiciousTextsFragment.class).getArguments().getString("device_id"));
        assertEquals(stack, openScreens());
    }

    @Test
    public void statusMessagesShowOnStatusAndDetailsScreens() {
        signIn(false);
        // The status is pushed before the activity starts, so the status screen must show the
        // stored snapshot at once.
        push("device_status", "{\"device_info\":{\"device_id\":\"dev-1\"},\"timestamp\":1,\"battery_level\":42}");
        startMain(MainActivity.newIntent(ServiceLocator.getContext(), DEVICE,
                new ArrayList<>(Arrays.asList("DeviceListFragment", "DeviceStatusFragment"))));
        waitForScreen(DeviceStatusFragment.class);
        assertTrue(text(R.id.txt_status).contains("Battery: 42%"));

        // A "device_status_report" message updates the open status screen and what the details
        // screen shows later.
        push("device_status_report", "{\"device_info\":{\"device_id\":\"dev-1\"},\"timestamp\":2,\"battery_level\":17}");
        idle();
        assertTrue(text(R.id.txt_status).contains("Battery: 17%"));
        click(R.id.btn_phone_details);
        waitForScreen(DeviceDetailsFragment.class);
        assertTrue(text(R.id.txt_details).contains("Battery: 17%"));
    }

    @Test
    public void echoSpeaksPayload() {
        push("echo", "Time for dinner");
        // The payload is spoken as is through text to speech.
        assertEquals("Time for dinner",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void npmMessagesShowOnResumeUntilCleared() {
        signIn(false);
        // A cancelable, non-blocking message with one button that opens its url.
        push("npm", "{\"cancelable\":true,\"blocking\":false,\"body\":\"New version\",\"buttons\":"
                + "[{\"type\":2,\"text\":\"Update\",\"action\":1,\"url\":\"https://app.example/update\"}]}");
        startMain();
        idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New version", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://app.example/update", shadowOf(main).getNextStartedActivity().getDataString());
        // After being answered, the non-blocking message is not shown again on resume: the latest
        // dialog is still the old one.
        controller.pause().resume();
        idle();
        assertSame(shown, ShadowDialog.getLatestDialog());

        // A blocking message comes back on every resume, until cnpm clears it.
        push("npm", "{\"blocking\":true,\"body\":\"Renew\",\"buttons\":[{\"type\":0,\"text\":\"Later\",\"action\":0}]}");
        for (int i = 0; i < 3; i++) {
            controller.pause().resume();
            idle();
            // Each resume shows a new dialog, even though the previous one was dismissed.
            assertNotSame(shown, ShadowDialog.getLatestDialog());
            shown = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Renew", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
            shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }
        push("cnpm", "");
        controller.pause().resume();
        idle();
        // After cnpm, resuming shows no new dialog.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newTokenIsStoredAndSentToBackend() {
        signIn(false);
        // The observer's device id is the key the backend stores the token under.
        prefs().deviceId.set("obs-9");
        Robolectric.setupService(CloudMessagingService.class).onNewToken("cloud-1");
        // The token is stored locally at once; the backend receives it asynchronously, hence the
        // wait.
        assertEquals("cloud-1", prefs().cloudToken.get());
        waitUntil(() -> "cloud-1".equals(backend.cloudToken("obs-9")));
    }

    @Test
    public void unknownTypeIsLoggedAndDropped() {
        push("bogus", "payload-7");
        // An unknown type is logged with its payload under the tag "e" and posts no notification.
        assertEquals("Failed to recognize cloud message: payload-7", ShadowLog.getLogsForTag("e").get(0).msg);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void eventsAreFilteredBySettingsAndCallRules() {
        ReportSettings settings = new ReportSettings(DEVICE);
        settings.suspiciousTextEnabled = false;
        // Turning suspicious texts off for DEVICE only leaves other devices on defaults.
        ServiceLocator.get(DeviceStateStore.class).saveState(settings);
        CallLogRule rule = new CallLogRule();
        rule.deviceId = DEVICE;
        rule.matchNamed = false;
        // This rule stops calls from named callers for DEVICE.
        ServiceLocator.get(DeviceSettingsStore.class).saveSettings(rule);

        pushEvent(DEVICE, 1, TEXT);            // kind hidden for this device
        pushEvent("dev-2", 1, TEXT);           // shown: that device keeps the defaults
        pushEvent(DEVICE, 3, call("Grandma")); // named calls are off
        pushEvent(DEVICE, 3, call("unknown")); // unknown calls are on
        pushEvent(DEVICE, 9, "{}");            // no such event
        // Only the other device's text and the unknown caller's call get through.
        assertEquals(new HashSet<>(Arrays.asList(
                "Suspicious text detected > SuspiciousTextsFragment > dev-2",
                "Missed call from unknown > CallLogFragment > dev-1")), summaries());
    }

    @Test
    public void eachDeviceAndEventHasItsOwnNotificationAndScreen() {
        pushEvent(DEVICE, 1, TEXT);
        pushEvent(DEVICE, 1, TEXT); // replaces the first
        pushEvent(DEVICE, 2, "{\"timestamp\":1,\"url\":\"https://images.example/1.jpg\",\"source\":\"Camera\"}");
        pushEvent(DEVICE, 3, call("Grandma"));
        pushEvent(DEVICE, 4, "{\"timestamp\":1}");
        pushEvent("dev-2", 1, TEXT);
        // Six events make five notifications, because the repeat of device and event 1 replaces
        // the first.
        assertEquals(5, notifications().size());
        assertEquals(new HashSet<>(Arrays.asList(
                "Suspicious text detected > SuspiciousTextsFragment > dev-1",
                "Suspicious image detected > SuspiciousImagesFragment > dev-1",
                "Missed call from Grandma > CallLogFragment > dev-1",
                "Low battery > DeviceStatusFragment > dev-1",
                "Suspicious text detected > SuspiciousTextsFragment > dev-2")), summaries());
    }
}

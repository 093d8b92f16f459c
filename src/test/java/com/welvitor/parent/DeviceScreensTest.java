/*
 * Walks the seeded device's status screen and the screens it opens against the test backend.
 * openStatus signs in, waits for the list and taps the first row. openAndReturn then opens one
 * screen, checks that it is opaque and goes back, expecting the status screen again. Other tests
 * feed a status snapshot through the event bus and change the stored call-log rule to see the
 * details screen and the call log follow.
 */
package com.welvitor.parent;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.calllog.CallLogRule;
import com.welvitor.parent.fragment.AppUsageFragment;
import com.welvitor.parent.fragment.BaseLoadingFragment;
import com.welvitor.parent.fragment.CallLogFragment;
import com.welvitor.parent.fragment.DeviceDetailsFragment;
import com.welvitor.parent.fragment.DeviceListFragment;
import com.welvitor.parent.fragment.DeviceStatusFragment;
import com.welvitor.parent.fragment.PrivacySettingsFragment;
import com.welvitor.parent.fragment.SubscriptionOptionsFragment;
import com.welvitor.parent.fragment.SuspiciousImagesFragment;
import com.welvitor.parent.fragment.SuspiciousTextsFragment;
import com.welvitor.parent.fragment.WebBrowsingFragment;
import com.welvitor.parent.settings.DeviceSettingsStore;
import com.welvitor.parental.R;
import com.welvitor.shared.AppResources.StringResources;
import com.welvitor.shared.result.CloudMessageEvent;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device status screen of the seeded device and the screens it opens. */
public class DeviceScreensTest extends AppTest {

    /** Signs in, waits for the device list and taps the seeded device. */
    private void openStatus() {
        signIn(false);
        startMain();
        waitForScreen(DeviceListFragment.class);
        final RecyclerView list = (RecyclerView) find(R.id.recycler_view);
        // Rows appear only once the list's load ends, so the tap waits for them.
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        idle();
        waitForScreen(DeviceStatusFragment.class);
    }

    private void openAndReturn(int button, Class<? extends Fragment> screen) {
        click(button);
        assertOpaque(waitForScreen(screen));
        // Loading screens other than the subscription offer go through reloadAfterBackground
        // before the test leaves them.
        if (screen != SubscriptionOptionsFragment.class && BaseLoadingFragment.class.isAssignableFrom(screen)) {
            reloadAfterBackground();
        }
        main.onBackPressed();
        idle();
        // Back must land on the status screen again, so every screen is left the same way.
        waitForScreen(DeviceStatusFragment.class);
    }

    private List<String> rows() {
        // Every text of the list's rows in order, so one row can give several entries.
        return texts(find(R.id.recycler_view));
    }

    @Test
    public void statusScreenShowsNameAndOpensEachScreen() {
        openStatus();
        // The toolbar title is the device's name as listed.
        assertEquals("Anna's phone", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        // Without a valid subscription the texts button leads to the subscription options; once
        // the flag is set, the same button opens the texts screen.
        openAndReturn(R.id.btn_texts, SubscriptionOptionsFragment.class);

        prefs().validSubscription.set(true);
        openAndReturn(R.id.btn_texts, SuspiciousTextsFragment.class);
        openAndReturn(R.id.btn_images, SuspiciousImagesFragment.class);
        openAndReturn(R.id.btn_web_history, WebBrowsingFragment.class);
        openAndReturn(R.id.btn_apps, AppUsageFragment.class);
        openAndReturn(R.id.btn_calls, CallLogFragment.class);
        openAndReturn(R.id.btn_phone_details, DeviceDetailsFragment.class);
        openAndReturn(R.id.btn_privacy, PrivacySettingsFragment.class);
    }

    @Test
    public void detailsShowTheFlagsOfADeliveredSnapshot() {
        openStatus();
        // Before any snapshot arrives, the status shows status_none.
        assertEquals(main.getString(R.string.status_none), text(R.id.txt_status));
        // The snapshot is posted on the event bus as a "device_status" cloud message, the same
        // type the status screen reads.
        ServiceLocator.get(EventBus.class).post(new CloudMessageEvent("device_status",
                "{\"device_info\":{\"device_id\":\"dev-1\",\"version_name\":\"3.1\"},\"timestamp\":1717250400000,"
                        + "\"battery_level\":42,\"accessibility_enabled\":true,\"device_admin_enabled\":false,"
                        + "\"app_usage_enabled\":true,\"battery_optimization_ignored\":false,"
                        + "\"do_not_disturb_enabled\":true,\"permissions_enabled\":false}"));
        idle();
        // The battery level is formatted through status_battery, so 42 is looked for as that
        // resource's text.
        assertTrue(text(R.id.txt_status).contains(main.getString(R.string.status_battery, 42)));

        click(R.id.btn_phone_details);
        waitForScreen(DeviceDetailsFragment.class);
        String details = text(R.id.txt_details);
        // Each flag maps to one string: true gives the enabled string, false gives the disabled or
        // not-ignored one, so all six must appear.
        int[] shown = {StringResources.accessibility_enabled, StringResources.admin_disabled,
                StringResources.app_usage_enabled, StringResources.battery_optimization_not_ignored,
                StringResources.do_not_disturb_enabled, StringResources.permissions_disabled};
        for (int id : shown) {
            assertTrue(details, details.contains(main.getString(id)));
        }
        // The name comes from the device list and the version from the snapshot's device_info.
        assertTrue(details, details.contains("Anna's phone") && details.contains("3.1"));
    }

    @Test
    public void callLogListsCallsAndHidesUnknownCallersByRule() {
        openStatus();
        click(R.id.btn_calls);
        waitForScreen(CallLogFragment.class);
        // Each call fills three rows (indexes 0 to 2, 3 to 5, 6 to 8), so nine rows mean all three
        // calls have loaded.
        waitUntil(() -> rows().size() >= 9);
        List<String> rows = rows();
        // newest first: the unknown missed call, then the outgoing and the incoming one
        assertEquals("unknown", rows.get(0));
        assertEquals(main.getString(R.string.call_log_missed), rows.get(1));
        assertEquals("+15550199", rows.get(3));
        // Durations are shown as hours, minutes and seconds: 40 seconds reads 00:00:40, and 125
        // seconds reads 00:02:05.
        assertEquals(main.getString(R.string.call_log_outgoing, "00:00:40"), rows.get(4));
        assertEquals("Grandma", rows.get(6));
        assertEquals(main.getString(R.string.call_log_incoming, "00:02:05"), rows.get(7));

        DeviceSettingsStore store = ServiceLocator.get(DeviceSettingsStore.class);
        CallLogRule rule = store.loadSettings(DEVICE);
        rule.matchUnknown = false;
        // The rule is saved through the same store the call log reads, then the menu's refresh
        // reloads the list.
        store.saveSettings(rule);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        // Hiding unknown callers drops that call's three rows, leaving six, with the outgoing call
        // first.
        waitUntil(() -> rows().size() == 6);
        assertFalse(rows().contains("unknown"));
        assertEquals("+15550199", rows().get(0));
    }
}

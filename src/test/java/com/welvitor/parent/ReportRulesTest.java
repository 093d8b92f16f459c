package com.welvitor.parent;

import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.calllog.CallLogRule;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.settings.DeviceSettingsStore;
import com.welvitor.parent.settings.DeviceStateStore;
import com.welvitor.parent.ui.calllog.model.CallLogEntry;
import com.welvitor.shared.config.ReportSettings;
import com.welvitor.shared.report.SuspiciousTextEvent;
import com.welvitor.shared.report.ReportEvent;
import com.welvitor.shared.report.ReportEventParser;
import com.welvitor.shared.report.CallEvent;
import com.welvitor.shared.report.SuspiciousImageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The report rules: event parsing and visibility, the call filter, the per-device stores. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @Test
    public void parsesEachEventKindAndHidesItByItsSwitch() {
        SuspiciousTextEvent text = (SuspiciousTextEvent) ReportEventParser.parseEvent(1,
                "{\"timestamp\":5,\"app_name\":\"WhatsApp\",\"text\":\"hi\",\"keywords\":[\"drugs\"]}");
        assertEquals(5, text.timestamp);
        assertEquals("WhatsApp", text.appName);
        assertEquals("drugs", text.keywords.get(0));
        SuspiciousImageEvent image = (SuspiciousImageEvent) ReportEventParser.parseEvent(2, "{\"url\":\"u\",\"source\":\"Camera\"}");
        assertEquals("u", image.url);
        CallEvent call = (CallEvent) ReportEventParser.parseEvent(3,
                "{\"name\":\"Grandma\",\"number\":\"+1\",\"type\":2,\"duration\":40}");
        assertEquals(2, call.type);
        assertEquals(40, call.duration);
        ReportEvent battery = ReportEventParser.parseEvent(4, "{\"timestamp\":7}");
        ReportEvent adminOn = ReportEventParser.parseEvent(5, "{}");
        ReportEvent adminOff = ReportEventParser.parseEvent(6, "{}");
        assertNull(ReportEventParser.parseEvent(7, "{}"));
        assertNull(ReportEventParser.parseEvent(1, "not json"));

        ReportEvent[] events = {text, image, call, battery, adminOn, adminOff};
        ReportSettings all = new ReportSettings("dev-1");
        for (ReportEvent event : events) {
            assertTrue(event.isVisibleFor(all));
        }
        // each switch hides its own kind only; the admin events have none
        for (int off = 0; off < 4; off++) {
            ReportSettings settings = new ReportSettings("dev-1");
            settings.suspiciousTextEnabled = off != 0;
            settings.suspiciousImageEnabled = off != 1;
            settings.callEventsEnabled = off != 2;
            settings.lowBatteryEnabled = off != 3;
            for (int i = 0; i < events.length; i++) {
                assertEquals("event " + i + ", switch " + off, i != off, events[i].isVisibleFor(settings));
            }
        }
    }

    @Test
    public void callRuleFlagsExcludeTheirKindOfCaller() {
        CallLogEntry named = new CallLogEntry("Grandma", "+15550100", 125, 1, 0);
        CallLogEntry unnamed = new CallLogEntry("+15550199", "+15550199", 40, 2, 0);
        CallLogEntry noName = new CallLogEntry(null, "+15550199", 40, 2, 0);
        CallLogEntry unknown = new CallLogEntry("Unknown", "", 0, 3, 0);
        CallLogRule rule = new CallLogRule();
        assertTrue(rule.matches(named) && rule.matches(unnamed) && rule.matches(noName) && rule.matches(unknown));

        rule.matchNamed = false;
        assertFalse(rule.matches(named));
        assertTrue(rule.matches(unnamed) && rule.matches(unknown));
        rule.matchNamed = true;
        rule.matchUnnamed = false;
        assertFalse(rule.matches(unnamed) || rule.matches(noName));
        assertTrue(rule.matches(named) && rule.matches(unknown));
        rule.matchUnnamed = true;
        rule.matchUnknown = false;
        assertFalse(rule.matches(unknown));
        assertTrue(rule.matches(named) && rule.matches(unnamed));
    }

    @Test
    public void storesKeepOneRecordPerDevice() {
        DeviceSettingsStore filters = ServiceLocator.get(DeviceSettingsStore.class);
        assertTrue(filters.loadSettings("dev-2").matchUnknown);
        CallLogRule rule = filters.loadSettings("dev-1");
        rule.matchUnknown = false;
        filters.saveSettings(rule);
        rule.matchNamed = false;
        filters.saveSettings(rule);
        CallLogRule loaded = new DeviceSettingsStore().loadSettings("dev-1");
        assertFalse(loaded.matchUnknown || loaded.matchNamed);
        assertTrue(loaded.matchUnnamed && filters.loadSettings("dev-2").matchNamed);

        DeviceStateStore states = ServiceLocator.get(DeviceStateStore.class);
        ReportSettings state = states.loadState("dev-1");
        state.callEventsEnabled = false;
        states.saveState(state);
        state.lowBatteryEnabled = false;
        states.saveState(state);
        states.saveState(states.loadState("dev-2"));
        ReportSettings loadedState = new DeviceStateStore().loadState("dev-1");
        assertFalse(loadedState.callEventsEnabled || loadedState.lowBatteryEnabled);
        assertTrue(loadedState.suspiciousTextEnabled && states.loadState("dev-2").callEventsEnabled);

        AppPreferences prefs = ServiceLocator.get(AppPreferences.class);
        assertEquals(2, prefs.filterSettings.get().size());
        assertEquals(2, prefs.deviceSettings.get().size());
    }
}

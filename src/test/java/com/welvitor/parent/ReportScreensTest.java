package com.welvitor.parent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaria.infra.locator.ServiceLocator;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvitor.parent.fragment.AppUsageFragment;
import com.welvitor.parent.fragment.DeviceListFragment;
import com.welvitor.parent.fragment.DeviceStatusFragment;
import com.welvitor.parent.fragment.EditTextDictionaryFragment;
import com.welvitor.parent.fragment.SuspiciousImagesFragment;
import com.welvitor.parent.fragment.SuspiciousTextsFragment;
import com.welvitor.parent.fragment.WebBrowsingFragment;
import com.welvitor.parent.settings.DeviceStateStore;
import com.welvitor.parental.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paid report screens of the seeded device, opened behind the subscription gate. */
public class ReportScreensTest extends AppTest {

    /** Signs in as a subscriber and starts on the device list. */
    private void startSubscribed() {
        signIn(true);
        // the start-up check asks the server, so it must agree with the preference
        BackendServer.setSubscription(true, false, 0);
        startMain();
        waitForScreen(DeviceListFragment.class);
    }

    /** Opens the device's status screen and taps one of its report buttons. */
    private <T extends Fragment> T open(int button, Class<T> type) {
        startSubscribed();
        main.showDeviceStatus(DEVICE);
        idle();
        waitForScreen(DeviceStatusFragment.class);
        click(button);
        return waitForScreen(type);
    }

    /** The screen's list once it shows n rows. */
    private RecyclerView rows(final int n) {
        final RecyclerView list = (RecyclerView) find(R.id.recycler_view);
        waitUntil(() -> list.isShown() && list.getChildCount() == n);
        return list;
    }

    private static String time(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /** Turns the screen's notification switch off the way a finger does (the listener wants it pressed). */
    private void tapSwitch() {
        SwitchCompat toggle = (SwitchCompat) find(R.id.notification_switch);
        assertTrue(toggle.isChecked());
        toggle.setPressed(true);
        toggle.performClick();
        assertFalse(toggle.isChecked());
    }

    @Test
    public void suspiciousTextsNewestFirstHighlightedAndExpandable() {
        open(R.id.btn_texts, SuspiciousTextsFragment.class);
        RecyclerView list = rows(2);
        assertEquals(asList(time("HH:mm:ss dd/MM/yyyy", 1717318800000L), "Messenger", "drugs , alcohol"),
                texts(list.getChildAt(0)));
        assertEquals("WhatsApp", ((TextView) list.getChildAt(1).findViewById(R.id.txt_app_name)).getText().toString());
        assertTrue(find(R.id.txt_click_to_expand).isShown());

        TextView content = list.getChildAt(0).findViewById(R.id.txt_content);
        Spanned text = (Spanned) content.getText();
        List<String> marked = new ArrayList<>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            marked.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertEquals(asList("drugs", "alcohol"), marked);

        assertFalse(content.isShown());
        list.getChildAt(0).performClick();
        idle();
        assertTrue(content.isShown());
        list.getChildAt(0).performClick();
        idle();
        assertFalse(content.isShown());

        tapSwitch();
        assertFalse(ServiceLocator.get(DeviceStateStore.class).loadState(DEVICE).suspiciousTextEnabled);

        // a text the device sends later shows on the next load, on top; the hint is not shown again
        JsonObject event = new JsonObject();
        event.addProperty("event_id", 1);
        event.addProperty("timestamp", 1717405200000L);
        event.addProperty("data", "{\"timestamp\":1717405200000,\"app_name\":\"Telegram\",\"text\":\"Buy a vape\",\"keywords\":[\"vape\"]}");
        backend.addReport(DEVICE, "events", event.toString());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        list = rows(3);
        assertEquals("Telegram", ((TextView) list.getChildAt(0).findViewById(R.id.txt_app_name)).getText().toString());
        assertFalse(find(R.id.txt_click_to_expand).isShown());
    }

    private List<String> serverWords() {
        List<String> words = new ArrayList<>();
        for (JsonElement entry : new Gson().fromJson(backend.reports(DEVICE, "dictionary"), JsonArray.class)) {
            words.add(entry.getAsJsonObject().get("word").getAsString());
        }
        return words;
    }

    private void addWord(String word) {
        click(R.id.add_text);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_text)).setText(word);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void dictionaryAddsAndSwipesAwayWords() throws Exception {
        open(R.id.btn_texts, SuspiciousTextsFragment.class);
        click(R.id.edit_text);
        assertOpaque(waitForScreen(EditTextDictionaryFragment.class));
        reloadAfterBackground();
        RecyclerView list = rows(3);
        assertEquals(asList("drugs", "Drug use", "alcohol", "Drinking", "skip school", "Truancy"), texts(list));

        addWord("x");
        assertEquals(main.getString(R.string.warning_short_suspicious_text), ShadowToast.getTextOfLatestToast());
        addWord("Vape");
        waitUntil(() -> serverWords().equals(asList("vape", "drugs", "alcohol", "skip school")));

        // swipe the second row away through the callback the screen attached
        list = rows(4);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.START);
        waitUntil(() -> serverWords().equals(asList("vape", "alcohol", "skip school")));
        assertEquals(asList("vape", "alcohol", "Drinking", "skip school", "Truancy"), texts(rows(3)));
    }

    @Test
    public void suspiciousImagesNewestFirst() {
        open(R.id.btn_images, SuspiciousImagesFragment.class);
        String pattern = "HH:mm:ss dd/MM/yyyy";
        assertEquals(asList(time(pattern, 1717322400000L), "WhatsApp", time(pattern, 1717236000000L), "Camera"),
                texts(rows(2)));
        tapSwitch();
        assertFalse(ServiceLocator.get(DeviceStateStore.class).loadState(DEVICE).suspiciousImageEnabled);

        backend.addDevice(EMAIL, "dev-2", "Tom's tablet");
        final Fragment first = screen();
        main.showImages("dev-2");
        idle();
        waitUntil(() -> screen() != first && main.getString(R.string.no_images_found).equals(text(R.id.txt_status)));
    }

    @Test
    public void appUsageListsNamedAppsUsedASecondOrMore() {
        open(R.id.btn_apps, AppUsageFragment.class);
        assertEquals(asList("YouTube", "1h30m", "WhatsApp", "30m", "Calculator", "1m5s"), texts(rows(3)));
    }

    @Test
    public void webBrowsingListsDomainsAndOpensThem() {
        open(R.id.btn_web_history, WebBrowsingFragment.class);
        String pattern = "yyyy/MM/dd HH:mm:ss";
        RecyclerView list = rows(3);
        assertEquals(asList("games.example", time(pattern, 1717261200000L), "wikipedia.org", time(pattern, 1717257600000L),
                "youtube.com", time(pattern, 1717254000000L)), texts(list));

        list.getChildAt(0).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://games.example", browser.getDataString());
    }

    @Test
    public void failedRequestShowsFailedToLoadOnEachScreen() {
        startSubscribed();
        final String other = "dev-9";
        Runnable[] screens = {() -> main.showTexts(other), () -> main.showDictionary(other), () -> main.showImages(other),
                () -> main.showApps(other), () -> main.showWebHistory(other)};
        for (Runnable show : screens) {
            final Fragment before = screen();
            show.run();
            idle();
            waitUntil(() -> screen() != before
                    && main.getString(R.string.failed_to_load_data).equals(text(R.id.txt_loading_status)));
            assertEquals(View.VISIBLE, find(R.id.btn_reload).getVisibility());
        }
    }
}

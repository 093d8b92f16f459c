/*
 * Drives the device list end to end against the test backend: merging stored pending invites with
 * server devices, renaming, deleting, sending an invite by SMS and the privacy actions on one
 * device. Each test starts from openList, which signs in, stores the given pending names and waits
 * for rows. The row helpers then open a row's popup menu, and confirm() presses the positive
 * button of the latest dialog. Checks either read the list's row texts through texts(), which
 * gives a pending row as its name followed by PENDING, or poll the backend until the server side
 * has caught up.
 */
package com.welvitor.parent;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvitor.parent.fragment.AddDeviceFragment;
import com.welvitor.parent.fragment.DeviceListFragment;
import com.welvitor.parent.fragment.DeviceStatusFragment;
import com.welvitor.parent.fragment.PrivacySettingsFragment;
import com.welvitor.parental.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list and what it leads to: rename, delete, invite and the privacy settings. */
public class DeviceJobsTest extends AppTest {
    /**
     * The status line a pending invite's row shows under its name, so texts() yields a pending row
     * as two entries, for example "Tom's tablet", PENDING.
     */
    private static final String PENDING = "Waiting for the child's device";

    /** Signs in with these pending invites and waits for the device list to show rows. */
    private RecyclerView openList(String... pending) {
        signIn(false);
        // The pending set is stored before startMain so that the list's first load already merges
        // it with the server's devices.
        prefs().pendingDevices.set(new HashSet<>(Arrays.asList(pending)));
        startMain();
        waitForScreen(DeviceListFragment.class);
        return waitForRows();
    }

    private RecyclerView waitForRows() {
        final RecyclerView list = (RecyclerView) find(R.id.recycler_view);
        // Rows arrive only after the list's load finishes, so the wait needs both a shown list and
        // at least one child.
        waitUntil(() -> list.isShown() && list.getChildCount() > 0);
        return list;
    }

    /** Opens a row's options and picks the item. */
    private void option(RecyclerView list, int row, int item) {
        list.getChildAt(row).findViewById(R.id.btn_options).performClick();
        idle();
        // The row's options open in a popup window whose content is a ListView of MenuItems.
        ListView menu = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // The item is found by id rather than by position, so a change in the menu's order does
        // not break the helper.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) {
                menu.performItemClick(null, i, item);
            }
        }
        idle();
    }

    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's work and any follow-up posted to the main looper run before the test
        // reads the list again.
        idle();
    }

    private static String dialogMessage() {
        // Reads the body text of whatever dialog was shown last.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listMergesServerDevicesWithPendingInvites() {
        // The server already has "Anna's phone", so the invite of that name shows once, as the
        // real device, and is dropped from the stored pending set, which keeps only "Tom's
        // tablet".
        RecyclerView list = openList("Tom's tablet", "Anna's phone");
        assertEquals(Arrays.asList("Tom's tablet", PENDING, "Anna's phone"), texts(list));
        assertEquals(Collections.singleton("Tom's tablet"), prefs().pendingDevices.get());

        list.getChildAt(0).performClick();
        // A pending row opens no screen; tapping it only shows the pending_device_info toast.
        idle();
        assertEquals(main.getString(R.string.pending_device_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameShowsNewNameAndServerKeepsIt() {
        RecyclerView list = openList();
        // With no pending invites, row 0 is the only row, the seeded device.
        option(list, 0, R.id.btn_change_name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_device_name)).setText("Anna's tablet");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("Anna's tablet"), texts(list));
        // The list shows the new name before the server call ends, so the server's copy is polled
        // rather than read once.
        waitUntil(() -> "Anna's tablet".equals(backend.deviceName(DEVICE)));

        // The next list, loaded on return from the device's screen, comes from the server.
        list.getChildAt(0).performClick();
        idle();
        // Leaving the status screen with back reloads the list, so the name seen afterwards must
        // come from the server and not from the earlier local edit.
        waitForScreen(DeviceStatusFragment.class);
        main.onBackPressed();
        idle();
        assertEquals(Collections.singletonList("Anna's tablet"), texts(waitForRows()));
    }

    @Test
    public void deleteRemovesPendingLocallyAndRealOnServer() {
        RecyclerView list = openList("Tom's tablet", "Ben's tablet");
        // The set's order is not fixed, so the first shown name is read back rather than assumed;
        // the rows are then kept, PENDING, the other invite, PENDING, "Anna's phone", and row 1 is
        // the other invite.
        String kept = texts(list).get(0);
        option(list, 1, R.id.btn_delete);
        confirm();
        assertEquals(Arrays.asList(kept, PENDING, "Anna's phone"), texts(list));
        // Deleting a pending invite touches only the stored set; the server still has the real
        // device.
        assertEquals(Collections.singleton(kept), prefs().pendingDevices.get());
        assertTrue(backend.hasDevice(DEVICE));

        // After that delete, row 1 is the server device, so this delete must reach the server.
        option(list, 1, R.id.btn_delete);
        confirm();
        assertEquals(Arrays.asList(kept, PENDING), texts(list));
        waitUntil(() -> !backend.hasDevice(DEVICE));
    }

    private void pickBirthDate(int year, int month, int day) {
        click(R.id.txt_child_dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months here count from zero, as in Android's date picker, so month 4 is shown as 05.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void inviteSendsSmsWithStoreLinkAndListsPendingDevice() {
        openList();
        click(R.id.btn_add_device);
        assertOpaque(waitForScreen(AddDeviceFragment.class));
        type(R.id.txt_device_name, "Leo's phone");
        click(R.id.btn_send_sms);
        // The phone number is checked before anything is sent, and the error names that field.
        assertEquals(main.getString(R.string.child_phone_number_required), text(R.id.txt_error));

        type(R.id.txt_phone_number, "+15550123");
        pickBirthDate(2015, 4, 20);
        assertEquals("2015/05/20", text(R.id.txt_child_dob));
        // a child older than eighteen is refused, and the date picked before stays
        pickBirthDate(2000, 0, 1);
        // The refused date leaves the field holding the earlier pick.
        assertEquals(main.getString(R.string.max_child_years), text(R.id.txt_error));
        assertEquals("2015/05/20", text(R.id.txt_child_dob));
        click(R.id.btn_send_sms);

        // The invite leaves as an SMS intent addressed to the typed number.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15550123", sms.getData().toString());
        String prefix = "http://market.android.com/details?id=com.welvitor.kid&referrer=";
        String body = sms.getStringExtra("sms_body");
        assertTrue(body.startsWith(prefix));
        // After the store prefix, the body holds Base64 of a JSON object with the child's name,
        // phone, the observer token and the birth date as epoch milliseconds.
        JsonObject child = JsonParser.parseString(new String(Base64.decode(body.substring(prefix.length()), Base64.DEFAULT))).getAsJsonObject();
        assertEquals("Leo's phone", child.get("name").getAsString());
        assertEquals("+15550123", child.get("phone").getAsString());
        assertEquals(prefs().observerToken.get(), child.get("token").getAsString());
        // Formatting the milliseconds with the field's own pattern must give back the date picked
        // above.
        assertEquals("2015/05/20", new SimpleDateFormat("yyyy/MM/dd").format(child.get("dob").getAsLong()));

        waitForScreen(DeviceListFragment.class);
        // The new invite is listed as a pending row ahead of the seeded device, and the server
        // records one invite under the account's email.
        assertEquals(Arrays.asList("Leo's phone", PENDING, "Anna's phone"), texts(waitForRows()));
        waitUntil(() -> backend.invites(EMAIL).equals(Collections.singletonList("Leo's phone")));
    }

    @Test
    public void privacySendsDeletesAndStopsCollecting() {
        openList().getChildAt(0).performClick();
        idle();
        waitForScreen(DeviceStatusFragment.class);
        click(R.id.btn_privacy);
        waitForScreen(PrivacySettingsFragment.class);

        // Each privacy action waits for a confirmation before it runs.
        click(R.id.btn_send_data);
        confirm();
        assertEquals(main.getString(R.string.send_data_requested), dialogMessage());
        waitUntil(() -> backend.dataRequests().equals(Collections.singletonList(DEVICE)));

        click(R.id.btn_delete_data);
        confirm();
        // Deleting data clears both report kinds on the server, which then reads them back as
        // empty JSON arrays.
        waitUntil(() -> "[]".equals(backend.reports(DEVICE, "events")) && "[]".equals(backend.reports(DEVICE, "images")));

        click(R.id.btn_stop_collecting_data);
        confirm();
        waitForScreen(DeviceListFragment.class);
        // With no device left, the list shows a status text instead of rows, so the wait is on
        // that text.
        waitUntil(() -> find(R.id.txt_status).isShown());
        assertEquals(main.getString(R.string.no_monitored_devices), text(R.id.txt_status));
        assertFalse(backend.hasDevice(DEVICE));
    }
}

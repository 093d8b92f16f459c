/*
 * Covers the device list's toolbar menu, the rate prompt's schedule, mailing zipped logs from the
 * version text and reading a launch link. Menu items are fired through the toolbar's menu, and
 * started intents are read from the activity's shadow. openingsToPrompt calls
 * RateAppHelper.showRatePrompt repeatedly and counts how many calls pass before a new alert dialog
 * appears.
 */
package com.welvitor.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.logging.Logger;
import com.welvitor.parent.cache.RateAppHelper;
import com.welvitor.parent.fragment.DeviceListFragment;
import com.welvitor.parent.fragment.RegisterFragment;
import com.welvitor.parent.fragment.SubscriptionOptionsFragment;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the device list's options menu, the rate prompt, the log e-mail and the dynamic link read. */
public class MainMenuTest extends AppTest {

    private void openList() {
        signIn(false);
        startMain();
        waitForScreen(DeviceListFragment.class);
        // Waiting for the seeded device's name ensures the list, and with it the menu, is ready.
        waitUntil(() -> texts(find(R.id.recycler_view)).contains("Anna's phone"));
    }

    private Menu menu() {
        return ((Toolbar) main.findViewById(R.id.my_toolbar)).getMenu();
    }

    private void select(int id) {
        // Runs the item's action as a tap would, then lets its work finish.
        menu().performIdentifierAction(id, 0);
        idle();
    }

    /** Counts openings until the rate prompt comes; 0 when it does not come within 40. */
    private int openingsToPrompt() {
        for (int i = 1; i <= 40; i++) {
            // A new prompt is detected by identity: the latest dialog must differ from the one
            // seen before the call.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            RateAppHelper.showRatePrompt(main);
            if (ShadowAlertDialog.getLatestAlertDialog() != before) {
                return i;
            }
        }
        return 0;
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void menuOpensFaqRefreshesSharesAndSubscribes() {
        // The FAQ address must carry this user id, prefixed with p.
        prefs().userId.set("42");
        openList();
        assertTrue(menu().findItem(R.id.btn_subscribe).isVisible());
        select(R.id.btn_feedback);
        assertEquals("http://app.example?pid=p42#faq", shadowOf(main).getNextStartedActivity().getDataString());

        // The device is added on the server after the list loaded, so only the refresh can show
        // it.
        backend.addDevice(EMAIL, "dev-2", "Ben's phone");
        select(R.id.menu_refresh);
        waitUntil(() -> texts(find(R.id.recycler_view)).contains("Ben's phone"));

        select(R.id.menu_share);
        // Sharing goes through a chooser, and the intent being shared is inside EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        select(R.id.btn_subscribe);
        waitForScreen(SubscriptionOptionsFragment.class);
        // hidden once paid and out of the trial
        prefs().validSubscription.set(true);
        // Rebuilding the options menu makes it read the subscription flag again.
        main.invalidateOptionsMenu();
        idle();
        assertFalse(menu().findItem(R.id.btn_subscribe).isVisible());
    }

    @Test
    public void ratePromptOnTenthOpeningOpensStoreAndStops() {
        signIn(false);
        // Nine stored openings make this start the tenth, so the prompt shows at once.
        prefs().timesEntered.set(9);
        startMain();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
        // Once accepted, no prompt comes within the next 40 openings.
        assertEquals(0, openingsToPrompt());
    }

    @Test
    public void ratePromptEveryTenthOpeningThenEveryTwentiethAfterNotNow() {
        startMain();
        // The counter is reset after startMain so the count starts from zero here.
        prefs().timesEntered.set(0);
        assertEquals(10, openingsToPrompt());
        // Declining lengthens the interval to twenty openings, and it stays twenty.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(20, openingsToPrompt());
        assertEquals(20, openingsToPrompt());
        // The neutral answer ends the prompts for good.
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, openingsToPrompt());
    }

    @Test
    public void versionTextMailsZippedLogsAndReturnDeletesZip() throws Exception {
        openList();
        Logger.error("T", "failure %d", 7);
        final File logs = new File(main.getFilesDir(), "logs");
        // The log lands in the app's files folder, not the cache; the first file is read once the
        // entry is written.
        waitUntil(() -> new String(Files.readAllBytes(logs.listFiles()[0].toPath()), "UTF-8").contains("failure 7"));
        click(R.id.txt_version);
        // The version text starts a chooser for a result, and the mail intent sits inside it.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The recipient is the scheme-specific part of the mailto data.
        assertEquals("logs@mail.example", mail.getData().getSchemeSpecificPart());
        File zip = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        try (ZipFile zipped = new ZipFile(zip)) {
            assertTrue(zipped.size() == 1 && zipped.getEntry(logs.list()[0]) != null);
        }
        // Returning from the chooser deletes the zip.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        idle();
        assertFalse(zip.exists());
    }

    @Test
    public void dynamicLinkReadAtLaunchRunsWithoutError() {
        Intent link = new Intent(ServiceLocator.getContext(), MainActivity.class)
                .setData(Uri.parse("https://welvitor.page.link/invite"));
        startMain(link);
        // Without a signed-in account the launch ends on the register screen; no log under the
        // MainActivity tag means the link was read without error.
        waitForScreen(RegisterFragment.class);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").isEmpty());
    }
}

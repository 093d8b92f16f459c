/*
 * Drives the account screens end to end. Each test starts MainActivity with no stored account,
 * types into fields and clicks, then polls until the expected screen, error text or dialog
 * appears. Afterwards it checks the backend's records of accounts and password resets. The account
 * behind EMAIL logs in with secret123 and owns one device, Anna's phone.
 */
package com.welvitor.parent;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.google.common.eventbus.Subscribe;
import com.welvitor.parent.fragment.DeviceListFragment;
import com.welvitor.parent.fragment.ForgotPasswordFragment;
import com.welvitor.parent.fragment.LoginFragment;
import com.welvitor.parent.fragment.RegisterFragment;
import com.welvitor.parental.R;
import com.welvitor.shared.result.ErrorResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register, log in and reset the password through the screens, against the backend stand-in. */
public class AccountJobsTest extends AppTest {

    private void waitForError(final String message) {
        // Both checks are needed because an error from the previous attempt may still be shown,
        // with the old text.
        waitUntil(() -> find(R.id.txt_error).isShown() && message.equals(text(R.id.txt_error)));
    }

    private void fillRegister(String firstName, String email) {
        type(R.id.txt_first_name, firstName);
        type(R.id.txt_email, email);
        // The password is the same each time, so only the name and email vary between attempts.
        type(R.id.txt_password, "pass1234");
        click(R.id.btn_register);
    }

    private void openLogin() {
        startMain();
        // With no stored account the app opens on the register screen, so the login screen is
        // reached through the have-account link.
        waitForScreen(RegisterFragment.class);
        click(R.id.btn_have_account);
        waitForScreen(LoginFragment.class);
    }

    @Test
    public void registerNeedsNameRefusesTakenEmailThenOpensEmptyDeviceList() {
        startMain();
        waitForScreen(RegisterFragment.class);
        fillRegister("", "kim@example.com");
        // There is no wait here because the empty name is refused on the click itself, before any
        // request is made.
        assertEquals(main.getString(R.string.name_is_required), text(R.id.txt_error));
        fillRegister("Kim", EMAIL);
        waitForError("This email is already registered");
        // The earlier empty-name attempt used this address, and it must not have created an
        // account.
        assertFalse(backend.hasAccount("kim@example.com"));

        fillRegister("Kim", "kim@example.com");
        waitForScreen(DeviceListFragment.class);
        waitUntil(() -> find(R.id.txt_status).isShown());
        assertEquals(main.getString(R.string.no_monitored_devices), text(R.id.txt_status));
        assertTrue(backend.hasAccount("kim@example.com"));
    }

    @Test
    public void loginRefusesWrongPasswordThenListsDevices() {
        openLogin();
        type(R.id.txt_email, EMAIL);
        type(R.id.txt_password, "wrong");
        click(R.id.btn_login);
        waitForError("Wrong email or password");

        type(R.id.txt_password, "secret123");
        click(R.id.btn_login);
        waitForScreen(DeviceListFragment.class);
        final RecyclerView list = (RecyclerView) find(R.id.recycler_view);
        // Waits until the list holds exactly one row, the account's only device, before reading
        // it.
        waitUntil(() -> list.isShown() && list.getChildCount() == 1);
        assertEquals("Anna's phone", texts(list).get(0));
    }

    @Test
    public void forgotPasswordSendsMailOnlyForKnownEmail() {
        openLogin();
        click(R.id.txt_forgot_password);
        // The reset screen is pushed over the login screen, so it must hide it completely.
        assertOpaque(waitForScreen(ForgotPasswordFragment.class));
        type(R.id.txt_email, "nobody@example.com");
        click(R.id.btn_reset_password);
        waitForError(main.getString(R.string.reset_error));

        // an answer that comes while the app is away is missed, yet the button is back for a retry
        final List<ErrorResult> answers = new CopyOnWriteArrayList<>();
        ServiceLocator.get(EventBus.class).register(new Object() {
            @Subscribe
            public void answer(ErrorResult result) {
                answers.add(result);
            }
        });
        // While the app is paused, the reply arrives with no screen to show it, so the test waits
        // for it on the bus instead.
        controller.pause();
        click(R.id.btn_reset_password);
        waitUntil(() -> !answers.isEmpty());
        controller.resume();
        // The field still holds the unknown address, so this retry also failed, yet the button
        // must be usable again.
        assertTrue(find(R.id.btn_reset_password).isShown());

        type(R.id.txt_email, EMAIL);
        click(R.id.btn_reset_password);
        final String sent = main.getString(R.string.reset_password_email_sent);
        waitUntil(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return ShadowDialog.getLatestDialog().isShowing() && sent.equals(message.getText().toString());
        });
        // Only the known address was mailed; the unknown-address attempts left no record.
        assertEquals(Collections.singletonList(EMAIL), backend.passwordResets());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(LoginFragment.class);
        // Dismissing the dialog returns to the login screen without closing the activity.
        assertFalse(main.isFinishing());
    }
}

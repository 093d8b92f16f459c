package com.welvitor.parent;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.fragment.DeviceListFragment;
import com.welvitor.parent.fragment.DeviceStatusFragment;
import com.welvitor.parent.fragment.LoginFragment;
import com.welvitor.parent.fragment.RegisterFragment;
import com.welvitor.parent.fragment.SubscriptionFailedFragment;
import com.welvitor.parent.fragment.SubscriptionOptionsFragment;
import com.welvitor.parent.fragment.SubscriptionSuccessFragment;
import com.welvitor.parent.fragment.SubscriptionValidatorFragment;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Validation after login, the paywall on paid screens, the purchase outcomes and the trial banner. */
public class SubscriptionTest extends AppTest {
    @After
    public void resetBilling() {
        BillingClient.setTestOutcome(BillingClient.BillingResponse.USER_CANCELED, null);
    }

    @Test
    public void loginValidatesThenOpensDeviceList() {
        prefs().validSubscription.set(true);
        startMain();
        waitForScreen(RegisterFragment.class);
        click(R.id.btn_have_account);
        waitForScreen(LoginFragment.class);
        type(R.id.txt_email, EMAIL);
        type(R.id.txt_password, "secret123");
        click(R.id.btn_login);
        waitForScreen(DeviceListFragment.class);
        assertEquals(main.getString(R.string.subscription_ended), banner());
    }

    @Test
    public void paidScreensOpenOptionsWithPlans() {
        signIn(false);
        startMain(MainActivity.newIntent(ServiceLocator.getContext(), DEVICE, new ArrayList<>(Arrays.asList(
                DeviceListFragment.class.getSimpleName(), DeviceStatusFragment.class.getSimpleName()))));
        for (int button : new int[] {R.id.btn_texts, R.id.btn_images, R.id.btn_web_history, R.id.btn_apps}) {
            waitForScreen(DeviceStatusFragment.class);
            click(button);
            waitForPlans();
            main.onBackPressed();
            idle();
        }
        main.onOptionsItemSelected(new RoboMenuItem(R.id.btn_subscribe));
        waitForPlans();
        assertBold(R.id.txt_desc_1, R.string.monitor);
        assertBold(R.id.txt_desc_2, R.string.control);
        assertPlan(R.id.sub_1_month, "1 month", "$4.99");
        assertPlan(R.id.sub_3_month, "3 months", "$11.99");
        assertPlan(R.id.sub_1_year, "1 year", "$39.99");
        assertEquals(View.GONE, find(R.id.sub_free).getVisibility());
    }

    @Test
    public void cancelledOrFailedPurchaseKeepsOptions() {
        openOptions();
        click(R.id.sub_1_month);
        assertTrue(screen() instanceof SubscriptionOptionsFragment);

        BillingClient.setTestOutcome(6, null);
        click(R.id.sub_3_month);
        assertOpaque(waitForScreen(SubscriptionFailedFragment.class));
        click(R.id.btn_continue);
        waitForScreen(SubscriptionOptionsFragment.class);
    }

    @Test
    public void purchaseShowsSuccessThenHome() throws Exception {
        openOptions();
        BackendServer.setSubscription(true, false, 0);
        BillingClient.setTestOutcome(BillingClient.BillingResponse.OK, Collections.singletonList(new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"1.year\",\"purchaseToken\":\"pt\"}", "sig")));
        click(R.id.sub_1_year);
        waitForScreen(SubscriptionSuccessFragment.class);
        assertTrue(prefs().validSubscription.get());
        click(R.id.btn_continue);
        waitForScreen(DeviceListFragment.class);
        assertEquals(View.GONE, main.findViewById(R.id.trial_layout).getVisibility());
    }

    @Test
    public void trialShowsEndDateAndSubscribeItem() {
        long end = 1900000000000L;
        BackendServer.setSubscription(true, true, end);
        signIn(false);
        startMain();
        waitForPlans();
        assertTrue(texts(find(R.id.sub_plans)).contains(main.getString(R.string.sub_free_title)));
        click(R.id.sub_free);
        click(R.id.btn_continue);
        waitForScreen(DeviceListFragment.class);
        String date = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(end));
        assertEquals(main.getString(R.string.trial_ends, date), banner());
        assertTrue(subscribeItem().isVisible());

        BackendServer.setSubscription(true, false, 0);
        startMain();
        waitForScreen(DeviceListFragment.class);
        assertFalse(subscribeItem().isVisible());
    }

    @Test
    public void validationFailureShowsError() {
        prefs().observerToken.set("unknown-token");
        startMain();
        waitUntil(() -> texts(screen().getView()).contains(main.getString(R.string.general_error)));

        signIn(false);
        backend.stop();
        startMain();
        waitUntil(() -> texts(screen().getView()).contains(main.getString(R.string.general_error)));
        assertTrue(screen() instanceof SubscriptionValidatorFragment);
    }

    private void openOptions() {
        signIn(false);
        startMain();
        waitForScreen(DeviceListFragment.class);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.btn_subscribe));
        waitForPlans();
    }

    private void waitForPlans() {
        waitForScreen(SubscriptionOptionsFragment.class);
        waitUntil(() -> find(R.id.sub_plans).getVisibility() == View.VISIBLE);
    }

    private String banner() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.trial_layout).getVisibility());
        return ((TextView) main.findViewById(R.id.txt_trial)).getText().toString();
    }

    private android.view.MenuItem subscribeItem() {
        return shadowOf(main).getOptionsMenu().findItem(R.id.btn_subscribe);
    }

    private void assertBold(int view, int word) {
        Spanned text = (Spanned) ((TextView) find(view)).getText();
        StyleSpan span = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, span.getStyle());
        assertEquals(main.getString(word), text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
    }

    private void assertPlan(int plan, String period, String price) {
        List<String> texts = texts(find(plan));
        assertTrue(texts.toString(), texts.contains(period) && texts.contains(price));
    }
}

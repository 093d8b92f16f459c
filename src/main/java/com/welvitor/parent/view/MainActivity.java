/*
 * Hosts the parent app's screens as fragments in one container. On start or a new intent it
 * decides which screens to rebuild for a device, and whether the user must register first or pass
 * a subscription check. Fragments call back through the FragmentHost methods and the show helpers,
 * which either replace the container's root or stack a fragment with a back-stack entry. While
 * resumed, the activity listens on the event bus for login and register results and shows at most
 * one queued message as an alert. A trial banner is refreshed whenever the toolbar is shown or
 * hidden.
 */
package com.welvitor.parent.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.logging.Logger;
import com.welvitor.parent.ParentApp;
import com.welvitor.parent.billing.BillingManager;
import com.welvitor.parent.cache.RateAppHelper;
import com.welvitor.parent.dialog.DialogButton;
import com.welvitor.parent.dialog.DialogInfo;
import com.welvitor.parent.event.LoginSuccess;
import com.welvitor.parent.event.RegisterSuccess;
import com.welvitor.parent.fragment.AddDeviceFragment;
import com.welvitor.parent.fragment.AppUsageFragment;
import com.welvitor.parent.fragment.CallLogFragment;
import com.welvitor.parent.fragment.DeviceDetailsFragment;
import com.welvitor.parent.fragment.DeviceListFragment;
import com.welvitor.parent.fragment.DeviceStatusFragment;
import com.welvitor.parent.fragment.EditTextDictionaryFragment;
import com.welvitor.parent.fragment.ForgotPasswordFragment;
import com.welvitor.parent.fragment.LoginFragment;
import com.welvitor.parent.fragment.PrivacySettingsFragment;
import com.welvitor.parent.fragment.RegisterFragment;
import com.welvitor.parent.fragment.SubscriptionFailedFragment;
import com.welvitor.parent.fragment.SubscriptionOptionsFragment;
import com.welvitor.parent.fragment.SubscriptionSuccessFragment;
import com.welvitor.parent.fragment.SubscriptionValidatorFragment;
import com.welvitor.parent.fragment.SuspiciousImagesFragment;
import com.welvitor.parent.fragment.SuspiciousTextsFragment;
import com.welvitor.parent.fragment.WebBrowsingFragment;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parental.R;
import com.welvitor.shared.fragment.BaseFragment;
import com.welvitor.shared.fragment.FragmentHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements FragmentHost {

    private static final String TAG = "MainActivity";
    /**
     * Formats the trial expiry time, held in epoch milliseconds, as year/month/day for the banner.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    private Handler handler = new Handler();
    /**
     * Holds the alert built by showAlert until it is cancelled or its link button is clicked.
     * While it is non-null, showPendingMessage shows nothing new, so at most one queued message is
     * on screen at a time.
     */
    private android.support.v7.app.AlertDialog dialog = null;

    /**
     * The two extra keys are the ones onCreate and onNewIntent read back. screens holds fragment
     * class simple names in the order restoreScreens should rebuild them.
     */
    public static Intent newIntent(Context ctx, String deviceId, ArrayList screens) {
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("screensToDisplay", screens);

        return intent;
    }

    /**
     * Turns a parsed DialogInfo into an AlertDialog with the body as its message, the cancelable
     * flag, and up to one negative, one neutral and one positive button taken from the button
     * list.
     */
    private void showAlert(final DialogInfo dialogInfo) {
        android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(dialogInfo.body).setCancelable(dialogInfo.cancelable).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MainActivity.this.dialog = null;
                    }
                });

        for (final DialogButton button : dialogInfo.buttons) {
            DialogInterface.OnClickListener clickListener;

            // action 1 opens the button's url
            if (button.action != 1) {
                // Any other action simply cancels, which runs the cancel listener above and clears
                // the stored dialog.
                clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };
            } else {
                clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A malformed url, or no app able to view it, is ignored; the dialog still
                        // closes.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(button.url));
                            startActivity(intent);
                        } catch (Exception e) {
                            // ignore
                        }

                        // A button click dismisses rather than cancels the dialog, so the cancel
                        // listener does not run here and the field is cleared directly.
                        MainActivity.this.dialog = null;
                    }
                };
            }

            // Types 0, 1 and 2 pick the negative, neutral and positive slot; other types are
            // dropped, and a later button of the same type replaces an earlier one in the builder.
            switch (button.type) {
                case 0:
                    b.setNegativeButton(button.text, clickListener);
                    break;
                case 1:
                    b.setNeutralButton(button.text, clickListener);
                    break;
                case 2:
                    b.setPositiveButton(button.text, clickListener);
                    break;
            }
        }

        // A message with an empty button list still gets an OK button that cancels, so even a
        // non-cancelable alert can be closed.
        if (dialogInfo.buttons.isEmpty()) {
            b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        dialog = b.create();

        // The dialog is not shown once the activity is finishing, since its window would outlive
        // the activity.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Asks Firebase Dynamic Links for a link carried by the launch intent, so it must run before
     * onCreate clears the intent. Failures are only logged.
     */
    private void processDynamicLink() {
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<com.google.firebase.dynamiclinks.PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(com.google.firebase.dynamiclinks.PendingDynamicLinkData pendingDynamicLinkData) {
                        // Result may be null if no link is found
                        if (pendingDynamicLinkData != null) {
                            pendingDynamicLinkData.getLink();
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.errorThrowable(TAG, e, "getDynamicLink:onFailure");
                    }
                });
    }

    /**
     * Installs the layout's toolbar as the action bar, with the launcher icon shown as its logo.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.mipmap.ic_launcher);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
        }
    }

    /**
     * The banner shows in two cases, and only when billing is supported and the toolbar is
     * visible. A valid subscription still in its trial shows the trial end date, and no valid
     * subscription shows the ended message. Every other case, including unsupported billing or a
     * hidden toolbar, leaves wasChanged false and hides the banner.
     */
    private void updateTrialBanner() {
        boolean wasChanged = false;
        if (BillingManager.isBillingSupported()) {
            android.support.v7.app.ActionBar toolbar = getSupportActionBar();
            if (toolbar != null && toolbar.isShowing()) {
                AppPreferences prefs = ServiceLocator.get(AppPreferences.class);
                if (prefs.validSubscription.get()) {
                    if (prefs.inTrialPeriod.get()) {
                        wasChanged = true;
                        findViewById(R.id.trial_layout).setVisibility(View.VISIBLE);
                        long trialEndDate = prefs.trialExpiryTime.get();
                        // trialExpiryTime is read as epoch milliseconds and formatted with
                        // dateFormat into the trial_ends string.
                        String trialEnds = getString(R.string.trial_ends, dateFormat.format(new Date(trialEndDate)));
                        ((TextView) findViewById(R.id.trial_layout).findViewById(R.id.txt_trial)).setText(trialEnds);
                    }
                } else {
                    wasChanged = true;
                    findViewById(R.id.trial_layout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.trial_layout).findViewById(R.id.txt_trial)).setText(R.string.subscription_ended);
                }
            }
        }

        if (!wasChanged) {
            findViewById(R.id.trial_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Takes at most one stored message and shows it, unless an alert is already open.
     */
    private void showPendingMessage() {
        if (dialog != null) {
            return;
        }

        com.google.gson.Gson gson = ServiceLocator.get(com.google.gson.Gson.class);
        AppPreferences appPreferences = ServiceLocator.get(AppPreferences.class);
        HashSet<String> messages = appPreferences.parentMessages.get();
        Iterator<String> iterator = messages.iterator();
        DialogInfo alertToShow = null;
        // The HashSet's iteration order decides which message wins, not the order the messages
        // were stored in. Strings that fail to parse, or that parse to null, are removed as they
        // are met.
        while (iterator.hasNext()) {
            String m = iterator.next();

            try {
                alertToShow = gson.fromJson(m, DialogInfo.class);
            } catch (Exception e) {
                // ignore
            }

            if (alertToShow != null) {
                // A blocking message stays in the set, so it is shown again on every resume; a
                // non-blocking one is removed and shown once.
                if (!alertToShow.blocking) {
                    iterator.remove();
                }

                break;
            } else {
                iterator.remove();
            }
        }

        // The pruned set is written back so removals persist even when nothing ends up shown.
        appPreferences.parentMessages.set(messages);

        if (alertToShow != null) {
            showAlert(alertToShow);
        }
    }

    public void showFragment(BaseFragment fragment) {
        setFragment(fragment, true);
    }

    /**
     * With root true, the container's fragment is replaced and nothing is added to the back stack.
     * Otherwise the fragment is added over the current one and a back-stack entry named by its tag
     * is pushed, so back removes it again.
     */
    public void setFragment(BaseFragment fragment, boolean root) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (root) {
            transaction.replace(R.id.fragment_container, fragment, fragment.getFragmentTag());
        } else {
            transaction.add(R.id.fragment_container, fragment, fragment.getFragmentTag()).addToBackStack(
                    fragment.getFragmentTag());
        }
        transaction.commit();
    }

    @Override
    public void runOnUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Showing the toolbar changes whether the banner applies, so the banner is recomputed
     * afterwards.
     */
    @Override
    public void setToolbarTitle(String title) {
        android.support.v7.app.ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.show();
        }
        ((TextView) findViewById(R.id.my_toolbar).findViewById(R.id.toolbar_title)).setText(title);
        updateTrialBanner();
    }

    /**
     * Without a stored observer token, the user is sent to registration and the rate prompt is
     * skipped. With billing supported, the device and screen list go through
     * SubscriptionValidatorFragment; without billing, the screens are rebuilt at once.
     */
    public void openDevice(final String deviceName, final ArrayList screenName) {
        if (TextUtils.isEmpty(ServiceLocator.get(AppPreferences.class).observerToken.get())) {
            showRegister();
            return;
        } else {
            if (BillingManager.isBillingSupported()) {
                showFragmentList(deviceName, screenName);
            } else {
                restoreScreens(deviceName, screenName);
            }
        }

        RateAppHelper.showRatePrompt(this);
    }

    public void pushFragment(BaseFragment fragment) {
        setFragment(fragment, false);
    }

    /**
     * Removes every BaseFragment in one committed transaction, then replays the screen names in
     * order, matching each case-insensitively to a fragment class's simple name and skipping
     * unknown names. For example, DeviceListFragment then CallLogFragment replaces the container
     * with the device list, then pushes the call log on top with a back-stack entry. The texts,
     * images and apps entries may open subscription options instead.
     */
    public void restoreScreens(String deviceId, ArrayList<String> screens) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof BaseFragment)) {
                continue;
            }

            transaction.remove(fragment);
        }
        transaction.commit();

        for (String screen : screens) {
            if (DeviceListFragment.class.getSimpleName().equalsIgnoreCase(screen)) {
                showHome();
            } else if (DeviceStatusFragment.class.getSimpleName().equalsIgnoreCase(screen)) {
                showDeviceStatus(deviceId);
            } else if (SuspiciousTextsFragment.class.getSimpleName().equalsIgnoreCase(screen)) {
                showTexts(deviceId);
            } else if (SuspiciousImagesFragment.class.getSimpleName().equalsIgnoreCase(screen)) {
                showImages(deviceId);
            } else if (AppUsageFragment.class.getSimpleName().equalsIgnoreCase(screen)) {
                showApps(deviceId);
            } else if (CallLogFragment.class.getSimpleName().equalsIgnoreCase(screen)) {
                showCallLog(deviceId);
            } else if (SubscriptionSuccessFragment.class.getSimpleName().equalsIgnoreCase(screen)) {
                showOverview();
            }
        }
    }

    /**
     * True only for the fragment the fragment manager reports as currently in the container.
     */
    @Override
    public boolean isCurrentFragment(Fragment fragment) {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) == fragment;
    }

    public void showDeviceSettings(String deviceId) {
        pushFragment(PrivacySettingsFragment.newInstance(deviceId));
    }

    public void showFragmentList(String deviceName, ArrayList screens) {
        showFragment(SubscriptionValidatorFragment.newInstance(deviceName, screens));
    }

    /**
     * The string passed tells the subscription options screen where the request came from: each
     * gated feature and the action bar button pass their own label.
     */
    public void showScreen(String screenName) {
        pushFragment(SubscriptionOptionsFragment.newInstance(screenName));
    }

    public void showDeviceStatus(String deviceId) {
        pushFragment(DeviceStatusFragment.newInstance(deviceId));
    }

    public void showPhoneDetails(String deviceId) {
        pushFragment(DeviceDetailsFragment.newInstance(deviceId));
    }

    public void showCallLog(String deviceId) {
        pushFragment(CallLogFragment.newInstance(deviceId));
    }

    /**
     * When billing is supported and no valid subscription is stored, the subscription options open
     * instead; when billing is unsupported, the feature always opens.
     */
    public void showTexts(String deviceName) {
        if (BillingManager.isBillingSupported()
                &&
                !ServiceLocator.get(AppPreferences.class).validSubscription.get()) {
            showScreen("text");
        } else {
            pushFragment(SuspiciousTextsFragment.newInstance(deviceName));
        }
    }

    public void showWebHistory(String deviceName) {
        if (BillingManager.isBillingSupported()
                &&
                !ServiceLocator.get(AppPreferences.class).validSubscription.get()) {
            showScreen("web");
        } else {
            pushFragment(WebBrowsingFragment.newInstance(deviceName));
        }
    }

    /**
     * Called by the event bus only while the activity is registered, between onResume and onPause.
     * Posts an analytics event, then on the UI thread opens the device list with no device id,
     * which still routes to registration if no observer token is stored.
     */
    @com.google.common.eventbus.Subscribe
    public void handleEvent_LoginSuccess(LoginSuccess result) {
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("login_request_success"));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deviceId = null;
                final ArrayList screens = new ArrayList();
                screens.add(DeviceListFragment.class.getSimpleName());

                openDevice(deviceId, screens);
            }
        });
    }

    /**
     * Follows the same flow as the login handler: an analytics event, then the device list opened
     * on the UI thread.
     */
    @com.google.common.eventbus.Subscribe
    public void handleEvent_RegisterSuccess(RegisterSuccess result) {
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("register_request_success"));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deviceId = null;
                final ArrayList screens = new ArrayList();
                screens.add(DeviceListFragment.class.getSimpleName());

                openDevice(deviceId, screens);
            }
        });
    }

    public void showImages(String deviceName) {
        if (BillingManager.isBillingSupported()
                &&
                !ServiceLocator.get(AppPreferences.class).validSubscription.get()) {
            showScreen("images");
        } else {
            pushFragment(SuspiciousImagesFragment.newInstance(deviceName));
        }
    }

    public void showApps(String deviceName) {
        if (BillingManager.isBillingSupported()
                &&
                !ServiceLocator.get(AppPreferences.class).validSubscription.get()) {
            showScreen("apps");
        } else {
            pushFragment(AppUsageFragment.newInstance(deviceName));
        }
    }

    @Override
    public void hideToolbar() {
        android.support.v7.app.ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.hide();
        }
        updateTrialBanner();
    }

    public void showDictionary(String deviceId) {
        pushFragment(EditTextDictionaryFragment.newInstance(deviceId));
    }

    /**
     * The pid query value is the subscription letter, p when billing is supported and m otherwise,
     * followed by the user id; user 42 with billing gives p42.
     */
    public void openFaq() {
        String userId = ServiceLocator.get(AppPreferences.class).userId.get();
        String subscription = BillingManager.isBillingSupported() ? "p" : "m";
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(String.format("http://app.example?pid=%s%s#faq", subscription, userId))
        ));
    }

    public void showOverview() {
        showFragment(SubscriptionSuccessFragment.newInstance());
    }

    public void showHistory() {
        pushFragment(SubscriptionFailedFragment.newInstance());
    }

    public void showLogin() {
        showFragment(LoginFragment.newInstance());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The current fragment can consume back first. Otherwise, when the back stack has entries, the
     * second-to-last fragment in the manager's list is told it is about to be returned to, and
     * then the top entry is popped. With an empty back stack the default behaviour applies.
     */
    @Override
    public void onBackPressed() {
        BaseFragment childFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (childFragment != null && childFragment.handleBackPressed()) {
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();

            if (fragments.size() >= 2) {
                Fragment previousFragment = fragments.get(fragments.size() - 2);
                if (previousFragment instanceof BaseFragment) {
                    ((BaseFragment) previousFragment).onBeforeReturn(this);
                }
            }

            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        processDynamicLink();

        setupToolbar();

        getSupportFragmentManager().addOnBackStackChangedListener(new android.support.v4.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Back-stack changes are forwarded to whichever fragment then sits in the
                // container.
                BaseFragment fragment = (BaseFragment) MainActivity.this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (fragment != null) {
                    fragment.onBackStackChanged();
                }
            }
        });

        Intent intent = getIntent();
        String deviceId = null;
        ArrayList screens = null;
        if (intent != null) {
            deviceId = getIntent().getStringExtra("device_id");
            screens = getIntent().getStringArrayListExtra("screensToDisplay");
            // Clearing the intent after reading its extras makes later getIntent calls return
            // null; processDynamicLink above has already used it.
            setIntent(null);
        }

        // Without a screen list the device list is shown, and the device id may stay null.
        if (screens == null) {
            screens = new ArrayList();
            screens.add(DeviceListFragment.class.getSimpleName());
        }

        openDevice(deviceId, screens);
    }

    /**
     * Unlike onCreate, nothing is opened when the intent carries no device id, so the current
     * screens stay as they are.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String deviceId = null;
        ArrayList screens = new ArrayList();
        if (intent != null) {
            deviceId = intent.getStringExtra("device_id");
            screens = intent.getStringArrayListExtra("screensToDisplay");
            setIntent(null);
        }

        // As in onCreate, an intent without a screen list falls back to the device list.
        if (screens == null) {
            screens = new ArrayList();
            screens.add(DeviceListFragment.class.getSimpleName());
        }

        if (!TextUtils.isEmpty(deviceId)) {
            openDevice(deviceId, screens);
        }
    }

    /**
     * Feedback and refresh also post an analytics event; share and subscribe do not. Refresh asks
     * the fragment currently in the container to reload.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.btn_feedback == item.getItemId()) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("send_feedback_clicked"));
            openFaq();
            return true;
        }

        if (R.id.menu_refresh == item.getItemId()) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tabview_refresh_clicked"));

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

            if (fragment != null) {
                ((BaseFragment) fragment).refresh();
            }

            return true;
        }

        if (R.id.menu_share == item.getItemId()) {
            ((ParentApp) ServiceLocator.getContext()).shareApp(this);
            return true;
        }

        if (R.id.btn_subscribe == item.getItemId()) {
            showScreen("actionbar");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so bus events are not
        // delivered while the activity is paused.
        ServiceLocator.get(EventBus.class).unregister(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results go on to the fragment currently in the container.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment != null) {
            fragment.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before the pending message check, and each resume can show one queued
        // message.
        ServiceLocator.get(EventBus.class).register(this);

        showPendingMessage();
    }

    /**
     * Registration and the device list replace the container's root, while forgot-password and
     * add-device are pushed so that back returns to the screen below.
     */
    public void showRegister() {
        showFragment(RegisterFragment.newInstance());
    }

    public void showHome() {
        showFragment(DeviceListFragment.newInstance());
    }

    public void showForgotPassword() {
        pushFragment(ForgotPasswordFragment.newInstance());
    }

    public void showAddDevice() {
        pushFragment(AddDeviceFragment.newInstance());
    }
}

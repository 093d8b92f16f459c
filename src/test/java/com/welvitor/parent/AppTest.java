/*
 * Base for the app tests. Each test gets a new backend server whose url is published in the
 * backend.url property, starts MainActivity under Robolectric, and drives it through helpers that
 * find views on the current screen. Replies come from worker threads, so checks go through
 * waitUntil. It alternates short sleeps with running the main looper until a condition holds or
 * ten seconds pass.
 */
package com.welvitor.parent;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String EMAIL = "parent@example.com";
    protected static final String DEVICE = "dev-1";
    protected BackendServer backend;
    protected MainActivity main;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startBackend() {
        // A new server is started before each test, so no account or reset from one test carries
        // over into the next.
        backend = BackendServer.start(0);
        System.setProperty("backend.url", backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
        // The property is cleared so no later code reads the address of a stopped server.
        System.clearProperty("backend.url");
    }

    protected AppPreferences prefs() {
        return ServiceLocator.get(AppPreferences.class);
    }

    /** Signs in as the seeded account without going through the login screen. */
    protected void signIn(boolean subscribed) {
        // Writes the token and the subscription flag straight into the preferences, skipping the
        // login request.
        prefs().observerToken.set(backend.tokenOf(EMAIL));
        prefs().validSubscription.set(subscribed);
    }

    protected MainActivity startMain(Intent intent) {
        // setup takes the activity through creation until it is visible. The controller is kept
        // for later lifecycle steps such as pause.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        idle();
        return main;
    }

    protected MainActivity startMain() {
        return startMain(new Intent(ServiceLocator.getContext(), MainActivity.class));
    }

    protected static void idle() {
        // Runs every task already queued on the main looper, including tasks posted by worker
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the worker threads answer, running what they post to the main thread, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            // The condition is checked before any sleep, so a condition that is already true
            // returns at once.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is not an Exception, so it passes the
                    // catch unchanged.
                    fail("condition not reached");
                }
                Thread.sleep(10);
                // Sleeping first gives the worker threads time to post; idle then runs what they
                // posted.
                idle();
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the test at once instead of being
            // retried, so conditions must guard against views that are not there yet.
            throw new AssertionError(e);
        }
    }

    protected Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected <T extends Fragment> T waitForScreen(final Class<T> type) {
        // The view is checked as well, because the fragment can already be in the container before
        // its view is created.
        waitUntil(() -> type.isInstance(screen()) && screen().getView() != null);
        return type.cast(screen());
    }

    /** A screen pushed over another must hide it: its root has an opaque background. */
    protected static void assertOpaque(Fragment screen) {
        Drawable background = screen.getView().getBackground();
        // A missing background fails the check, and so does a translucent one.
        assertTrue(background != null && background.getOpacity() == PixelFormat.OPAQUE);
    }

    /** After the app was in the background, a reload of the open screen still gets its answer. */
    protected void reloadAfterBackground() {
        // Waits for the first load to finish, so the reload cannot overlap with it.
        waitUntil(() -> !find(R.id.loading_layout).isShown());
        // Takes the activity through a full trip to the background and back before asking for a
        // refresh.
        controller.pause().stop().restart().resume();
        idle();
        // Goes through the activity's menu handler, just as tapping refresh would.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        waitUntil(() -> !find(R.id.loading_layout).isShown());
    }

    protected View find(int id) {
        // Searches only the current screen's view, not the whole activity, and throws if the
        // screen has no view yet.
        return screen().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /**
     * Sets the text without idling the looper, unlike click.
     */
    protected void type(int id, String value) {
        ((EditText) find(id)).setText(value);
    }

    protected void click(int id) {
        find(id).performClick();
        // Idling runs the work the click posted, so synchronous results can be asserted right
        // away.
        idle();
    }

    /** The texts (or hints of empty fields) of the visible views under a view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is GONE or INVISIBLE ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // For example, an empty email field whose hint is Email adds Email to the list.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The walk is depth-first in child order, so texts come out in the order the views
                // appear in the tree.
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}

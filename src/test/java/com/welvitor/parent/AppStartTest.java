/*
 * Checks the cold start. After its delay the splash activity starts MainActivity and finishes, and
 * MainActivity, with no account stored, shows the register screen.
 */
package com.welvitor.parent;

import android.content.Intent;

import com.welvitor.parent.fragment.RegisterFragment;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parent.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash opens MainActivity, which shows the register screen when there is no account. */
public class AppStartTest extends AppTest {
    @Test
    public void splashLeadsToRegisterScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 2.2 seconds, so posts delayed up to that point run.
        ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Starts the very intent the splash produced, so MainActivity receives exactly its extras.
        startMain(next);
        List<String> texts = texts(waitForScreen(RegisterFragment.class).getView());
        // The texts are printed so the screen's content can be read from the test output.
        System.out.println("Register screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // Only a lower bound on the number of texts is checked, so changes to the wording do not
        // break the test.
        assertTrue(texts.size() >= 5);
    }
}

/*
 * Counts how often the rating prompt is requested and, at fixed intervals, shows a dialog that can
 * open the app's store page. The counter, the never-again flag and the later flag live in app
 * preferences, so the schedule survives restarts. Once the rate or never button is pressed, every
 * later call returns at once.
 */
package com.welvitor.parent.cache;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.logging.Logger;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parental.R;

public class RateAppHelper {

    private static final String TAG = "";

    private RateAppHelper() {

    }

    public static void openStore(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market scheme is tried first; if no activity handles it, the same details page
            // is opened through the web URL.
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));

            if (!tryStartActivity(context, intent)) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));

                if (!tryStartActivity(context, intent)) {
                    Logger.error(TAG, "Cant rate");
                }
            }
        } catch (Exception ex) {
            Logger.errorThrowable(TAG, ex, "Failed to rate");
        }
    }

    /**
     * Returns false only for ActivityNotFoundException; any other exception goes on to the catch
     * in openStore.
     */
    private static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            // activity not found errors are handled by the application that fires the intent
            return false;
        }
    }

    public static void showRatePrompt(final Context context) {
        if (ServiceLocator.get(AppPreferences.class).stopRate.get()) {
            return;
        }

        int enteredCount = ServiceLocator.get(AppPreferences.class).timesEntered.get();
        enteredCount++;
        // The count is saved before the interval check, so every call counts even when no dialog
        // appears.
        ServiceLocator.get(AppPreferences.class).timesEntered.set(enteredCount);
        // The interval is 10 calls, or 20 after the user chose not now. The counter starts from
        // the preference default of 1, so with interval 10 the first prompt comes on the 9th call
        // (count 10), then on every 10th call after the reset to 0.
        int counter = !ServiceLocator.get(AppPreferences.class).laterRate.get() ? 10 : 20;

        if (enteredCount % counter != 0) {
            return;
        }

        ServiceLocator.get(AppPreferences.class).timesEntered.set(0);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.did_you_like_the_app));

        // Not cancelable, so the dialog closes only through one of its three buttons.
        alertDialog.setMessage(context.getString(R.string.like_text)).setCancelable(false)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ServiceLocator.get(AppPreferences.class).stopRate.set(true);
                        openStore(context);
                    }
                });

        alertDialog.setNeutralButton(R.string.never ,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ServiceLocator.get(AppPreferences.class).stopRate.set(true);
            }
        });

        // Not now only widens the interval; the counter was already reset, so the next prompt
        // comes after 20 more calls.
        alertDialog.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ServiceLocator.get(AppPreferences.class).laterRate.set(true);
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}

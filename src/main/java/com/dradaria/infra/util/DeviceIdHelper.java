/*
 * Device-level helpers: a connectivity check, showing and hiding the soft keyboard, and a
 * per-install random id kept in private SharedPreferences.
 */
package com.dradaria.infra.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.UUID;

public class DeviceIdHelper {

    private static final String PREFS = "device_id_helper";
    private static final String KEY_UNIQUE_ID = "unique_id";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and is reported as offline; a network that is still
        // connecting also counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Hides the keyboard of the focused view; only an Activity (possibly wrapped) has one.
     */
    public static void hideKeyboard(Context context) {
        // Unwraps wrappers such as themed contexts until it reaches an Activity or a non-wrapper,
        // since only an Activity has a current focus.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) return;
        View focus = ((Activity) context).getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from.
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A random id made on first use and kept for the life of this install.
     */
    public static synchronized String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UNIQUE_ID, null);
        // The method is synchronized on the class, so two first calls cannot both generate and
        // store different ids.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the next call reads this id.
            prefs.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }
}

/*
 * Opens one private SharedPreferences file by name and creates Preference handles bound to it,
 * checking each value type when the handle is made.
 */
package com.dradaria.infra.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

public class PreferenceStore {

    private SharedPreferences preferences;

    public PreferenceStore(Context context, String prefsName) {
        // Looked up through the application context; MODE_PRIVATE restricts the file to this app.
        this.preferences = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    SharedPreferences getPreferences () {
        return preferences;
    }

    protected <T> Preference<T> item(Class<T> itemClass, String itemKey, T defaultValue) {
        // Unsupported classes fail here when the item is declared, rather than later when get
        // would return null.
        if (itemClass != String.class &&
                itemClass != Integer.class &&
                itemClass != Boolean.class &&
                itemClass != Float.class &&
                itemClass != Long.class &&
                itemClass != HashSet.class) {
            throw new UnsupportedOperationException(String.format("Persistent item of class %s is not supported",
                    itemClass.getSimpleName()));
        }

        return new Preference<>(this, itemClass, itemKey, defaultValue);
    }
}

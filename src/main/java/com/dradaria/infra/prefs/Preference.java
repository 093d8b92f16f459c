/*
 * Typed handle on one SharedPreferences key: get and set branch on the class fixed at construction
 * to the matching typed getter or putter, reading the store's preferences on each call. Instances
 * come from PreferenceStore.item, which admits only the six handled classes; for any other class
 * get returns null and set does nothing.
 */
package com.dradaria.infra.prefs;

import android.content.SharedPreferences;

import java.util.HashSet;

public class Preference<T> {

    private final Class<T> type;
    private final String key;
    private final T defaultValue;
    private PreferenceStore store;

    Preference(PreferenceStore store, Class<T> itemClass, String itemKey, T defaultValue) {
        this.store = store;
        this.type = itemClass;
        this.key = itemKey;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        SharedPreferences prefs = store.getPreferences();

        if (type == String.class) {
            return (T) prefs.getString(key, (String) defaultValue);
        }

        if (type == Integer.class) {
            // Defaults for the numeric and Boolean types are unboxed, so they must not be null.
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) defaultValue));
        }

        if (type == Float.class) {
            return (T) Float.valueOf(prefs.getFloat(key, (Float) defaultValue));
        }

        if (type == Long.class) {
            return (T) Long.valueOf(prefs.getLong(key, (Long) defaultValue));
        }

        if (type == Boolean.class) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defaultValue));
        }

        if (type == HashSet.class) {
            // Copies the stored set because the one SharedPreferences returns must not be
            // modified; a null default with no stored value makes the copy throw.
            return (T) new HashSet<>(prefs.getStringSet(key, (HashSet<String>) defaultValue));
        }

        return null;
    }

    public void set(T item) {
        SharedPreferences.Editor editor = store.getPreferences().edit();

        if (type == String.class) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following get sees the new value.
            editor.putString(key, (String) item).apply();
        } else if (type == Integer.class) {
            editor.putInt(key, (Integer) item).apply();
        } else if (type == Float.class) {
            editor.putFloat(key, (Float) item).apply();
        } else if (type == Long.class) {
            editor.putLong(key, (Long) item).apply();
        } else if (type == Boolean.class) {
            editor.putBoolean(key, (Boolean) item).apply();
        } else if (type == HashSet.class) {
            editor.putStringSet(key, (HashSet<String>) item).apply();
        }
    }
}

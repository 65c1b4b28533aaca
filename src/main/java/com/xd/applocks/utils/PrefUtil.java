/*
 * A lazily created singleton over the application context's default SharedPreferences, with typed
 * getters and one-key putters.
 */
package com.xd.applocks.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.xd.applocks.AppLockApplication;

/**
 * The app's one settings store: the default SharedPreferences.
 */
public class PrefUtil {

    private static PrefUtil instance;

    /**
     * synchronized so threads racing on the first call share one instance.
     */
    public static synchronized PrefUtil getInstance() {
        if (instance == null) {
            instance = new PrefUtil();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Looked up on every call rather than kept in a field.
        return PreferenceManager.getDefaultSharedPreferences(AppLockApplication.getContext());
    }

    /** Null if absent. */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and saves to disk in the background, unlike
        // commit.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}

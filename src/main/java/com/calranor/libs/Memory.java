/*
 * Wraps one private SharedPreferences file that is read with fixed defaults; writes go through
 * apply, so they return at once and are saved in the background.
 */
package com.calranor.libs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept across runs. Unset strings read as "", unset numbers as 0, and unset flags
 * as true: every flag read (internet_alert_*) is a reminder that stays on until turned off.
 */
public class Memory {
    private static final String PREFS_NAME = "memory";
    private final SharedPreferences prefs;

    public Memory(Context context) {
        // Every Memory instance opens the same file by name, so a value set through one instance
        // is read by all of them.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, true);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}

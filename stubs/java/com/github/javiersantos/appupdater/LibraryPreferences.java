package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for AppUpdater's LibraryPreferences (not served here): the count of checks that found an
 * update, kept in the app's preferences.
 */
public class LibraryPreferences {

    private static final String PREFERENCES_NAME = "LibUpdater";
    private static final String KEY_SUCCESSFUL_CHECKS = "successfulChecks";

    private final SharedPreferences mSharedPreferences;

    public LibraryPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public Integer getSuccessfulChecks() {
        return mSharedPreferences.getInt(KEY_SUCCESSFUL_CHECKS, 0);
    }

    public void setSuccessfulChecks(Integer checks) {
        mSharedPreferences.edit().putInt(KEY_SUCCESSFUL_CHECKS, checks).apply();
    }
}

package org.pelvovan.oclapp;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base Application of the app: holds the app-wide preferences that App and RestaurantDbUpdater
 * read through {@link #pref}.
 */
public class OclApp extends Application {
    public static SharedPreferences pref;

    @Override
    public void onCreate() {
        super.onCreate();
        pref = PreferenceManager.getDefaultSharedPreferences(this);
    }
}

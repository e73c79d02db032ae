package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics (not served here): a plain stand-in that writes each message to the log
 * instead of sending it.
 */
public class Crashlytics extends Kit {

    public static void log(String message) {
        // Only logcat; nothing joins a crash report.
        Log.i("Crashlytics", message);
    }
}

package org.pelvovan.oclapp;

import android.util.Log;

/**
 * Screen analytics: records which screen was shown.
 */
public class Firebase {
    private static final String TAG = "Firebase";

    public static void trackScreen(String screenName) {
        Log.i(TAG, "screen_view: " + screenName);
    }
}

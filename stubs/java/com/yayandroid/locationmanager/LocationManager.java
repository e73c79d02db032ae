package com.yayandroid.locationmanager;

import android.util.Log;

/**
 * Stand-in for com.yayandroid:LocationManager: the only version served (1.0.4) has no enableLog,
 * and the app calls nothing else of the library, so this only notes the call in the log.
 */
public class LocationManager {

    public static void enableLog(boolean enable) {
        Log.d("LocationManager", "library logging " + (enable ? "on" : "off"));
    }
}
